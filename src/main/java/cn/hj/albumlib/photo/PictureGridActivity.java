/*
 * Shows the images of one album in a four-column grid and lets the user toggle selection up to a
 * limit, keeping a running list of chosen items that may span several albums. onCreate reads the
 * caller's extras, loads the album through AppUtils, and wires the adapter's select callback, the
 * cell clicks and the preview and confirm buttons. Previews are started for a result, and
 * onActivityResult either rebuilds the grid flags from the returned list, closes, or completes.
 * Every exit returns the list under the "selectItems" extra with one of three result codes. A
 * broadcast receiver registered at the end of onCreate and removed in onDestroy handles album
 * actions sent within the app.
 */
package cn.hj.albumlib.photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.hj.albumlib.photo.adapter.PictureGridAdapter;
import cn.hj.albumlib.photo.bean.ImageItem;
import cn.hj.albumlib.photo.listener.OnSelectClickListener;
import cn.hj.albumlib.photo.utils.AppUtils;
import com.teldaro.guesthouse.utils.DensityUtil;
import com.teldaro.guesthouse.utils.ScreenUtils;

import com.teldaro.guesthouse.R;

import java.util.ArrayList;

/**
 * This activity displays the photo gallery, where the user selects photos.
 */

public class PictureGridActivity extends Activity {

    /**
     * Images of the current album as returned by the loader. Positions match the adapter's, so the
     * select and click callbacks index this list directly.
     */
    private ArrayList<ImageItem> imageItems;
    private  Context context;
    private PictureGridAdapter pictureGridAdapter;//自定义的显示适配器
    private TextView tv_preview;
    private View tv_affirm;
    /**
     * Number of photos already chosen elsewhere, added to the selection count for the limit, the
     * adapter and preview.
     */
    private int antherCount = 0;
    /**
     * Upper bound on antherCount plus the selected count. Zero or less turns off the limit check
     * in the select callback.
     */
    private  int maxCount=0;
    private String type;
    /**
     * Album whose images fill the grid. A null value matches every album when flags are restored
     * from a preview result.
     */
    private  String bucketId;
    /**
     * The running selection, shared with previews and returned to the caller. A list returned by a
     * preview replaces it outright rather than being merged.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private ablumReceiver mAblumReceiver;

    /**
     * Request code for both ways of opening a preview. onActivityResult ignores results for any
     * other request.
     */
    public static final int REQUEST_CODE_TO_PREVIEW = 100;
    /**
     * Result codes seen by the caller: close carries no list, while complete and update both carry
     * "selectItems".
     */
    public static final int RESULT_CODE_CLOSE = 101;
    public static final int RESULT_CODE_COMPLETE = 102;
    public static final int RESULT_CODE_UPDATE_SELECT = 100;

    /**
     * Registers the receiver for the album action at high priority. On API 33 and later it is
     * flagged not exported, so broadcasts from other apps do not reach it.
     */
    public void registerAblumReceiver(){
        mAblumReceiver = new ablumReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("android.intent.action.album");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAblumReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAblumReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before onCreate reached registration.
        if(mAblumReceiver!=null)
            unregisterReceiver(mAblumReceiver);
        super.onDestroy();

    }


    /**
     * Going back returns the current selection rather than cancelling, so changes made here are
     * kept.
     */
    @Override
    public void onBackPressed() {
        updateSelect();
    }

