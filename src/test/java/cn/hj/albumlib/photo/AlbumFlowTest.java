/*
 * Robolectric tests of the album picker. Image files are created with timestamps relative to T and
 * served through a test media provider. The album list, picture grid and photo preview activities
 * are then driven by clicks. Results between screens are passed by hand with handBack, since
 * Robolectric does not deliver them, and the picked items are read from each finished activity's
 * result intent. The last tests call AppUtils directly to check folder listing, selection marking
 * and image shrinking.
 */
package cn.hj.albumlib.photo;

import static com.teldaro.guesthouse.rn.FileManagerTest.T;
import static com.teldaro.guesthouse.rn.FileManagerTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.hj.albumlib.photo.bean.BucketInfo;
import cn.hj.albumlib.photo.bean.ImageItem;
import cn.hj.albumlib.photo.utils.AppUtils;

import com.teldaro.guesthouse.R;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * Album list -> grid -> preview -> result 103, and the preview's direct (delete) mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFlowTest {
    private File c0, c1, c2;

    @Before
    public void setUp() throws Exception {
        // Registered under the "media" authority so that AppUtils' MediaStore queries reach the
        // test provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        c2 = image("DCIM/Camera", "c2.png", 60, 60, T + 1);
        c1 = image("DCIM/Camera", "c1.png", 60, 60, T + 2);
        c0 = image("DCIM/Camera", "c0.png", 60, 60, T + 3);
        // tiny.png is the newest image but only 2 × 2, so it is left out of every list here; the
        // Camera folder counts 3 images and the whole set 4.
        image("DCIM/Camera", "tiny.png", 2, 2, T + 5);
        // A second folder, newer than the Camera images, so lists sorted newest first start with
        // s.png.
        image("Pictures/Screenshots", "s.png", 60, 60, T + 4);
    }

    @Test
    public void pickTwoAcrossTheGridPreviewAndComplete() {
        // maxCount caps how many pictures the whole flow accepts.
        Activity album = start(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("maxCount", 2));
        ListView list = album.findViewById(R.id.chat_album_list);
        assertEquals(2, list.getAdapter().getCount());
        // Folder order is not assumed; the Camera row is found by name.
        int cam = "Camera".equals(((BucketInfo) list.getAdapter().getItem(0)).bucketName) ? 0 : 1;
        View row = list.getAdapter().getView(cam, null, list);
        assertEquals("3张", ((TextView) row.findViewById(R.id.tv_album_count)).getText().toString());
        list.performItemClick(row, cam, cam);

        ShadowActivity.IntentForResult toGrid = shadowOf(album).getNextStartedActivityForResult();
        Activity grid = start(PictureGridActivity.class, toGrid.intent);
        GridView cells = grid.findViewById(R.id.grid);
        // Newest first: cell 0 is c0, cell 1 is c1 and cell 2 is c2.
        assertEquals(3, cells.getChildCount());
        mark(cells, 0).performClick();
        mark(cells, 2).performClick();
        // Picking cells 0 and 2 reaches maxCount 2, so this third click only shows the limit
        // toast.
        mark(cells, 1).performClick();
        assertEquals("最多可选2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.sale_pic_selected, shadowOf(mark(cells, 2).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sale_pic_unselected, shadowOf(mark(cells, 1).getDrawable()).getCreatedFromResId());
        TextView preview = grid.findViewById(R.id.tv_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("预览(2)", preview.getText().toString());
        preview.performClick();

        ShadowActivity.IntentForResult toPreview = shadowOf(grid).getNextStartedActivityForResult();
        Activity photos = start(PhotoPreviewActivity.class, toPreview.intent);
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.viewpager)).getAdapter().getCount());
        photos.findViewById(R.id.tv_affirm).performClick();

        // Affirming closes the preview, then the grid closes in turn, and the album finishes with
        // the picks; handBack forwards each hop in that order.
        handBack(photos, grid, toPreview);
        handBack(grid, album, toGrid);
        assertEquals(AlbumActivity.RESULT_CODE_SELECT_COMPLETE, shadowOf(album).getResultCode());
        assertTrue(album.isFinishing());
        ArrayList<ImageItem> picked = selectItems(album);
        assertEquals(2, picked.size());
        // c0 then c2: the order they were picked, which is also grid order.
        assertEquals(c0.getAbsolutePath(), picked.get(0).path);
        assertEquals(c2.getAbsolutePath(), picked.get(1).path);
    }

    @Test
    public void limitCountsPhotosChosenElsewhereAndADeselectedPhotoCanComeBack() {
        AlbumActivity album = start(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("maxCount", 2).putExtra("antherCount", 1));
        ListView list = album.findViewById(R.id.chat_album_list);
        int cam = "Camera".equals(((BucketInfo) list.getAdapter().getItem(0)).bucketName) ? 0 : 1;
        // Built by hand with a Camera path and bucket, to drive changeSelectedItem directly.
        ImageItem item = new ImageItem();
        item.path = c1.getAbsolutePath();
        item.bucketId = ((BucketInfo) list.getAdapter().getItem(cam)).bucketId;
        album.changeSelectedItem(item);
        // Each call toggles the item: select, then deselect, then select again below.
        album.changeSelectedItem(item);
        assertFalse(item.isSelected);
        album.changeSelectedItem(item);
        assertTrue(item.isSelected);

        list.performItemClick(list.getAdapter().getView(cam, null, list), cam, cam);
        Activity grid = start(PictureGridActivity.class, shadowOf(album).getNextStartedActivityForResult().intent);
        GridView cells = grid.findViewById(R.id.grid);
        // Cell 0 is c0, a different photo from the one selected above.
        mark(cells, 0).performClick();
        // One photo chosen elsewhere plus the one above reach the maximum of 2.
        assertEquals("最多可选2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.sale_pic_unselected, shadowOf(mark(cells, 0).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyImageWithoutABucket() {
        // A null filter path keeps every folder.
        assertEquals(2, AppUtils.getBucketList(RuntimeEnvironment.getApplication(), null).size());
        ArrayList<ImageItem> all = AppUtils.getAlbumInfoByBucketId(RuntimeEnvironment.getApplication(), null, null);
        // Newest first, so index 2 is c1.
        ArrayList<ImageItem> chosen = new ArrayList<>(all.subList(2, 3));
        ImageItem loose = new ImageItem();
        loose.path = "/elsewhere/x.png";
        chosen.add(loose);
        ArrayList<ImageItem> marked = AppUtils.getAlbumInfoByBucketId(RuntimeEnvironment.getApplication(), null, chosen);
        // Only c1 is marked; the path outside the album marks nothing.
        assertEquals("false,false,true,false", marked.get(0).isSelected + "," + marked.get(1).isSelected + "," + marked.get(2).isSelected + "," + marked.get(3).isSelected);

        chosen.remove(loose);
        // There is no bucket extra, so the grid shows all four images with c1 already marked.
        Activity grid = start(PictureGridActivity.class, new Intent(RuntimeEnvironment.getApplication(), PictureGridActivity.class).putExtra("selectItems", chosen));
        GridView cells = grid.findViewById(R.id.grid);
        assertEquals(R.drawable.sale_pic_selected, shadowOf(mark(cells, 2).getDrawable()).getCreatedFromResId());
        // Tapping a cell, rather than its mark, opens the preview over every image in the grid,
        // not just the selected one.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        Activity photos = start(PhotoPreviewActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent);
        assertEquals(4, ((ViewPager) photos.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Unmarking the only pick leaves nothing selected, which hides the preview button.
        mark(cells, 2).performClick();
        assertEquals(View.GONE, grid.findViewById(R.id.tv_preview).getVisibility());
    }

    @Test
    public void directPreviewDeletes() {
        // No bucket: every image over 5 KB, newest first (s.png, c0, c1, c2).
        ArrayList<ImageItem> items = AppUtils.getAlbumInfoByBucketId(RuntimeEnvironment.getApplication(), null, null);
        assertEquals(4, items.size());
        Activity direct = direct(items);
        assertEquals(View.GONE, direct.findViewById(R.id.title_bar_right_select).getVisibility());
        direct.findViewById(R.id.title_bar_right_delete).performClick();
        View dialog = direct.findViewById(R.id.rel_dialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Cancel hides the confirm dialog and deletes nothing; the second delete below is
        // confirmed.
        direct.findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        direct.findViewById(R.id.title_bar_right_delete).performClick();
        // Confirming on the first page removes s.png, so c0 heads what is left.
        direct.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(3, ((ViewPager) direct.findViewById(R.id.viewpager)).getAdapter().getCount());
        direct.findViewById(R.id.tv_affirm).performClick();
        assertEquals(PhotoPreviewActivity.RESULT_UPDATE_SELECT, shadowOf(direct).getResultCode());
        ArrayList<ImageItem> left = selectItems(direct);
        assertEquals(3, left.size());
        assertEquals(c0.getAbsolutePath(), left.get(0).path);

        // Deleting the last photo returns an empty list at once.
        ArrayList<ImageItem> one = new ArrayList<>(left.subList(0, 1));
        Activity last = direct(one);
        last.findViewById(R.id.title_bar_right_delete).performClick();
        last.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(last.isFinishing());
        assertEquals(0, selectItems(last).size());
    }

    @Test
    public void revitionImageSizeShrinksOnlyLargeImages() throws Exception {
        File big = image("DCIM", "wide.png", 700, 300, T);
        String out = AppUtils.revitionImageSize(big.getAbsolutePath());
        File cache = new File(Environment.getExternalStorageDirectory(), "aihf/cache/img");
        // The shrunk copy goes to the aihf/cache/img folder of external storage, named by the MD5
        // of the source path with a .jpg ending.
        assertEquals(new File(cache, AppUtils.md5(big.getAbsolutePath()) + ".jpg").getAbsolutePath(), out);
        assertTrue(new File(out).length() < big.length());
        // A 60 × 60 image is not shrunk, and its own path comes back.
        assertEquals(c0.getAbsolutePath(), AppUtils.revitionImageSize(c0.getAbsolutePath()));
    }

    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup takes the activity through create, start and resume; idling the main looper then
        // runs anything the activity posted.
        A activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Activity direct(ArrayList<ImageItem> items) {
        return start(PhotoPreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("isDirect", true).putExtra("justShowSelect", true).putExtra("selectedItems", items));
    }

    private static ImageView mark(GridView cells, int i) {
        return cells.getChildAt(i).findViewById(R.id.iv_select);
    }

    /** Gives the caller the result the finished activity set, as the system would. */
    private static void handBack(Activity from, Activity to, ShadowActivity.IntentForResult request) {
        // Checked first, so a screen that never finished cannot pass a stale result on.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ImageItem> selectItems(Activity finished) {
        // getSerializableExtra returns Serializable, hence the unchecked cast.
        return (ArrayList<ImageItem>) shadowOf(finished).getResultIntent().getSerializableExtra("selectItems");
    }
}
