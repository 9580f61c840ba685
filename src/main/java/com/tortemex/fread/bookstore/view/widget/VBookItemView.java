/*
 * Binds a vertical book cell to its cover, title and author, and opens the cell's scheme on click.
 * Analytics are on only when setMobclickAgent has set type 1. The bind then loads the cover
 * through the exposure-reporting loader, and a click reports the scheme, the channel and the
 * position before opening. setBookStoreCellBean supplies the activity and scheme that the click
 * uses, so a cell must be bound before it is tapped.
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

//竖排书籍：封面，书名，作者，vip 免费标签
public class VBookItemView extends FrameLayout {

    private ImageView bookImage;
    private BoldTextView bookName;
    private TextView bookAuthor;
    private ImageView vipFreeLabel;
    private String scheme;
    private Activity activity;
    private int mobclickType = -1;//埋点使用的数据
    private String channelName = "";
    private int position;//位置下标

    public VBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_layout, this);
        bookImage = itemView.findViewById(R.id.iv_book_image);
        bookName = itemView.findViewById(R.id.tv_book_name);
        bookAuthor = itemView.findViewById(R.id.tv_book_author);
        vipFreeLabel = itemView.findViewById(R.id.iv_vipfree_label);
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only type 1 reports; the default -1 and any other value just open the page.
                if (mobclickType == 1) {//首页使用,统计相关
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_V_ITEM_CLICK", scheme);
                    HashMap<String, String> homeParams = new HashMap<>();
                    // A single parameter carries the channel name and the position in one text
                    // value.
                    homeParams.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", homeParams);
                }
                // Uses the activity and scheme stored by the last setBookStoreCellBean.
                ActivityLauncher.openPage(activity, scheme);
            }
        });
    }

    /**
     * 设置页面数据，展示
     */
    public void setBookStoreCellBean(Activity activity, BookStoreCellBean cellBean) {
        this.activity = activity;
        // A null bean clears the cell: empty scheme, empty image url, and empty title and author.
        scheme = cellBean == null ? "" : cellBean.getScheme();
        String url = cellBean == null || cellBean.getImageUrl() == null ? "" : cellBean.getImageUrl();
        // mobclickType is read here at bind time, which is why setMobclickAgent must come first; a
        // click reads it again when the cell is tapped.
        if (mobclickType == 1) {//首页数据曝光
            ImageUtils.loadExposeImage(bookImage, url, 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_ITEM_EXPOSE", scheme);
        } else {
            ImageUtils.loadImage(bookImage, url, 3, R.mipmap.fy_big_book_default_icon);
        }
        bookName.setText(cellBean == null ? "" : cellBean.getTitle());
        bookAuthor.setText(cellBean == null ? "" : cellBean.getAuthor());
    }

    /**
     * 设置埋点相关信息，需在 setBookStoreCellBean 之前调用
     */
    public void setMobclickAgent(int mobclickType, String channelName, int position) {
        this.mobclickType = mobclickType;
        this.channelName = channelName;
        this.position = position;
    }

    //设置 vip 免费标签，只有 4 显示
    public void setVipFreeLabel(int bookType) {
        // GONE frees the label's space for any type other than 4.
        vipFreeLabel.setVisibility(bookType == 4 ? VISIBLE : GONE);
    }
}
