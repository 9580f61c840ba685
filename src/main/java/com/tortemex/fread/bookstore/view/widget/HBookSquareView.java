/*
 * A clickable square book cell. setBean fills a cover, title, heat count, description, category
 * and status from a BookStoreCellBean and keeps its scheme. A click reports statistics and then
 * passes the activity and scheme to ActivityLauncher.openPage. setMobclickAgent supplies the
 * channel type, channel name and position that the click statistics read. setBookImage reads
 * channelType while setBean runs, so setMobclickAgent must be called first for a type 1 cell to
 * report its cover exposure.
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
import com.tortemex.fread.framework.utils.NumberUtils;

import java.util.HashMap;

public class HBookSquareView extends FrameLayout {
    private Activity activity;
    private View itemView;
    private ImageView bookImage;
    private BoldTextView bookName;
    private TextView heatNum;
    private TextView bookDesc;
    private TextView classifyText;
    private TextView stateText;
    /**
     * Route opened on click. It is null until setBean runs and is an empty string when setBean
     * gets a null bean.
     */
    private String scheme;
    /**
     * While it stays -1 the cell matches neither case in the click switch, so a click only opens
     * the page.
     */
    private int channelType = -1;//频道类型
    private String channelName = "";//频道名称
    private int position;//位置下标

    public HBookSquareView(Context context) {
        super(context);
        initView();
    }

    public HBookSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HBookSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout inside this FrameLayout and returns
        // this view, so bindViews looks the children up here.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.fy_h_bookitem_square_layout, this);
        bindViews();
        // The whole cell is the click target. The listener reads scheme, activity and the
        // statistics fields at click time, so it uses the latest setBean and setMobclickAgent
        // values.
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Type 1 sends two reports: this URL event and the home list event below. Type 2
                // sends only the rank event, and any other value sends none.
                if (channelType == 1) {//如果是主频道
                    AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_H_BIG_CLICK", scheme);
                }
                switch (channelType) {
                    case 1://主频道进入引用
                        HashMap<String, String> homeParams = new HashMap<>();
                        // Example: channel name "Boys" at position 3 gives the value
                        // "频道：Boys，位置：3", stored under a key equal to the event name.
                        homeParams.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                        StatisticsUtils.onEvent(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", homeParams);
                        break;
                    case 2://排行榜引用
                        HashMap<String, String> rankMap = new HashMap<>();
                        rankMap.put("IF_BOOK_RANK_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                        StatisticsUtils.onEvent(activity, "IF_BOOK_RANK_LIST_CLICK", rankMap);
                        break;
                }

                ActivityLauncher.openPage(activity, scheme);
            }
        });
    }

    private void bindViews() {
        bookImage = (ImageView) itemView.findViewById(R.id.iv_book_image);
        bookName = (BoldTextView) itemView.findViewById(R.id.tv_book_name);
        heatNum = (TextView) itemView.findViewById(R.id.tv_heat_num);
        bookDesc = (TextView) itemView.findViewById(R.id.tv_book_desc);
        classifyText = (TextView) itemView.findViewById(R.id.tv_book_classify);
        stateText = (TextView) itemView.findViewById(R.id.tv_book_state);
    }

    /**
     * 加载书籍封面图片
     *
     * @param url 图片网络地址
     */
    private void setBookImage(String url) {
        if (bookImage != null) {
            // Only type 1 passes the exposure event name and scheme to the loader. Both branches
            // use the square default icon and the same argument 3.
            if (channelType != 1) {
                ImageUtils.loadImage(bookImage, url == null ? "" : url, false, R.mipmap.fy_bs_square_book_default_icon, 3);
            } else {//首页数据曝光
                ImageUtils.loadImage(bookImage, url == null ? "" : url, 3, R.mipmap.fy_bs_square_book_default_icon, "IF_BOOK_STORE_H_BIG_EXPOSE", scheme);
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
     * 设置热度
     */
    private void setHeatNum(String number) {
        if (heatNum != null) {
            heatNum.setText(formatHeatNum(NumberUtils.toDouble(number)));
        }
    }

    /**
     * 设置书籍简介
     */
    private void setBookDesc(String desc) {
        if (bookDesc != null) {
            bookDesc.setText(desc);
        }
    }

    /**
     * 设置书籍分类信息
     */
    private void setBookClassify(String classify) {
        // INVISIBLE rather than GONE keeps the label's space, so the row does not shift when the
        // category is blank.
        if (NumberUtils.isBlank(classify) && classifyText != null) {
            classifyText.setVisibility(View.INVISIBLE);
        } else {
            if (classifyText != null) {
                classifyText.setVisibility(View.VISIBLE);
                classifyText.setText(classify);
            }
        }
    }

    /**
     * 设置书籍状态文本
     */
    private void setBookState(String statusStr) {
        if (NumberUtils.isBlank(statusStr) && stateText != null) {
            stateText.setVisibility(View.INVISIBLE);
        } else if (stateText != null) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(statusStr);
        }
    }

    /**
     * 设置数据
     */
    public void setBean(Activity activity, BookStoreCellBean cellBean) {
        this.activity = activity;
        // A null bean fills every field with an empty string instead of leaving the previous
        // book's values in place.
        scheme = cellBean == null ? "" : cellBean.getScheme();
        setBookImage(cellBean == null ? "" : cellBean.getImageUrl());
        setBookName(cellBean == null ? "" : cellBean.getTitle());
        setHeatNum(cellBean == null ? "" : cellBean.getHeatNum());
        setBookDesc(cellBean == null ? "" : cellBean.getDesc());
        setBookClassify(cellBean == null ? "" : cellBean.getClassify());
        setBookState(cellBean == null ? "" : cellBean.getBookStateStr());
    }

    /**
     * 统计相关
     *
     * @param channelType 频道类型
     * @param channelName 频道名称
     * @param position    第几个位置
     */
    public void setMobclickAgent(int channelType, String channelName, int position) {
        // This method only stores the values. The click listener reads them later, and
        // setBookImage reads channelType on the next setBean.
        this.channelType = channelType;
        this.channelName = channelName;
        this.position = position;
    }

    /**
     * 格式化热度数
     */
    public String formatHeatNum(double heatNumDouble) {
        // Below 10000 the value is truncated to a whole number, so 9876.5 gives "9876". Negative
        // values also take this branch.
        if (heatNumDouble < 10000) {
            return (int) (heatNumDouble) + "";
        }
        // From 10000 up, the value is divided by 10000, formatted by NumberUtils.formatDecimal and
        // followed by the fy_unit_w string. For example, 25000 becomes formatDecimal(2.5) plus
        // that unit.
        return NumberUtils.formatDecimal(heatNumDouble / 10000) + getResources().getString(R.string.fy_unit_w);
    }
}
