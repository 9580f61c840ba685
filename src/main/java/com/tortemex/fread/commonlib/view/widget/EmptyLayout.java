/*
 * Overlays a page with one of three placeholder panels, loading, empty or error, inflated from a
 * single layout and switched by setState. The constructor reads optional XML attributes for the
 * empty panel's image, message and button text, applies them while inflating and then hides the
 * whole layout. Callers then use showLoading, showEmpty, showError or hideAll, which also start or
 * stop the loading frame animation, and may replace any panel's contents or attach click listeners
 * to them.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.fread.framework.utils.StringUtils;

public class EmptyLayout extends RelativeLayout {
    private ViewGroup loadingRoot;
    private ViewGroup emptyRoot;
    private ViewGroup errorRoot;
    private TextView emptyText;
    private ImageView emptyIcon;
    private TextView emptyButton;

    /**
     * Frame animation taken from the loading image of the default layout; it runs only while the
     * loading panel is shown.
     */
    private AnimationDrawable loadingAnimation;
    private LayoutInflater inflater;

    /**
     * These three hold XML attribute values between init and initViews; null when the attribute is
     * absent or the view was built in code.
     */
    private Drawable emptyDrawable;
    private String emptyDesc;
    private String emptyButtonText;

    public EmptyLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null != attrs) {
            // The attributes must be read before initViews, which applies them to the empty panel.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
            if (null != typedArray) {
                emptyDrawable = typedArray.getDrawable(R.styleable.EmptyLayout_empty_pic_res);
                emptyDesc = typedArray.getString(R.styleable.EmptyLayout_empty_desc_str);
                emptyButtonText = typedArray.getString(R.styleable.EmptyLayout_empty_btn_str);
                typedArray.recycle();
            }
        }
        initViews();
    }

    private void initViews() {
        // Attaching to this makes the three roots descendants of this layout, so findViewById
        // below finds them.
        inflater.inflate(R.layout.layout_empty_loading_error, this);
        loadingRoot = (ViewGroup) findViewById(R.id.loading_root);
        emptyRoot = (ViewGroup) findViewById(R.id.empty_root);
        errorRoot = (ViewGroup) findViewById(R.id.error_root);

        ImageView infoImage = (ImageView) loadingRoot.findViewById(R.id.iv_loading_animation);
        // The cast requires the loading image's drawable in the layout to be an AnimationDrawable;
        // any other drawable throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) infoImage.getDrawable();

        emptyText = (TextView)emptyRoot.findViewById(R.id.tv_empty);
        emptyIcon = (ImageView) emptyRoot.findViewById(R.id.iv_empty);
        emptyButton = (TextView) emptyRoot.findViewById(R.id.tv_btn);

        if (null != emptyDrawable){
            emptyIcon.setImageDrawable(emptyDrawable);
        }

        if (!StringUtils.isEmpty(emptyDesc)){
            emptyText.setText(emptyDesc);
        }

        // With no button text the button becomes INVISIBLE, not GONE, so it still takes its space
        // in the empty panel.
        if (StringUtils.isEmpty(emptyButtonText)){
            emptyButton.setVisibility(View.INVISIBLE);
        } else {
            emptyButton.setText(emptyButtonText);
            emptyButton.setVisibility(View.VISIBLE);
        }

        // The layout starts fully hidden; nothing shows until a show method is called.
        hideAll();
    }

    /**
     * 获取空页面入口控件
     * @return 空页面的根布局
     */
    public ViewGroup getEmptyRoot() {
        return emptyRoot;
    }

    /**
     * 获取错误页面入口控件
     * @return 错误页面的根布局
     */
    public ViewGroup getErrorRoot() {
        return errorRoot;
    }

    public void setEmptyViewRes(int layoutRes) {
        // Inflating with a null parent drops the root's layout_ attributes from the XML; addView
        // then gives the view default layout params.
        setEmptyView(inflater.inflate(layoutRes, null));
    }
    public void setEmptyTvBtnVisiable(int visibility) {
        emptyButton.setVisibility(visibility);
    }

    public void setEmptyView(View view) {
        // Clearing first makes this a replacement: the default image, text and button leave the
        // panel, while emptyIcon, emptyText and emptyButton still refer to them, so setters using
        // those fields no longer change what is shown.
        emptyRoot.removeAllViews();
        emptyRoot.addView(view);
    }

    public void setLoadingViewRes(int layoutRes) {
        setLoadingView(inflater.inflate(layoutRes, null));
    }

    public void setLoadingView(View view) {
        loadingRoot.removeAllViews();
        loadingRoot.addView(view);
    }

    public void setErrorViewRes(int layoutRes) {
        setErrorView(inflater.inflate(layoutRes, null));
    }

    public void setErrorView(View view) {
        errorRoot.removeAllViews();
        errorRoot.addView(view);
    }

    public void setEmptyOnClick(OnClickListener l) {
        if (emptyRoot != null) {
            emptyRoot.setOnClickListener(l);
        }

    }

    public void setEmptyTvBtn(OnClickListener l) {
        if (emptyButton != null) {
            emptyButton.setOnClickListener(l);
        }
    }

    public void setLoadOnClick(OnClickListener l) {
        if (loadingRoot != null) {
            loadingRoot.setOnClickListener(l);
        }
    }

    public void setErrorOnClick(OnClickListener l) {
        if (errorRoot != null) {
            errorRoot.setOnClickListener(l);
        }
    }

    /**
     * One listener serves both the error and empty panels, e.g. a retry action for either case; it
     * replaces any listener set by setErrorOnClick or setEmptyOnClick.
     */
    public void setLoadDataOnClick(OnClickListener l) {
        if (errorRoot != null) {
            errorRoot.setOnClickListener(l);
        }
        if (emptyRoot != null) {
            emptyRoot.setOnClickListener(l);
        }
    }

    public void setEmptyIconVisibility(int visibility) {
        if (emptyIcon != null) {
            emptyIcon.setVisibility(visibility);
        }
    }

    public void setImgEmptyIcon(int res) {
        if (emptyIcon != null) {
            emptyIcon.setImageResource(res);
        }
    }

    public void setEmptyMsg(String msg) {
        if (emptyText != null) {
            emptyText.setText(msg);
        }
    }

    public void showEmpty() {
        setState(1);
        if (null != loadingAnimation && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    public void showLoading() {
        setState(2);
        // Starting only when not running keeps a second showLoading call from restarting the
        // frames from the first one.
        if (null != loadingAnimation && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    public void showError() {
        setState(3);
        if (null != loadingAnimation && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    public void hideAll() {
        setState(0);
        if (null != loadingAnimation && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * Codes: 1 shows the empty panel, 2 loading, 3 error, and any other value hides the three
     * panels and this layout itself with GONE. Each shown case also makes this layout VISIBLE,
     * since hideAll leaves it GONE. Calling setState directly does not start or stop the loading
     * animation; the show methods and hideAll do that.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                this.setVisibility(View.VISIBLE);

                if (null != emptyRoot) {
                    emptyRoot.setVisibility(View.VISIBLE);
                }
                if (null != errorRoot) {
                    errorRoot.setVisibility(View.GONE);
                }

                if (null != loadingRoot) {
                    loadingRoot.setVisibility(View.GONE);
                }
                break;
            case 2:
                this.setVisibility(View.VISIBLE);

                if (null != emptyRoot) {
                    emptyRoot.setVisibility(View.GONE);
                }

                if (null != errorRoot) {
                    errorRoot.setVisibility(View.GONE);
                }
                if (null != loadingRoot) {
                    loadingRoot.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                this.setVisibility(View.VISIBLE);

                if (null != emptyRoot) {
                    emptyRoot.setVisibility(View.GONE);
                }
                if (null != errorRoot) {
                    errorRoot.setVisibility(View.VISIBLE);
                }
                if (null != loadingRoot) {
                    loadingRoot.setVisibility(View.GONE);
                }
                break;
            default:
                this.setVisibility(View.GONE);

                if (null != emptyRoot) {
                    emptyRoot.setVisibility(View.GONE);
                }
                if (null != errorRoot) {
                    errorRoot.setVisibility(View.GONE);
                }
                if (null != loadingRoot) {
                    loadingRoot.setVisibility(View.GONE);
                }
                break;
        }


    }
}
