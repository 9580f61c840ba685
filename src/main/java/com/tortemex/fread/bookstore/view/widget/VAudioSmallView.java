/*
 * A small vertical audio cell that shows a cover, title and author from a BookStoreCellBean and is
 * sized so three cells share the screen width. setBookStoreCellBean stores the activity and scheme
 * and fills the views. A click sends statistics when setMobclickAgent set type 1, then opens the
 * scheme with ActivityLauncher. The cover's exposure report also depends on type 1 being set when
 * setBookStoreCellBean runs, so setMobclickAgent must be called first.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.SafeClickListener;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.HashMap;

//垂直排列的小图，较小的尺寸
public class VAudioSmallView extends FrameLayout {

    private View itemView;
    private ImageView bookImage;
    private BoldTextView bookName;
    private TextView bookAuthor;
    private String scheme;
    private Activity activity;
    /**
     * The value stays -1 until setMobclickAgent is called. Only 1 turns on the click statistics
     * and the exposure report.
     */
    private int mobclickType = -1;//埋点使用的数据
    private String channelName = "";
    private int position;//位置下标

    public VAudioSmallView(Context context) {
        super(context);
        initView();
    }

    public VAudioSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VAudioSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure runs first so the height measured from the layout is kept; only the
        // width is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWidth = CommonUtils.getScreenWidth();
        int padding = CommonUtils.dpToPx(96);
        // Example: on a 1080 px screen where dpToPx(96) is 288, each cell is (1080 - 288) / 3 =
        // 264 px wide. Integer division drops any remainder, and the width spec from the parent is
        // not used.
        int cellWidth = (screenWidth - padding) / 3;
        this.setMeasuredDimension(cellWidth, this.getMeasuredHeight());
    }

    private void initView() {
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_audio_small_layout, this);
        bindViews();
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Both checks test for type 1, so a home cell sends the URL event and then the
                // home list event with channel name and position. Other types send neither.
                if (mobclickType == 1) {//首页使用,统计相关
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_V_AUDIO_SMALL_CLICK", scheme);
                }

                if (mobclickType == 1) {//首页进入此类型
                    HashMap<String, String> homeParams = new HashMap<>();
                    homeParams.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", homeParams);
                }

                // Navigation runs for every type, using the activity and scheme from the last
                // setBookStoreCellBean call.
                ActivityLauncher.openPage(activity, scheme);
            }
        });
    }

    private void bindViews() {
        bookImage = (ImageView) itemView.findViewById(R.id.iv_book_image);
        bookName = (BoldTextView) itemView.findViewById(R.id.tv_book_name);
        bookAuthor = (TextView) itemView.findViewById(R.id.tv_book_author);
    }

    /**
     * 设置书名
     */
    private void setBookName(String name) {
        if (bookName != null) {
            bookName.setText(name);
        }
    }

    /**
     * 设置作者名
     */
    private void setBookAuthor(String name) {
        if (bookAuthor != null) {
            bookAuthor.setText(name);
        }
    }

    /**
     * 设置页面数据，展示
     */
    public void setBookStoreCellBean(Activity activity, BookStoreCellBean cellBean) {
        this.activity = activity;
        // A null bean sets every field to an empty string, clearing what an earlier bean showed.
        scheme = cellBean == null ? "" : cellBean.getScheme();
        setBookImage(cellBean == null ? "" : cellBean.getImageUrl());
        setBookName(cellBean == null ? "" : cellBean.getTitle());
        setBookAuthor(cellBean == null ? "" : cellBean.getAuthor());
    }

    /**
     * 设置埋点相关信息
     */
    public void setMobclickAgent(int mobclickType, String channelName, int position) {
        this.mobclickType = mobclickType;
        this.channelName = channelName;
        this.position = position;
    }

    /**
     * 加载书籍封面图片
     *
     * @param url 图片网络地址
     */
    private void setBookImage(String url) {
        if (bookImage != null) {
            if (mobclickType != 1) {
                // Both branches pass the same four trailing flags and the square default icon.
                // Only type 1 adds the exposure event name and the scheme.
                ImageUtils.loadImage(bookImage, url == null ? "" : url, false, R.mipmap.fy_bs_square_book_default_icon, 3,
                        false, false, true, true);
            } else {//首页数据曝光
                ImageUtils.loadImage(bookImage, url == null ? "" : url, 3, R.mipmap.fy_bs_square_book_default_icon,
                        "IF_BOOK_STORE_V_AUDIO_SMALL_EXPOSE", scheme, false, false, true, true);
            }
        }
    }
}