    /**
     * Uses the same extra key as affirm and differs only in result code, which is how the caller
     * tells going back from confirming.
     */
    private void updateSelect(){
        Intent intent=new Intent();
        intent.putExtra("selectItems", selectedItems);
        setResult(RESULT_CODE_UPDATE_SELECT,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);
        context = this;
        type=getIntent().getStringExtra("type");
        antherCount = getIntent().getIntExtra("antherCount", 0);
        maxCount=getIntent().getIntExtra("maxCount", 0);
        bucketId = getIntent().getStringExtra("bucketId");
        // The activity must be started with extras. A missing "selectItems" entry gives null,
        // which is replaced below with an empty list.
        selectedItems = (ArrayList<ImageItem>) getIntent().getExtras().get("selectItems");
        if (selectedItems!=null){
            Log.i("d","count=="+selectedItems.size());
            for(int i=0;i<selectedItems.size();i++){
                Log.i("看看不行吗","id="+selectedItems.get(i).bucketId+"  ,s="+selectedItems.get(i).path);
            }
        }else {
            selectedItems=new ArrayList<>();
        }
        // Must run after selectedItems has been made non-null, because the list is passed to the
        // loader along with the album id.
        imageItems=AppUtils.getAlbumInfoByBucketId(this,bucketId,selectedItems);


        TextView titleText = findViewById(R.id.tv_title_bar_center);
        titleText.setText("相册");
        View rel_left_back= findViewById(R.id.rel_left_back);
        TextView titleCancel = findViewById(R.id.title_bar_right_cancel);
        titleCancel.setVisibility(View.VISIBLE);
        titleCancel.setTextColor(Color.parseColor("#222222"));
        titleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends with RESULT_CODE_CLOSE and no data, so the caller gets no list from
                // this screen.
                PictureGridActivity.this.setResult(RESULT_CODE_CLOSE);
                PictureGridActivity.this.finish();
            }
        });

        rel_left_back.setVisibility(View.VISIBLE);
        rel_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelect();
            }
        });

        GridView gridView = findViewById(R.id.grid);

        int spacing = DensityUtil.dip2px(this, 3);
        int columNum = 4;

        int screenWidth = ScreenUtils.getScreenWidth();
        int gardView_SpaceLeft = 3;
        int gardView_SpaceRight = 3;

        // screen width minus the spacing between columns and the side margins, split evenly over the columns
        int gardviewWidth = screenWidth - spacing * (columNum - 1) - DensityUtil.dip2px(this, gardView_SpaceLeft) - DensityUtil.dip2px(this, gardView_SpaceRight);
        // Example: a 1080 px screen at density 3 gives spacing 9 and margins 9 each, so 1080 − 27
        // − 18 = 1035 and 1035 / 4 = 258.75, cast to 258 below. STRETCH_COLUMN_WIDTH lets the grid
        // widen the columns to use the leftover pixels.
        float columnWidth = (float) gardviewWidth / columNum;


        gridView.setNumColumns(columNum);
        gridView.setHorizontalSpacing(spacing);
        gridView.setColumnWidth((int) columnWidth);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);


        tv_preview = findViewById(R.id.tv_preview);
        // Opens the preview limited to the chosen items (justShowSelect true). No currentPath is
        // sent.
        tv_preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoPreviewActivity.class);
                intent.putExtra("maxCount",maxCount);
                intent.putExtra("antherCount", antherCount);
                intent.putExtra("selectedItems", selectedItems);
                intent.putExtra("bucketId", bucketId);
                intent.putExtra("justShowSelect",true);
                intent.putExtra("type",type);
                PictureGridActivity.this.startActivityForResult(intent,REQUEST_CODE_TO_PREVIEW);
            }
        });
         // Called once here so the button matches the selection passed in by the caller.
         showPreviewBtn();


        tv_affirm = findViewById(R.id.tv_affirm);
        // selectedItems is never null at this point. The count given to the adapter includes
        // photos chosen elsewhere.
        int selectedCount=antherCount+ (selectedItems!=null?selectedItems.size():0);

        pictureGridAdapter = new PictureGridAdapter(this, imageItems, type, selectedCount, maxCount);
        gridView.setAdapter(pictureGridAdapter);

        pictureGridAdapter.setOnSelectClickListener(new OnSelectClickListener() {
            @Override
            public void onSelect(View v, final int position) {
                // Deselecting is always allowed, while selecting is refused once the total reaches
                // the limit. Example: with maxCount 9, antherCount 2 and 7 selected, 7 + 2 ≥ 9
                // shows the toast. The icon on the clicked view is changed directly instead of
                // notifying the adapter.
                ImageItem item = imageItems.get(position);
                if(item.isSelected){
                    item.isSelected=false;
                    ImageView iv=(ImageView)v;
                    iv.setImageResource(R.drawable.sale_pic_unselected);
                    for(int i=0;i<selectedItems.size();i++){
                        // A selection can hold photos from several albums, so an entry matches
                        // only when both the item's bucket and path agree. Only the first match is
                        // removed.
                        if(item.bucketId.equals(selectedItems.get(i).bucketId)&&selectedItems.get(i).path.equals(item.path)){
                            selectedItems.remove(i);
                            break;
                        }
                    }
                }else if(maxCount>0&&selectedItems.size()+antherCount>=maxCount){
                    Toast.makeText(context,"最多可选"+maxCount+"张图片",Toast.LENGTH_SHORT).show();
                }else{
                    ImageView iv=(ImageView)v;
                    iv.setImageResource(R.drawable.sale_pic_selected);
                    item.isSelected=true;
                    // Prevents a second entry when the list already holds this bucket and path,
                    // such as an item passed in by the caller whose flag was false.
                    boolean isExist=false;
                    for(int i=0;i<selectedItems.size();i++){
                        if(item.bucketId.equals(selectedItems.get(i).bucketId)&&selectedItems.get(i).path.equals(item.path)){
                            isExist=true;
                        }
                    }
                    if(!isExist){
                        selectedItems.add(item);
                    }
                }
                // Runs after every toggle, including a refused one, so the preview label matches
                // the list size.
                showPreviewBtn();
            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a cell opens the preview at that image, browsing the whole album
                // (justShowSelect false).
                Intent intent = new Intent(context, PhotoPreviewActivity.class);
                intent.putExtra("currentPath", imageItems.get(position).path);
                intent.putExtra("maxCount",maxCount);
                intent.putExtra("antherCount",antherCount);
                intent.putExtra("selectedItems",selectedItems);
                intent.putExtra("bucketId",bucketId);
                intent.putExtra("justShowSelect",false);
                intent.putExtra("type",type);
                PictureGridActivity.this.startActivityForResult(intent,REQUEST_CODE_TO_PREVIEW);
            }
        });

        findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                affirm();
            }
        });
        registerAblumReceiver();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_TO_PREVIEW){
            if(resultCode==RESULT_CODE_UPDATE_SELECT){
                // These result codes assume the preview returned data that carries extras.
                ArrayList<ImageItem>tmpImageItems= (ArrayList<ImageItem>) data.getExtras().get("selectItems");
                if (tmpImageItems!=null){
                    // Adopts the returned list object itself, so later toggles change that same
                    // list.
                    selectedItems=tmpImageItems;
                }else{
                    selectedItems.clear();
                }
                // Clear every flag first, then mark only the entries from this bucket (any, when
                // the grid lists every image) whose path is in the grid. Entries from other albums
                // are left out of the grid state.
                for(int i=0;i<imageItems.size();i++){
                    imageItems.get(i).isSelected=false;
                }
                if(selectedItems!=null&&selectedItems.size()!=0){
                    for(int i=0;i<selectedItems.size();i++){
                        if(bucketId==null||bucketId.equals(selectedItems.get(i).bucketId)){ //相同的相册
                            for(int j=0;j<imageItems.size();j++){
                                if(imageItems.get(j).path.equals(selectedItems.get(i).path)){
                                    imageItems.get(j).isSelected=true;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Redraws the cells so the rebuilt flags show.
                pictureGridAdapter.notifyDataSetChanged();
                showPreviewBtn();
            }else if(resultCode==RESULT_CODE_CLOSE){
                // A close from the preview is passed up, so the caller sees the same close result.
                PictureGridActivity.this.setResult(RESULT_CODE_CLOSE);
                PictureGridActivity.this.finish();
            }else if(resultCode==RESULT_CODE_COMPLETE){
                ArrayList<ImageItem>tmpImageItems= (ArrayList<ImageItem>) data.getExtras().get("selectItems");
                if (tmpImageItems!=null){
                    selectedItems=tmpImageItems;
                }else{
                    selectedItems.clear();
                }
                // Adopts the returned list, then confirms at once, finishing with
                // RESULT_CODE_COMPLETE.
                affirm();
            }
        }
    }


    /**
     * Sends a "getSelected" request to this app's package only. This activity's receiver has no
     * branch for that action, so any reply arrives under another action such as "previewData".
     */
    public void preview(View v){
        Intent intent = new Intent("android.intent.action.album");
        intent.putExtra("action", "getSelected");
        intent.putExtra("toPreview",true);
        intent.putExtra("justThis",true);
        intent.putExtra("type",type);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void showPreviewBtn(){
        // Hidden when nothing is chosen. The label counts only selectedItems and leaves out
        // antherCount.
        tv_preview.setVisibility(selectedItems!=null&&selectedItems.size()>0?View.VISIBLE:View.GONE);
        tv_preview.setText("预览("+(selectedItems!=null?selectedItems.size():0)+")");
    }

    /**
     * Confirms by returning the selection with RESULT_CODE_COMPLETE and closing.
     */
    public void affirm(){

        Intent intent = new Intent();
        intent.putExtra("selectItems", selectedItems);
        setResult(RESULT_CODE_COMPLETE,intent);
        finish();
    }

    public void changeSelectedItem(ImageItem imageItem){

    }

    /**
     * Branches on the "action" extra. A broadcast without one is ignored, and several actions fall
     * into empty branches.
     */
    public class ablumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("action")==null){
                return;
            }
            if(intent.getStringExtra("action").equals("changeResult")){
            }else if(intent.getStringExtra("action").equals("previewData")){
                ArrayList<ImageItem> itemImages=(ArrayList<ImageItem>)intent.getExtras().get("selectedItems");
                Intent intentTmp = new Intent(PictureGridActivity.this, PhotoPreviewActivity.class);
                intentTmp.putExtra("currentPath",intent.getStringExtra("currentPath"));
                // With justThis set (true by default), it keeps only received items whose path
                // appears in this grid. An item is added once for each grid entry with a matching
                // path.
                if(intent.getBooleanExtra("justThis",true)){
                    ArrayList<ImageItem> images=new ArrayList<ImageItem>();
                    for(int i=0;i<itemImages.size();i++){
                        for(int j=0;j<imageItems.size();j++){
                            if(itemImages.get(i).path.equals(imageItems.get(j).path)){
                                images.add(itemImages.get(i));
                            }
                        }
                    }
                    itemImages=images;
                }
                intentTmp.putExtra("imageItems",itemImages);
                intentTmp.putExtra("id",bucketId);
                intentTmp.putExtra("type",type);
                intentTmp.putExtra("antherCount",antherCount);
                intentTmp.putExtra("maxCount",maxCount);
                // Forwards the sender's selectedCount, defaulting to 0. This activity's own count
                // is not used here.
                intentTmp.putExtra("selectedCount",intent.getIntExtra("selectedCount",0));
                PictureGridActivity.this.startActivity(intentTmp);
            }else if(intent.getStringExtra("action").equals("finalPic")){
                // "finalPic" and "close" both finish without setting a result.
                PictureGridActivity.this.finish();
            }else if(intent.getStringExtra("action").equals("selectedItems")||intent.getStringExtra("action").equals("selectedCount")){

            }else if(intent.getStringExtra("action").equals("close")){
                PictureGridActivity.this.finish();
            }
            else if(intent.getStringExtra("action").equals("changeSelected")){
                // "changeSelected" is handled only when it comes from a preview.
                if(intent.getBooleanExtra("fromPreview",false)){
                    ImageItem imageItem=(ImageItem)intent.getSerializableExtra("imageItem");
                    changeSelectedItem(imageItem);
                }
            }


        }
    }
}
