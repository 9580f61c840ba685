/*
 * A vertical book cell showing cover, title and author. setBookStoreCellBean fills the views and
 * keeps the activity and scheme. A click sends the home statistics when mobclickType is 1 and the
 * book detail statistics when setIsFromBookDetail(true) was called, then opens the scheme with
 * ActivityLauncher. The two settings are independent, so one click can send both sets.
 * setMobclickAgent must be called before setBookStoreCellBean for the cover to report its
 * exposure.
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

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.SafeClickListener;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.HashMap;

//书籍详情-猜你喜欢书籍使用
public class VBookDetailItemView extends FrameLayout {
    private View itemView;
    private ImageView bookImage;
    private BoldTextView bookName;
    private TextView bookAuthor;
    private String scheme;
    private Activity activity;
    /**
     * The value stays -1 until setMobclickAgent is called. A value of 1 turns on the home click
     * statistics and the cover load with two exposure events.
     */
    private int mobclickType = -1;//埋点使用的数据
    private String channelName = "";
    private int position;//位置下标
    /**
     * This flag is set only through setIsFromBookDetail and affects clicks only, not the cover
     * load.
     */
    private boolean fromBookDetail = false;//是否来源书籍详情

    public VBookDetailItemView(Context context) {
        super(context);
        initView();
    }

    public VBookDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_detail_bookitem_layout, this);
        bindViews();
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Both checks test for type 1, so a home cell sends the URL event and then the
                // home list event with channel name and position.
                if (mobclickType == 1) {//首页使用,统计相关
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_V_ITEM_CLICK", scheme);
                }

                if (mobclickType == 1) {//首页进入此类型
                    HashMap<String, String> homeParams = new HashMap<>();
                    homeParams.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", homeParams);
                }

                // This event is reported twice: to StatisticsUtils without parameters and to
                // AnalyticsReporter with the scheme.
                if (fromBookDetail) {
                    StatisticsUtils.onEvent(activity, "IF_LIKE_ALSO_BOOK_DETAIL_CLICK");

                    AnalyticsReporter.reportUrlEvent(this, "IF_LIKE_ALSO_BOOK_DETAIL_CLICK", scheme);
                }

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
     * 加载书籍封面图片
     *
     * @param url 图片网络地址
     */
    private void setBookImage(String url) {
        if (bookImage != null) {
            if (mobclickType != 1) {
                // Outside type 1 the cover loads with the big default icon and no exposure report.
                // Type 1 passes both exposure event names and the scheme.
                ImageUtils.loadImage(bookImage, url == null ? "" : url, 3, R.mipmap.fy_big_book_default_icon);
            } else {//首页数据曝光
                ImageUtils.loadImage(bookImage, url == null ? "" : url, 3, R.mipmap.fy_big_book_default_icon,
                        "IF_BOOK_STORE_V_ITEM_EXPOSE", "IF_LIKE_ALSO_BOOK_DETAIL_EXPOSE", scheme);
            }
        }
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
        // A null bean fills every view with an empty string and leaves the scheme empty.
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
     * 设置是否来源于书籍详情
     */
    public void setIsFromBookDetail(boolean isFromBookDetail) {
        // The flag is read on each click, so it can change after the data is bound.
        fromBookDetail = isFromBookDetail;
    }
}
