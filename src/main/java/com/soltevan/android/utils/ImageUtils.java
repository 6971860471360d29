/*
 * Builds upload file names, scales bitmaps, resolves colors and level icon drawables, and loads
 * remote images into ImageViews through Glide. The two URL loaders turn relative paths into
 * absolute addresses on fixed hosts and use separate disk caching for GIFs.
 * setImageViewWithUrlNoCrop adds a listener that resizes the ImageView to the image's aspect ratio
 * once it loads. Each method is static and keeps no state between calls.
 */
package com.soltevan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soltevan.android.BaseApplication;
import com.soltevan.android.R;

public class ImageUtils {

    /**
     * Uses "Android_" plus the custom name, or the current time in milliseconds when no custom
     * name is given. The extension is appended only if it starts with a dot, so ("png", null)
     * gives "Android_<millis>.jpeg" while (".png", "x") gives "Android_x.png".
     */
    public static String genUploadPictureName(String extension,String customName) {
        String name = "";

        if (customName != null && customName.length() > 0) {
            name =  "Android_"+ customName;
        }
        else {
            name = "Android_" + System.currentTimeMillis();
        }

        if (extension != null && extension.length() > 0
                && extension.startsWith(".")) {
            return name + extension;
        } else {
            return name + ".jpeg";
        }
    }

    /**
     * @param bitmap
     * @param width
     * @return Bitmap
     * @description 把Bitmap按宽resize
     */
    public static Bitmap resizeImageByWidth(Bitmap bitmap, int width) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 缩放图片的尺寸
        float scale = (float) width * bitmapHeight / bitmapWidth / bitmapHeight;
        // The height terms in scale cancel, so scale and xScale both equal width / bitmapWidth and
        // the bitmap is scaled uniformly, keeping its aspect ratio; a 400x300 bitmap with width
        // 200 gives 0.5 and a 200x150 result.
        float xScale = (float) width / bitmapWidth;
        // 产生reSize后的Bitmap对象
        Matrix matrix = new Matrix();
        matrix.postScale(scale, xScale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                bitmapHeight, matrix, true);
    }

    /**
     * From API level M onward the color is read through ContextCompat; older versions fall back to
     * Resources.getColor, whose deprecation warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Same as the four-argument overload, using the default placeholder as both the loading and
     * the error drawable.
     */
    public static void setImageViewWithUrl(Context context, String data, ImageView imageView) {
        setImageViewWithUrl(context, data, imageView, R.drawable.ic_placeholder_default);
    }

    public static void setAvatarWithUrl(Context context, String data, ImageView imageView) {
        setImageViewWithUrl(context, data, imageView, R.drawable.ic_avatar_default);
    }

    /**
     * The context must be an Activity, because it is cast to one; nothing is loaded once that
     * Activity is finishing. The error drawable is also used as the placeholder, and the image is
     * center-cropped with no fade animation.
     */
    public static void setImageViewWithUrl(Context context, String data, ImageView imageView, int error) {
        if (context != null && !((Activity) context).isFinishing()) {
            // Any value not starting with "http" in any case is treated as a path on the service
            // host and prefixed with it.
            if(data != null && !data.toLowerCase().startsWith("http")) {
                data = "http://service.example:8100/" + data;
            }

            // GIFs cache the source data on disk rather than a transformed result; other formats
            // keep Glide's default disk caching.
            if(data != null && data.toLowerCase().endsWith(".gif")) {
                Glide.with(context).load(data).error(error).placeholder(error).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate().into(imageView);
            } else {
                Glide.with(context).load(data).error(error).placeholder(error).centerCrop().dontAnimate().into(imageView);
            }
        }
    }

    public static void setImageViewWithUrlNoCrop(Context context, String data, ImageView imageView) {
        if (context != null && !((Activity) context).isFinishing()) {
            // Unlike setImageViewWithUrl, only values beginning with "/" get a host prefix, here
            // the media host.
            if(data != null && data.startsWith("/")) {
                data = "http://www.media.example" + data;
            }
            // Both callbacks return false, so Glide still applies the error drawable on failure
            // and sets the loaded drawable on success; onResourceReady only resizes the view
            // first.
            RequestListener requestListener = new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    return onLoadError(e, (String)model, target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return adjustImageHeight((GlideDrawable)resource, (String)model, target, isFromMemoryCache, isFirstResource);
                }

                public boolean onLoadError(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                public boolean adjustImageHeight(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    int width = SystemUtils.getScreenWidth();
                    int resourceWidth = resource.getIntrinsicWidth();
                    int resourceHeight = resource.getIntrinsicHeight();

                    // The height keeps the image's aspect ratio at full screen width; a 750x350
                    // image on a 1080-pixel screen gives 1080 * 350 / 750 = 504, with integer
                    // division truncating.
                    int height = width * resourceHeight / resourceWidth;

                    // LinearLayout parameters with a 10dp bottom margin replace the view's
                    // parameters, so the ImageView is expected to sit in a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

                    layoutParams.bottomMargin = SystemUtils.dp2px(10);

                    imageView.setLayoutParams(layoutParams);
                    return false;
                }
            };
            if(data != null && data.toLowerCase().endsWith(".gif")) {
                Glide.with(context).load(data).error(R.drawable.ic_placeholder_750x350).placeholder(R.drawable.ic_placeholder_750x350).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().listener(requestListener).into(imageView);
            } else {
                Glide.with(context).load(data).error(R.drawable.ic_placeholder_750x350).placeholder(R.drawable.ic_placeholder_750x350).dontAnimate().listener(requestListener).into(imageView);
            }
        }
    }

    /**
     * Codes that are empty or shorter than three characters map to ic_level_1; otherwise the text
     * from index 2 names the drawable, so "LV5" looks up ic_level_5. getIdentifier returns 0 when
     * no drawable has that name.
     */
    public  static int getLevelResourceId(String levelCode){
        if(TextUtils.isEmpty(levelCode) || levelCode.length() < 3){
            return R.drawable.ic_level_1;
        }
        String resourceName = "ic_level_" + levelCode.substring(2);
        Context context = BaseApplication.getInstance();
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

    }
}
