/*
 * Shows images in a full-screen pager, in one of two modes chosen by the "isDirect" extra. In
 * direct mode the user can delete the current page behind a confirm dialog, and the remaining
 * pages are returned. In selection mode the pages are either the passed selection alone
 * ("justShowSelect"), or the selection from other buckets followed by one bucket's images, and a
 * title-bar toggle adds or removes the current page within maxCount. Leaving in selection mode
 * returns the selection with RESULT_UPDATE_SELECT, while the confirm button returns it with
 * AlbumActivity.RESULT_CODE_COMPLETE.
 */
package cn.hj.albumlib.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.hj.albumlib.photo.bean.ImageItem;
import uk.co.senab.photoview.PhotoViewAttacher;
import cn.hj.albumlib.photo.utils.AppUtils;
import cn.hj.albumlib.photo.utils.XUtilsImageUtils;
import cn.hj.albumlib.photo.view.IndicatorCircleView;

import com.teldaro.guesthouse.R;

import java.util.ArrayList;

import org.xutils.common.Callback;

/**
 * 图片预览界面
 *
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {

    /**
     * The value 100 equals AlbumActivity.RESULT_CODE_UPDATE_SELECT, so the album list treats this
     * result as a selection update.
     */
    public static final int RESULT_UPDATE_SELECT = 100;
    // 页面控件
    private View tv_select_state;
    private View rel_dialog;
    private View tv_dialog_cancel;
    private View tv_dialog_confirm;
    private View tv_affirm;
    private IndicatorCircleView indicator;
    // 滑动界面
    private ViewPager viewPager;
    /**
     * The pager's pages in display order; currentPos indexes into this list.
     */
    private ArrayList<ImageItem> mPreviewItems;
    // 图片列表页面传过来的数据角标
    private int currentPos = 0;
    private PagerAdapter adapter;
    // 已选中
    private ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();


    private String type;
    /**
     * Set from the "isDirect" extra: true selects the delete-capable direct mode, false selects
     * the selection mode with its toggle.
     */
    private boolean isDirect;
    private int antherCount = 0;
    private View ll_bottom;
    private View title_bar_right_delete;
    /**
     * A value of 0 or less means check() applies no limit.
     */
    private int maxCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        type = getIntent().getStringExtra("type");
        isDirect = getIntent().getBooleanExtra("isDirect", false);
        antherCount = getIntent().getIntExtra("antherCount", 0);
        maxCount = getIntent().getIntExtra("maxCount", 0);
        TextView center_tv = findViewById(R.id.title_bar_centre);
        center_tv.setText("相册");
        center_tv.setTextColor(Color.WHITE);
        View back_btn = findViewById(R.id.title_bar_left);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);

        rel_dialog = findViewById(R.id.rel_dialog);
        tv_dialog_cancel = findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = findViewById(R.id.tv_dialog_confirm);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);

        // 初始化控件
        tv_select_state = findViewById(R.id.title_bar_right_select);
        indicator = findViewById(R.id.indicator);
        tv_affirm = findViewById(R.id.tv_affirm);
        ll_bottom = findViewById(R.id.ll_bottom);
        title_bar_right_delete = findViewById(R.id.title_bar_right_delete);
        // Direct mode hides the toggle and the bottom bar; tv_affirm still gets its listener here
        // so that it works once a delete makes it visible.
        if (isDirect) {// 直接预览

            title_bar_right_delete.setVisibility(View.VISIBLE);
            title_bar_right_delete.setOnClickListener(this);

            tv_select_state.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            tv_affirm.setVisibility(View.GONE);
            tv_affirm.setOnClickListener(this);
        } else {
            title_bar_right_delete.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_affirm.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            tv_select_state.setVisibility(View.VISIBLE);
            tv_select_state.setOnClickListener(this);
            tv_affirm.setOnClickListener(this);
        }
        // Later steps call size() on this list, so onCreate relies on the caller supplying the
        // "selectedItems" extra.
        selectedItems = (ArrayList<ImageItem>) getIntent().getExtras().get("selectedItems");// 已选中照片
        bucketId = getIntent().getStringExtra("bucketId");//图片所在文件夹的id

        // Only the chosen images are shown, so the pages follow the selection's order.
        if (getIntent().getBooleanExtra("justShowSelect",false)) {//浏览已选中的图片
            if (mPreviewItems == null) {
                mPreviewItems = new ArrayList<>();
            }
            mPreviewItems.addAll(selectedItems);
        } else {
            mPreviewItems = new ArrayList<>();
            // Marks every passed item selected. Items from other buckets go first, then this
            // bucket's images. Example: 2 selected in bucket A and 1 in bucket B, opened on B with
            // 10 images, gives 2 + 10 = 12 pages. With no bucket every image is a page already.
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItems.get(i).isSelected = true;
                if (bucketId != null && !bucketId.equals(selectedItems.get(i).bucketId)) {
                    mPreviewItems.add(selectedItems.get(i));
                }
            }
            ArrayList<ImageItem> temp = AppUtils.getAlbumInfoByBucketId(this, bucketId, selectedItems);
            mPreviewItems.addAll(temp);
        }


        // When a path is given, the last page with that path becomes the start page and "position"
        // is ignored. If no page matches, currentPos stays 0; for example, a path found at index 4
        // starts the pager on page 4.
        String cur_imagePath = getIntent().getStringExtra("currentPath");
        if (cur_imagePath != null) {
            for (int i = 0; i < mPreviewItems.size(); i++) {
                if (mPreviewItems.get(i).path.equals(cur_imagePath)) {
                    currentPos = i;
                }
            }
        } else {
            // Without a path, the caller's index is used unchanged.
            currentPos = getIntent().getIntExtra("position", 0);
        }
        viewPager = findViewById(R.id.viewpager);
        // Each page inflates a fresh view and loads its image through XUtilsImageUtils;
        // LoadImageCallBack adds zoom once the load succeeds.
        adapter = new MyPagerAdapter() {

            @Override
            public int getCount() {
                return mPreviewItems == null ? 0 : mPreviewItems.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = View.inflate(getApplicationContext(), R.layout.item_photo_preview, null);
                ImageView img = v.findViewById(R.id.img);
                XUtilsImageUtils.display(img, mPreviewItems.get(position).path, new LoadImageCallBack(img));
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view that instantiateItem added for this page.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is identified by its own inflated view, which instantiateItem returns
                // as the key.
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);
        // 每次滑动的时候刷新图片的选择状态
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPos in step with the pager, so toggles and deletes act on the
                // visible page.
                currentPos = position;
                if (!isDirect) {
                    // check(false) only redraws the toggle icon and the count; the selection
                    // itself is not changed.
                    check(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(currentPos);
        // first check current item. 初始化时状态栏的设置
        changeCheckState();
    }

    /**
     * 更新已选项数
     */
    private void updateSelectedCount() {
        // The indicator shows the selection size, or 0 when there is no list.
        indicator.setCount(selectedItems != null ? selectedItems.size() : 0);
    }

    /**
     * 处理显示选择状态
     */
    private void changeCheckState() {
        // The toggle icon reflects the current page's isSelected flag.
        if (mPreviewItems.get(currentPos).isSelected != false) {
            tv_select_state.setBackgroundResource(R.drawable.sale_pic_selected);
        } else {
            tv_select_state.setBackgroundResource(R.drawable.sale_pic_unselected);
        }
        updateSelectedCount();
    }

    private String bucketId;

    /**
     * 选择按钮点击后的处理
     */
    private void check(boolean doSelect) {
        if (doSelect) {// 点击过状态栏的选择
            boolean isSelect = false;
            ImageItem imageItem = mPreviewItems.get(currentPos);
            if (imageItem.isSelected == false) {// 未选中状态
                if (maxCount > 0 && ((selectedItems != null ? selectedItems.size() : 0) + antherCount) >= maxCount) {// 已增加的图片和从前页面传过来的图片总和达到最大图片数
                    Toast.makeText(PhotoPreviewActivity.this, "最多可选" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    changeCheckState();
                    return;
                }

                tv_select_state.setBackgroundResource(R.drawable.sale_pic_selected);
                imageItem.isSelected = true;
                for (int i = 0; i < selectedItems.size(); i++) {
                    // Identity here is bucketId plus path; when a match is already listed, the
                    // list is left as it is.
                    if (selectedItems.get(i).bucketId.equals(imageItem.bucketId) && selectedItems.get(i).path.equals(imageItem.path)) {
                        isSelect = true;
                        break;
                    }
                }
                if (isSelect == false) {
                    selectedItems.add(imageItem);
                }
            } else {// 取消选中状态
                tv_select_state.setBackgroundResource(R.drawable.sale_pic_unselected);
                imageItem.isSelected = false;
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).bucketId.equals(imageItem.bucketId) && selectedItems.get(i).path.equals(imageItem.path)) {
                        // The break means only the first matching entry is removed.
                        selectedItems.remove(i);
                        break;
                    }
                }
            }
        }
        // The refresh also runs after a toggle, so the icon and the count are redrawn.
        changeCheckState();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.title_bar_left:
                checkForRefresh();
                break;
            case R.id.title_bar_right_select:
                check(true);
                break;
            case R.id.title_bar_right_delete:
                // With no pages, the delete dialog is not shown.
                if (mPreviewItems == null || mPreviewItems.size() == 0) {
                    return;
                }
                rel_dialog.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_dialog_cancel:
                rel_dialog.setVisibility(View.GONE);
                break;
            case R.id.tv_dialog_confirm:
                // Deleting the only page ends the preview and returns an empty list with
                // RESULT_UPDATE_SELECT.
                if (mPreviewItems.size() == 1) {
                    intent = new Intent();
                    intent.putExtra("selectItems", new ArrayList<>());
                    setResult(RESULT_UPDATE_SELECT, intent);
                    finish();
                    return;
                }
                // After a delete, the bottom bar and confirm button appear, so the shorter list
                // can be returned through tv_affirm.
                ll_bottom.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
                tv_affirm.setVisibility(View.VISIBLE);

                // The removal is followed by notifyDataSetChanged, which lets MyPagerAdapter force
                // a rebuild of the pages. In this branch the indicator then shows the page count,
                // not the selection count.
                mPreviewItems.remove(currentPos);
                adapter.notifyDataSetChanged();
                indicator.setCount(mPreviewItems != null ? mPreviewItems.size() : 0);
                rel_dialog.setVisibility(View.GONE);
                if (mPreviewItems.size() == 0) {
                    checkForRefresh();
                }
                break;
            // Direct mode returns the remaining pages; selection mode returns the selection with
            // the completion code, which also closes AlbumActivity.
            case R.id.tv_affirm:
                intent = new Intent();
                if (isDirect) {
                    intent.putExtra("selectItems", mPreviewItems);
                    setResult(RESULT_UPDATE_SELECT, intent);
                } else {
                    intent.putExtra("selectItems", selectedItems);
                    setResult(AlbumActivity.RESULT_CODE_COMPLETE, intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        checkForRefresh();
    }

    /**
     * Shared exit path: direct mode finishes without setting a result, while selection mode
     * returns the selection so the album list keeps it.
     */
    private void checkForRefresh() {
        if (isDirect) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("selectItems", selectedItems);
            setResult(RESULT_UPDATE_SELECT, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key here, so default handling is skipped and
        // checkForRefresh is the exit path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkForRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the ViewPager rebuild its pages after a data change. notifyDataSetChanged stores the
     * current count, and getItemPosition answers POSITION_NONE, decrementing the counter each
     * time, while it is 0 or more. For example, after a delete leaves 3 pages the counter is 3, so
     * each page queried gets POSITION_NONE and is re-created.
     */
    private abstract class MyPagerAdapter extends PagerAdapter {

        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount >= 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

    }

    /**
     * When the drawable loads, a PhotoViewAttacher is attached to the ImageView for zooming and
     * then updated; the error and cancel callbacks leave the view as it is.
     */
    private class LoadImageCallBack implements Callback.CommonCallback<Drawable> {
        private ImageView imageView;

        public LoadImageCallBack(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onSuccess(Drawable result) {
            if (imageView != null) {
                PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView, false);
                mAttacher.update();
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
