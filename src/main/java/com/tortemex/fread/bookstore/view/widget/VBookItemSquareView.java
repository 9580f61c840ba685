/*
 * A square vertical book cell showing cover, title and author from a BookStoreCellBean.
 * setBookStoreCellBean keeps the activity and scheme and fills the views. A click sends the home
 * statistics when setMobclickAgent chose type 1, then opens the scheme through ActivityLauncher.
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

//封面，书名，作者
public class VBookItemSquareView extends FrameLayout {

    private View itemView;
    private ImageView bookImage;
    private BoldTextView bookName;
    private TextView bookAuthor;
    private String scheme;
    private Activity activity;
    /**
     * Stays -1 until setMobclickAgent is called. The value 1 enables the click statistics and the
     * cover's exposure report.
     */
    private int mobclickType = -1;//埋点使用的数据
    private String channelName = "";
    private int position;//位置下标

    public VBookItemSquareView(Context context) {
        super(context);
        initView();
    }

    public VBookItemSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookItemSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout inside this FrameLayout and returns
        // this view, so bindViews finds the children here.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_square_layout, this);
        bindViews();
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Type 1 sends the URL event and then the home list event with channel name and
                // position; channel "Boys" at position 2 gives "频道：Boys，位置：2". Other types send
                // neither event.
                if (mobclickType == 1) {//首页使用,统计相关
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_V_SQUARE_CLICK", scheme);
                }

                if (mobclickType == 1) {
                    HashMap<String, String> homeParams = new HashMap<>();
                    homeParams.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", homeParams);
                }

                // The page opens for every type, using the activity and scheme stored by the last
                // setBookStoreCellBean call; before that call both are null.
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
        // Only a cell whose mobclickType is already 1 when setBookStoreCellBean runs reports the exposure.
        if (bookImage != null && mobclickType == 1) {
            ImageUtils.loadImage(bookImage, url == null ? "" : url, 3, R.mipmap.fy_bs_square_book_default_icon, "IF_BOOK_STORE_V_SQUARE_EXPOSE", scheme);
        } else if (bookImage != null) {
            // Other types load the same default icon with the arguments false and 3 and no
            // exposure event.
            ImageUtils.loadImage(bookImage, url == null ? "" : url, false, R.mipmap.fy_bs_square_book_default_icon, 3);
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
        // Call before setBookStoreCellBean; the cover reports its exposure only if this has already
        // set type 1.
        this.mobclickType = mobclickType;
        // Channel name and position are read only on click, so they can still change after
        // binding. Position stays 0 if this method is never called.
        this.channelName = channelName;
        this.position = position;
    }
}
