/*
 * Wraps Glide loads into an ImageView with fixed transform choices: rounded corners, circle crop,
 * or none. Each variant either uses a shared default background for placeholder, fallback and
 * error states or leaves some of them unset. Every method builds its options and starts the load
 * at once, tying the request to the given context.
 */
package com.caltevio.coupon.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.caltevio.coupon.R;

public class ImageUtils {
    /**
     * One shared 16-pixel rounded-corner transform reused by the default setImg and by
     * setNoDefaultImg.
     */
    private static RoundedCorners roundedCorners = new RoundedCorners(16);

    public static void setImg(Context context, String Url, ImageView imageView) {
        // The placeholder shows while loading, the fallback when the URL is null, and the error
        // image when the load fails; all three use the same background shape.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).
                placeholder(R.drawable.shape_imgview_defaultbg).
                fallback(R.drawable.shape_imgview_defaultbg).
                error(R.drawable.shape_imgview_defaultbg);
        Glide.with(context).load(Url).apply(options).into(imageView);
    }
    public static void setNoDefaultImg(Context context, String Url, ImageView imageView) {
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        Glide.with(context).load(Url).apply(options).into(imageView);
    }
    public static void setCricleImg(Context context, String Url, ImageView imageView) {
        // Unlike setImg, only the error image is set here, with no placeholder or fallback.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop()).
                error(R.drawable.shape_imgview_defaultbg);
        Glide.with(context).load(Url).apply(options).into(imageView);
    }
    public static void setCricleImgNoDefalut(Context context, String Url, ImageView imageView) {
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(context).load(Url).apply(options).into(imageView);
    }
    public static void setNoOptionImg(Context context, String Url, ImageView imageView) {
        Glide.with(context).load(Url).into(imageView);
    }

    public static void setImg(Context context, String Url, ImageView imageView, int roundCover) {
        // The radius is in pixels, and a new transform is built on each call.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(roundCover))
                .placeholder(R.drawable.shape_imgview_defaultbg).
                fallback(R.drawable.shape_imgview_defaultbg).
                error(R.drawable.shape_imgview_defaultbg);
        Glide.with(context).load(Url).apply(options).into(imageView);
    }

    public static void setImg(Context context, int imagid, ImageView imageView, int roundCover) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(roundCover))
                .placeholder(R.drawable.shape_imgview_defaultbg).
                fallback(R.drawable.shape_imgview_defaultbg).
                error(R.drawable.shape_imgview_defaultbg);
        // Loads a drawable resource id through the same pipeline, so local images get the same
        // rounding and defaults.
        Glide.with(context).load(imagid).apply(options).into(imageView);
    }
}
