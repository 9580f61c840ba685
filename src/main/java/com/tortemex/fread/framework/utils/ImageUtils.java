/*
 * Every overload ends in load, which skips a null ImageView, turns an empty url into a null model
 * and runs the request on the application context, so requests are not tied to the page's
 * lifecycle. Options start from withPlaceholder, where 0 means no placeholder. A transform is then
 * added: CenterCrop with RoundedCorners, circleCrop, or CornersTransformation when some corners
 * stay square. The exposure forms load the same way, and some then report an analytics event.
 */
package com.tortemex.fread.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Static image loading on Glide: covers with rounded corners (radius in dp), circles, a
 * placeholder while loading and on failure, and the exposure load of store cells.
 */
public class ImageUtils {

    /** Loads url as it is, with no placeholder. */
    public static void loadImage(ImageView imageView, String url) {
        // Empty options give no placeholder, no transform and Glide's default scaling.
        load(imageView, url, new RequestOptions());
    }

    /** Loads url with placeholder shown while loading and on failure. */
    public static void loadImage(ImageView imageView, String url, int placeholder) {
        load(imageView, url, withPlaceholder(new RequestOptions(), placeholder));
    }

    /**
     * Loads url center-cropped with corners of radius dp. Some callers pass a drawable id in place
     * of the radius: that image is then shown on failure and the corners stay square.
     */
    public static void loadImage(ImageView imageView, String url, int radius, int placeholder) {
        RequestOptions options = withPlaceholder(new RequestOptions(), placeholder);
        // A small value such as 8 has a zero top byte and becomes an 8dp radius, while an app
        // resource id has a nonzero package byte and becomes the error image. A radius of 0 gives
        // neither.
        if (isResourceId(radius)) {
            options = options.error(radius);
        } else if (radius > 0) {
            // CenterCrop runs first, so the rounding lands on the edges of the cropped bitmap that
            // fills the view.
            options = options.transform(new CenterCrop(), new RoundedCorners(CommonUtils.dpToPx(radius)));
        }
        load(imageView, url, options);
    }

    /** Loads url as a circle when circle is set, else with corners of radius dp. */
    public static void loadImage(ImageView imageView, String url, boolean circle, int placeholder, int radius) {
        loadImage(imageView, url, circle, placeholder, radius, false, false, false, false);
    }

    /**
     * Loads url as a circle when circle is set, else with corners of radius dp, leaving square
     * each corner whose flag is set.
     */
    public static void loadImage(ImageView imageView, String url, boolean circle, int placeholder, int radius,
                                 boolean squareLeftTop, boolean squareRightTop,
                                 boolean squareLeftBottom, boolean squareRightBottom) {
        RequestOptions options = withPlaceholder(new RequestOptions(), placeholder);
        if (circle) {
            // circleCrop wins, and the radius and corner flags are ignored.
            options = options.circleCrop();
        } else if (radius > 0) {
            // With no corner flagged square, as in the five-argument form, all four corners are
            // rounded.
            options = options.transform(new CornersTransformation(CommonUtils.dpToPx(radius),
                    squareLeftTop, squareRightTop, squareLeftBottom, squareRightBottom));
        }
        load(imageView, url, options);
    }

    /** The exposure load under its loadImage form; see {@link #loadExposeImage}. */
    public static void loadImage(ImageView imageView, String url, int radius, int placeholder,
                                 String event, String scheme) {
        loadExposeImage(imageView, url, radius, placeholder, event, scheme);
    }

    /** The exposure load with corners left square as in the corner-flag form of loadImage. */
    public static void loadImage(ImageView imageView, String url, int radius, int placeholder,
                                 String event, String scheme,
                                 boolean squareLeftTop, boolean squareRightTop,
                                 boolean squareLeftBottom, boolean squareRightBottom) {
        // Loads through the corner-flag loadImage with circle false, so the radius is always taken
        // as dp here.
        loadImage(imageView, url, false, placeholder, radius,
                squareLeftTop, squareRightTop, squareLeftBottom, squareRightBottom);
    }

    /** The exposure load of a cell that has a second exposure event. */
    public static void loadImage(ImageView imageView, String url, int radius, int placeholder,
                                 String event, String secondEvent, String scheme) {
        // Performs the same load and report as the six-argument form, passing on event and scheme.
        loadExposeImage(imageView, url, radius, placeholder, event, scheme);
    }

