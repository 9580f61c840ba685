/*
 * Static view helpers that hide the soft keyboard, check and request camera permission, and load
 * images with Glide while resizing the target view. loadImageFitBean fits an image inside the max
 * story bounds and writes the fitted size back into the bean, so the next load of that bean starts
 * at that size. loadHistoryImage fixes the width at 180dp and derives the height from the image.
 * loadImage is a plain load that uses one drawable as both placeholder and error image.
 */
package com.talnoria.tapRead.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrevia.common.utils.BaseUtils;
import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYBaseImageBean;

import java.util.concurrent.Executors;

public class ViewUtils extends BaseUtils{

    public static void hideKeyboard(Context context,EditText editText){
        InputMethodManager inputMethodManager= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A keyboard that was shown with the forced flag stays open.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true below Android M, where the permission is granted at install, or when camera
     * permission is already granted. Otherwise it starts the runtime request with request code
     * 1000 on a background AsyncTask and returns false at once, so the caller learns the outcome
     * only through the activity's permission-result callback.
     */
    public static boolean checkOrRequestCamera(final Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.CAMERA
            };

            //验证是否许可权限
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) !=  PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    new AsyncTask<String, Integer, Object>() {
                        @Override
                        protected Object doInBackground(String... params) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1000);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                        }
                    }.executeOnExecutor(Executors.newCachedThreadPool());
                    return false;
                }
            }
        }else{
            return true;
        }
        return true;
    }

    public static void loadImageFitBean(final ImageView imageView, final String imagePath, final FYBaseImageBean bean){
        // Sizes the view from the bean's stored width and height before loading and shows the
        // placeholder background, so the view holds its last known size while Glide works. The old
        // drawable is cleared so a previous image does not stay visible.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = bean.width;
        layoutParams.height = bean.height;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackground(imageView.getContext().getResources().getDrawable(R.drawable.fy_story_img_bg));
        imageView.setImageDrawable(null);
        Glide.with(imageView.getContext()).load(imagePath).dontAnimate().into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The result is applied only if the view's tag still equals imagePath. Callers
                // must tag the view with the path first; if the view was tagged with another path
                // in the meantime, the late image is dropped.
                Object tag = imageView.getTag();
                if(tag != null && tag.equals(imagePath)){
                    float imageWidth = resource.getIntrinsicWidth();
                    float imageHeight = resource.getIntrinsicHeight();
                    float maxWidth = imageView.getContext().getResources().getDimension(R.dimen.tap_story_max_w_size);
                    float maxHeight = imageView.getContext().getResources().getDimension(R.dimen.tap_story_max_h_size);
                    // Take a max box of 300x400 (ratio 0.75). A 200x100 image (rate 2) is limited
                    // by width and becomes 300x150. A 100x400 image (rate 0.25) is limited by
                    // height and becomes 100x400. Smaller images are scaled up until they touch
                    // the box edge.
                    float w_h_rate = imageWidth/imageHeight;
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // fit inside the max bounds while keeping the aspect ratio
                    if((maxWidth/maxHeight) > w_h_rate){
                        params.width = (int)(w_h_rate*maxHeight);
                        params.height = (int)maxHeight;
                    }else{
                        params.width = (int)maxWidth;
                        params.height = (int)(maxWidth/w_h_rate);
                    }
                    imageView.setLayoutParams(params);
                    // Stored back into the bean so the next call pre-sizes the view to the fitted
                    // size instead of the earlier one.
                    bean.width = params.width;
                    bean.height = params.height;
                    imageView.setImageDrawable(resource);
                }
            }
        });
    }

    public static void loadHistoryImage(final ImageView imageView, final String url){
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Only the width is fixed up front. The same drawable serves as the initial image, Glide's
        // placeholder and its error image, so a failed load leaves it showing at the current size.
        layoutParams.width = CommonUtils.dpToPx(180.0F);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(imageView.getResources().getDrawable(com.tortemex.android.common.R.mipmap.fy_history_item_bg));
        Glide.with(imageView.getContext()).load(url).dontAnimate().placeholder(com.tortemex.android.common.R.mipmap.fy_history_item_bg).error(com.tortemex.android.common.R.mipmap.fy_history_item_bg).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                float imageWidth = resource.getIntrinsicWidth();
                float imageHeight = resource.getIntrinsicHeight();
                float  maxWidth = CommonUtils.dpToPx(180.0F);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = (int)maxWidth;
                // Height keeps the aspect ratio. If 180dp is 540px, a 1080x720 image gives
                // 720/(1080/540) = 360px. There is no tag check here, so the last callback to
                // arrive sets the view.
                params.height = (int)(imageHeight/(imageWidth/maxWidth));
                imageView.setLayoutParams(params);
                imageView.setImageDrawable(resource);
            }
        });
    }

    public static void loadImage(ImageView imageView, String url, int defDrawable){
        Glide.with(imageView.getContext()).load(url).placeholder(defDrawable).error(defDrawable).into(imageView);
    }
}
