/*
 * Loads an image from a URL or path into an ImageView through the xUtils image loader, with one
 * overload per display style: plain, plain with a load callback, rounded corners or circular. Each
 * call builds its own ImageOptions with center-crop scaling and binds it right away, so options
 * are never shared between views.
 */
package cn.hj.albumlib.photo.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.teldaro.guesthouse.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XUtilsImageUtils {

    public static void display(ImageView imageView, String url) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(imageView, url, imageOptions);
    }

    /**
     * Same options as the plain overload; commonCallback receives the loaded Drawable or the
     * failure from xUtils.
     */
    public static void display(ImageView imageView, String url, Callback.CommonCallback<Drawable> commonCallback) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        x.image().bind(imageView, url, imageOptions, commonCallback);
    }

	    /**
	     * iconRadius is in dp and is converted to pixels with xUtils' DensityUtil before being set
	     * as the corner radius.
	     */
	    public static void display(ImageView imageView, String url, int iconRadius) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(iconRadius))
                .setIgnoreGif(false)
                .setCrop(true)
                .build();
        x.image().bind(imageView, url, imageOptions);
    }

    /**
     * When iconCircle is false the image is cropped but not circular; the launcher icon shows
     * while loading and when loading fails.
     */
    public static void display(ImageView imageView, String url, boolean iconCircle) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(iconCircle)
                .setCrop(true)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        x.image().bind(imageView, url, imageOptions);
    }
}
