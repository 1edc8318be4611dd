/*
 * Feeds a list view one row per BucketInfo, showing the cover photo, the album name and the photo
 * count. getView inflates item_album_list only when no recycled row is offered, and keeps the
 * three child views in a ViewHolder stored as the row's tag. It then rebinds every field from the
 * bucket at that position.
 */
package cn.hj.albumlib.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hj.albumlib.photo.bean.BucketInfo;
import cn.hj.albumlib.photo.utils.XUtilsImageUtils;

import com.teldaro.guesthouse.R;

import java.util.List;

/**
 * Album list rows: the album's first photo, its name and its photo count.
 */
public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private List<BucketInfo> buckets;

    public AlbumListAdapter(Context context, List<BucketInfo> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false);
            holder = new ViewHolder();
            holder.iv_cover = convertView.findViewById(R.id.iv_album_cover);
            holder.tv_name = convertView.findViewById(R.id.tv_album_name);
            holder.tv_count = convertView.findViewById(R.id.tv_album_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BucketInfo bucket = buckets.get(position);
        // The cover and both texts are set on every bind, because a recycled row still shows the
        // previous album.
        XUtilsImageUtils.display(holder.iv_cover, bucket.firstPhotoPath);
        holder.tv_name.setText(bucket.bucketName);
        // A count of 12 shows as "12张".
        holder.tv_count.setText(bucket.photoCount + "张");
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_cover;
        TextView tv_name;
        TextView tv_count;
    }
}
