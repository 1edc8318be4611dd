/*
 * Shows the device's image buckets in a list and, on a tap, opens PictureGridActivity for that
 * bucket with the type, the bucket id, the current selection and the count limits. The running
 * selection survives trips into buckets because each result from the grid replaces it. When a grid
 * reports completion, the returned list is forwarded to this activity's caller with
 * RESULT_CODE_SELECT_COMPLETE. A broadcast receiver is registered at the end of onCreate and
 * unregistered in onDestroy.
 */
package cn.hj.albumlib.photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.hj.albumlib.photo.adapter.AlbumListAdapter;
import cn.hj.albumlib.photo.bean.BucketInfo;
import cn.hj.albumlib.photo.bean.ImageItem;
import cn.hj.albumlib.photo.utils.AppUtils;

import com.teldaro.guesthouse.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
    private Context context;
    private List<BucketInfo> bucketList;
    /**
     * Initialised so the field is non-null before onCreate reads the extras; onCreate may replace
     * it with the caller's list.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
    private String type;

    public static final int REQUEST_CODE_TO_BUCKET = 100;
    public static final int RESULT_CODE_UPDATE_SELECT = 100;
    public static final int RESULT_CODE_CLOSE = 101;
    public static final int RESULT_CODE_COMPLETE = 102;
    public static final int RESULT_CODE_SELECT_COMPLETE = 103;

    private String cachePath = "";
    /**
     * Count of images already chosen outside this screen; it is added to the selection size
     * whenever the total is checked against maxCount.
     */
    private int antherCount = 0;
    /**
     * The initial 3 is always overwritten in onCreate by the "maxCount" extra, which defaults to
     * 0; a value of 0 or less turns the limit off in changeSelectedItem.
     */
    private int maxCount = 3;
    private AlbumReceiver mAlbumReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        context = this;
        // The cache path is only used as the second argument to AppUtils.getBucketList.
        cachePath = AppUtils.getCacheDirectoryPath(context, true);
        type = getIntent().getStringExtra("type");
        antherCount = getIntent().getIntExtra("antherCount", 0);
        maxCount = getIntent().getIntExtra("maxCount", 0);
        TextView title_tv = findViewById(R.id.tv_title_bar_center);
        title_tv.setText("选择相册");
        View back_btn = findViewById(R.id.rel_left_back);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView select_album_list = findViewById(R.id.chat_album_list);
        bucketList = AppUtils.getBucketList(context, cachePath);
        if (getIntent().getExtras() != null) {
            // This activity is started with the key "selectedItems", while the grid request and
            // its replies use "selectItems"; a missing key yields null, which is handled just
            // below.
            selectedItems = (ArrayList<ImageItem>) getIntent().getExtras().get("selectedItems");
        }
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        } else if (selectedItems.size() > 0) {

        }
        AlbumListAdapter albumListAdapter = new AlbumListAdapter(context, bucketList);
        select_album_list.setAdapter(albumListAdapter);

        final Context finalContext = context;
        select_album_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BucketInfo bucket = bucketList.get(position);
                Intent intent = new Intent(finalContext, PictureGridActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("bucketId", bucket.bucketId);
                // The grid's edits to the selection reach this activity only through the
                // "selectItems" extra read in onActivityResult.
                intent.putExtra("selectItems", selectedItems);
                intent.putExtra("antherCount", antherCount);
                intent.putExtra("maxCount", maxCount);
                // The request code lets onActivityResult ignore results from any other request.
                AlbumActivity.this.startActivityForResult(intent, REQUEST_CODE_TO_BUCKET);
            }
        });
        registerAlbumReceiver();
    }

    public void registerAlbumReceiver() {
        mAlbumReceiver = new AlbumReceiver();
        IntentFilter iFilter = new IntentFilter();
        // The priority only affects the order of delivery for ordered broadcasts of
        // "android.intent.action.album".
        iFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        iFilter.addAction("android.intent.action.album");
        registerReceiver(mAlbumReceiver, iFilter);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before registerAlbumReceiver has run.
        if (mAlbumReceiver != null) {
            unregisterReceiver(mAlbumReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TO_BUCKET) {
            // Selection update: the held list is replaced, or emptied when the extra is missing,
            // and the bucket list stays open.
            if (resultCode == RESULT_CODE_UPDATE_SELECT) {
                ArrayList<ImageItem> temp = (ArrayList<ImageItem>) data.getExtras().get("selectItems");
                if (temp != null) {
                    this.selectedItems = temp;
                } else {
                    this.selectedItems.clear();
                }
            } else if (resultCode == RESULT_CODE_CLOSE) {
                finish();
            } else if (resultCode == RESULT_CODE_COMPLETE) {
                ArrayList<ImageItem> temp = (ArrayList<ImageItem>) data.getExtras().get("selectItems");
                if (temp != null) {
                    this.selectedItems = temp;

                } else {
                    this.selectedItems.clear();
                }
                Intent intent = new Intent();
                intent.putExtra("selectItems", this.selectedItems);
                setResult(RESULT_CODE_SELECT_COMPLETE, intent);
                finish();
                return;
            }
        }
    }

    /**
     * onReceive has an empty body, so broadcasts delivered to this receiver change nothing.
     */
    public class AlbumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Toggles an item in selectedItems, using path as its identity, and returns true only when an
     * add is refused because the limit is reached. For example, with maxCount 3, antherCount 1 and
     * 2 items selected, 2 + 1 >= 3, so it returns true and leaves the item unselected.
     */
    public boolean changeSelectedItem(ImageItem imageItem) {
        if (imageItem.isSelected == false) {
            boolean isAdded = false;
            for (int i = 0; i < selectedItems.size(); i++) {
                // If the path is already listed, the item is neither added again nor flagged as
                // selected, and the method returns false.
                if (selectedItems.get(i).path.equals(imageItem.path)) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                if (maxCount > 0 && (selectedItems.size() + antherCount) >= maxCount) {// 已增加的图片和从前页面传过来的图片总和达到最大图片数
                    return true;
                } else {
                    imageItem.isSelected = true;
                    selectedItems.add(imageItem);
                }
            }
            return false;
        } else {// 取消选中状态
            // Deselect: the flag is cleared and entries with a matching path are removed during
            // the scan.
            imageItem.isSelected = false;
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).path.equals(imageItem.path)) {
                    selectedItems.remove(i);
                }
            }
            return false;
        }
    }
}