    /**
     * Loads a store cell's image like {@link #loadImage(ImageView, String, int, int)} and reports
     * its exposure: the event, with the cell's scheme, on the page of the image's context.
     */
    public static void loadExposeImage(ImageView imageView, String url, int radius, int placeholder,
                                       String event, String scheme) {
        loadImage(imageView, url, radius, placeholder);
        // Nothing is reported for an empty event or a null view; load returns early on a null view
        // in any case.
        if (imageView != null && !TextUtils.isEmpty(event)) {
            Map<String, String> params = new HashMap<>();
            // A null scheme is sent as an empty string, so the map never holds null.
            params.put("scheme", scheme == null ? "" : scheme);
            AnalyticsReporter.reportExpose(imageView.getContext(), event, params);
        }
    }

    /** Shows drawable at once, replacing any image still loading into imageView. */
    public static void setDrawable(ImageView imageView, Drawable drawable) {
        if (imageView == null) {
            return;
        }
        // Clearing first cancels any pending request for this view, which could otherwise finish
        // later and replace the drawable.
        Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
        imageView.setImageDrawable(drawable);
    }

    private static RequestOptions withPlaceholder(RequestOptions options, int placeholder) {
        // The same image serves as placeholder and error image, so a failed load looks the same as
        // one still in progress.
        return placeholder == 0 ? options : options.placeholder(placeholder).error(placeholder);
    }

    /** A resource id carries its package in the top byte; a radius in dp does not. */
    private static boolean isResourceId(int value) {
        // The unsigned shift keeps a value with the sign bit set counted as an id, not a negative
        // radius.
        return (value >>> 24) != 0;
    }

    private static void load(ImageView imageView, String url, RequestOptions options) {
        if (imageView == null) {
            return;
        }
        // A null model makes Glide show the error (or placeholder) image without a request.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(TextUtils.isEmpty(url) ? null : url)
                .apply(options)
                .into(imageView);
    }

    /** Center-crops and rounds the corners, except those flagged square. */
    private static class CornersTransformation extends BitmapTransformation {

        /**
         * Prefixes the cache key, so this class's keys differ from those of other transformations.
         */
        private static final String ID = "com.tortemex.fread.framework.utils.ImageUtils.Corners";

        private final int radius;
        private final boolean squareLeftTop;
        private final boolean squareRightTop;
        private final boolean squareLeftBottom;
        private final boolean squareRightBottom;

        CornersTransformation(int radius, boolean squareLeftTop, boolean squareRightTop,
                              boolean squareLeftBottom, boolean squareRightBottom) {
            this.radius = radius;
            this.squareLeftTop = squareLeftTop;
            this.squareRightTop = squareRightTop;
            this.squareLeftBottom = squareLeftBottom;
            this.squareRightBottom = squareRightBottom;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Cropped to the target size first, so the corners are drawn on the bitmap that fills
            // the view.
            Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            int width = source.getWidth();
            int height = source.getHeight();
            // Taken from Glide's pool to reuse memory; setHasAlpha matters because the areas
            // outside the arcs stay transparent.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(result);
            // The shader paints source pixels only inside the rounded rect, so the area beyond
            // each corner arc stays empty.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            if (squareLeftTop) {
                // Each flagged corner is refilled with a radius-by-radius square from the same
                // shader. With radius 20 px and squareLeftTop set, 0,0 to 20,20 is redrawn and
                // that corner is square again.
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            if (squareRightTop) {
                canvas.drawRect(width - radius, 0, width, radius, paint);
            }
            if (squareLeftBottom) {
                canvas.drawRect(0, height - radius, radius, height, paint);
            }
            if (squareRightBottom) {
                canvas.drawRect(width - radius, height - radius, width, height, paint);
            }
            // Detaches the result from the canvas before it is returned.
            canvas.setBitmap(null);
            return result;
        }

        private String key() {
            // With radius 20 and only squareLeftTop set, the key ends in "20truefalsefalsefalse",
            // so each radius and flag combination gets its own key.
            return ID + radius + squareLeftTop + squareRightTop + squareLeftBottom + squareRightBottom;
        }

        @Override
        public boolean equals(Object o) {
            // equals, hashCode and updateDiskCacheKey all come from key(), so Glide's memory and
            // disk caches treat two instances as alike exactly when their radius and flags match.
            return o instanceof CornersTransformation && key().equals(((CornersTransformation) o).key());
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
        }
    }
}
