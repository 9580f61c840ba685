/*
 * A small horizontal book card. At construction it inflates its layout, caches the child views and
 * installs a click handler. setBean stores the activity and scheme and fills the cover, title,
 * author, description, category and status from a BookStoreCellBean. setMobclickAgent sets the
 * analytics type, channel and position that the click handler and the cover loader read, so it
 * must run before setBean for cover exposure to be tracked. A click reports an event chosen by
 * that type (home, rank, finished list or category) and then opens the stored scheme.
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
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.SafeClickListener;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.StringUtils;

import java.util.HashMap;

public class HBookItemSmallView extends FrameLayout {
    /**
     * Stays -1 until setMobclickAgent runs. Types 1 to 4 each report a different click event, and
     * only type 1 also tracks cover exposure.
     */
    private int mobclickType = -1;
    private String mobclickChannel = "";
    private int position;

    private View rootView;
    private Activity activity;
    private ImageView coverImage;
    private BoldTextView nameText;
    private TextView descText;
    private TextView authorText;
    private TextView classifyText;
    private TextView stateText;
    private ImageView rankLabelImage;
    private ImageView vipFreeLabelImage;
    private String scheme;


    public HBookItemSmallView(Context context) {
        super(context);
        initView();
    }

    public HBookItemSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HBookItemSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_h_bookitem_small_layout, this);
        findViews();
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                switch (mobclickType){
                    case 1:// 首页 IF_BOOK_STORE_HOME_LIST_CLICK
                        // The home type sends a URL event with the scheme before the list event
                        // with channel and position.
                        AnalyticsReporter.reportUrlEvent(this, "IF_BOOK_STORE_H_SMALL_CLICK", scheme);
                        HashMap<String,String> homeParams = new HashMap<>();
                        homeParams.put("IF_BOOK_STORE_HOME_LIST_CLICK","频道：" + mobclickChannel + "，位置：" + position);
                        StatisticsUtils.onEvent(activity,"IF_BOOK_STORE_HOME_LIST_CLICK", homeParams);
                        break;
                    case 2:// 阅读榜 IF_BOOK_RANK_LIST_CLICK
                        HashMap<String,String> rankParams = new HashMap<>();
                        rankParams.put("IF_BOOK_RANK_LIST_CLICK","频道：" + mobclickChannel + "，位置：" + position);
                        StatisticsUtils.onEvent(activity,"IF_BOOK_RANK_LIST_CLICK", rankParams);
                        break;
                    case 3://找完结
                        HashMap<String,String> finishParams = new HashMap<>();
                        // Types 3 and 4 record only the position, not the channel; for example,
                        // position 5 gives "位置：5".
                        finishParams.put("IF_BOOK_FINISH_LIST_CLICK","位置：" + position);
                        StatisticsUtils.onEvent(activity,"IF_BOOK_FINISH_LIST_CLICK", finishParams);
                        break;
                    case 4://分类
                        HashMap<String,String> classfyParams = new HashMap<>();
                        classfyParams.put("IF_BOOK_CLASSIFY_LIST_CLICK","位置：" + position);
                        StatisticsUtils.onEvent(activity,"IF_BOOK_CLASSIFY_LIST_CLICK", classfyParams);
                        break;
                }
                // The page opens after any reporting, for every type including the unset -1. The
                // activity comes from the latest setBean call.
                ActivityLauncher.openPage(activity,scheme);
            }
        });
    }

    private void findViews(){
        coverImage = rootView.findViewById(R.id.iv_book_image);
        nameText = rootView.findViewById(R.id.tv_book_name);
        authorText = rootView.findViewById(R.id.tv_book_author);
        descText = rootView.findViewById(R.id.tv_book_desc);
        classifyText = rootView.findViewById(R.id.tv_book_classify);
        stateText = rootView.findViewById(R.id.tv_book_state);
        rankLabelImage = rootView.findViewById(R.id.iv_rank_label);
        vipFreeLabelImage = rootView.findViewById(R.id.iv_vipfree_label);

    }


    /**
     * 设置书籍封面
     */
    private void setBookImage(String bookImage){
        if(coverImage == null){
            return;
        }

        // Only type 1 loads the cover through loadExposeImage with the small-card exposure event
        // and the scheme. Other types use a plain load with the same placeholder.
        if(mobclickType == 1){
            ImageUtils.loadExposeImage(coverImage,bookImage == null ? "" : bookImage,
                3, R.mipmap.fy_small_book_default_icon,"IF_BOOK_STORE_H_SMALL_EXPOSE",scheme);
        }else{
            ImageUtils.loadImage(coverImage,bookImage == null ? "" : bookImage,
                3, R.mipmap.fy_small_book_default_icon);
        }


    }

    /**
     * 设置书籍名称
     */
    private void setBookName(String bookName){
        if(nameText != null){
            nameText.setText(bookName);
        }
    }

    /**
     * 设置书籍作者
     */
    private void setBookAuthor(String bookAuthor){
        if(authorText != null){
            authorText.setText(bookAuthor);
        }
    }

    /**
     * 设置书籍标签
     */
    private void setBookDesc(String desc){
        if(descText != null){
            descText.setText(desc);
        }
    }

    /**
     * 设置书籍分类
     */
    private void setBookClassify(String classify){
        // An empty category hides the view with INVISIBLE and keeps its space. A non-empty one
        // makes the view visible again, undoing an earlier hide.
        if(StringUtils.isEmpty(classify) && classifyText != null){
            classifyText.setVisibility(View.INVISIBLE);
            return;
        }

        if(classifyText != null){
            classifyText.setVisibility(View.VISIBLE);
            classifyText.setText(classify);
        }
    }

    /**
     * 设置书籍更新状态
     */
    private void setBookState(String state){
        // An empty state is hidden the same way as an empty category, and a non-empty state is
        // shown again.
        if(StringUtils.isEmpty(state) && stateText != null){
            stateText.setVisibility(INVISIBLE);
            return;
        }

        if(stateText != null){
            stateText.setVisibility(VISIBLE);
            stateText.setText(state);
        }
    }

    /**
     * 设置排行标签
     */
    public void setRankLabelRes(int bgResourceId){
        // The rank label is applied as a background. setBean never touches it, so an earlier value
        // stays until it is replaced.
        if(rankLabelImage !=null ){
            rankLabelImage.setBackgroundResource(bgResourceId);
        }
    }


    //设置 vip 免费标签
    public void setVipFreeLabel(int bookType){
        // Only book type 4 shows the VIP-free label; any other type removes it with GONE.
        if(bookType== 4){
            vipFreeLabelImage.setVisibility(VISIBLE);
        }else{
            vipFreeLabelImage.setVisibility(GONE);
        }
    }



    ////////////////////////// public function ////////////////////////////////////

    /**
     * 设置数据
     */
    public void setBean(Activity activity,BookStoreCellBean bookBean) {
        this.activity = activity;
        // The scheme is stored before the cover loads because the exposure loader receives it for
        // type 1.
        this.scheme = bookBean == null ? "" : bookBean.getScheme();
        this.setBookImage(bookBean == null ? "" : bookBean.getImageUrl());
        this.setBookName(bookBean == null ? "" : bookBean.getTitle());
        this.setBookAuthor(bookBean == null ? "" : bookBean.getAuthor());
        this.setBookDesc(bookBean == null ? "" : bookBean.getDesc());
        this.setBookClassify(bookBean == null ? "" : bookBean.getClassify());
        this.setBookState(bookBean == null ? "" : bookBean.getBookStateStr());


    }


    /**
     * 设置埋点需要的参数
     * @param mobclickType 所在的计量文件类型
     * @param channelName 所在的频道名称
     * @param position 位置
     */
    public void setMobclickAgent(int mobclickType,String channelName,int position){
        // This only stores the values and redraws nothing, so a cover that has already loaded is
        // not switched to exposure tracking.
        this.mobclickType = mobclickType;
        this.mobclickChannel = channelName;
        this.position = position;
    }
}
