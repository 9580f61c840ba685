/*
 * Displays one comment as a row. The constructors inflate a layout into this frame and cache its
 * child views. setCommentIBean then stores the bean and fills the avatar, nickname, level,
 * content, date and reply count from it. Several helpers read the stored bean again: gender for
 * the default avatar, top and tip flags for the content icon, and the comment id on click. setType
 * records the item type, which decides whether the reply label shows and whether
 * setItemJumpClickListener attaches a click, so setType has to run before
 * setItemJumpClickListener.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.commonlib.view.widget.CenteredImageSpan;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.TimeUtils;

public class CommentItemView extends FrameLayout {

    private View contentView;
    private RelativeLayout headLayout;
    private CircleImageView avatarImage;
    private ImageView vipHeadBgImage;
    private TextView levelText;
    private TextView nickNameText;
    private TextView commentContentText;
    private TextView dateText;
    private View dividerView;
    private CommetIBean commentBean;
    private TextView replyText;

    /**
     * Set by setType. Its default of 0 is the only value that shows the reply label and lets
     * setItemJumpClickListener install a listener.
     */
    private int itemType;

    public CommentItemView(Context context) {
        super(context);
        initView();
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Because a non-null root is passed, the layout is attached to this frame and inflate
        // returns the frame itself, so contentView is this view.
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.fy_comment_item_layout, this);
        findViews();
    }

    private void findViews() {
        headLayout = contentView.findViewById(R.id.rl_head);
        avatarImage = contentView.findViewById(R.id.heard_image);
        vipHeadBgImage = contentView.findViewById(R.id.iv_vip_head_bg);
        levelText = contentView.findViewById(R.id.tv_level);
        nickNameText = contentView.findViewById(R.id.tv_nick_name);
        commentContentText = contentView.findViewById(R.id.tv_comment_content);

        dateText = contentView.findViewById(R.id.tv_date);
        dividerView = contentView.findViewById(R.id.view_divider);
        replyText = contentView.findViewById(R.id.tv_reply);
    }

    /*
     *  @param imageUrl 头像地址 isMonthlyVip 是否月票用户
     * */
    private void updateHeader(String imageUrl, boolean isMonthlyVip) {
        // The header gets fresh wrap-content params on every bind. The top margin values are
        // applied as pixels directly: 4 when the VIP frame shows, 28 otherwise.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(0, isMonthlyVip ? 4 : 28, 0, 0);
        headLayout.setLayoutParams(relativeLayoutParams);

        vipHeadBgImage.setVisibility(isMonthlyVip ? View.VISIBLE : View.GONE);

        // The avatar is 25dp square inside the VIP frame and 30dp without it, centered in the
        // header layout.
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(isMonthlyVip?25:30), CommonUtils.dpToPx(isMonthlyVip?25:30));
        headerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarImage.setLayoutParams(headerLayoutParams);

        // 没有评论数据时按男性头像处理
        boolean isMan = commentBean == null || commentBean.getSex() == 0;
        // The second argument is picked from a two-by-two choice of VIP status and gender; for
        // example, a monthly VIP with sex other than 0 gets the default VIP woman avatar.
        avatarImage.setImageUrl(imageUrl, isMonthlyVip
                ?isMan ? R.mipmap.ic_headers_default_vip_man : R.mipmap.ic_headers_default_vip_woman
                :isMan ? R.mipmap.ic_headers_default_man : R.mipmap.ic_headers_default_woman
        );
        // Without an avatar URL the frame image depends on gender; with one, the shared frame is
        // used. The frame is set even when it was just hidden.
        vipHeadBgImage.setBackgroundResource(StringUtils.isEmpty(imageUrl)?isMan ? R.mipmap.ic_headers_vip_man : R.mipmap.ic_headers_vip_woman:R.mipmap.ic_vip_have_headers_bg);

    }

    private void setTvLevel(String level) {
        // An empty or null level shows as "Lv1".
        if (StringUtils.isEmpty(level)) {
            level = "1";
        }
        levelText.setText("Lv" + level);
    }

    private void setTvNickName(String nickName) {
        nickNameText.setText(nickName == null ? "" : nickName);
    }

    public void setTvReply(String feedCount){
        // A parsed count of zero or below shows the reply label text. Otherwise the count is
        // parsed again with parseNumber and shown through formatCount.
        if(0 >= NumberUtils.parseInt(feedCount)){
            replyText.setText(getResources().getString(R.string.fy_reply));
        }else{
            replyText.setText(NumberUtils.formatCount(NumberUtils.parseNumber(feedCount)));
        }
    }



    private void setTvCommentContent(String content) {
        // The fy_comment_jing_icon comes from isTop "1", but any isTip of "1", "2" or "3"
        // overrides it. Width starts at 16dp, becomes 42dp for tip "2" and 30dp for tip "3", and
        // height is always 16dp. For example, isTop "1" with isTip "3" shows the month icon at 30
        // by 16dp.
        int icon = commentBean!=null &&  "1".equals(commentBean.getIsTop())?R.mipmap.fy_comment_jing_icon:0;
        int width = CommonUtils.dpToPx(16.0F);
        if(commentBean != null ){
             if("1".equals(commentBean.getIsTip())){
                 icon = R.mipmap.fy_comment_reward_icon;
             }else if("2".equals(commentBean.getIsTip())){
                 icon = R.mipmap.fy_comment_recommend;
                 width = CommonUtils.dpToPx(42.0F);
             }else if("3".equals(commentBean.getIsTip())){
                width = CommonUtils.dpToPx(30.0F);
                icon = R.mipmap.fy_comment_month;
            }
        }
        if(icon != 0){
            // Two leading spaces are added: the first is replaced by the image span and the second
            // separates the icon from the text.
            SpannableString  spannableString = new SpannableString("  " + content);
            Drawable drawable = getResources().getDrawable(icon);
            //这里设置图片的大小
            drawable.setBounds(0, 0, width, CommonUtils.dpToPx(16.0F));
            //下面这个0表示要替换的字符地址
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            commentContentText.setText(spannableString);
        }else{
            commentContentText.setText(content == null ? "" : content);
        }
    }

    private void setTvDate(String commentDate) {
        // The raw date string goes through TimeUtils.formatTimestamp; a null bean passes an empty
        // string.
        dateText.setText(TimeUtils.formatTimestamp(commentDate));
    }


    public void setDividerVisiable(int visiable) {
        if (dividerView != null) {
            dividerView.setVisibility(visiable);
        }
    }

    private void setTvReplyVisiable(int visiable) {
        if (replyText != null) {
            replyText.setVisibility(visiable);
        }
    }

    public void setType(int itemType) {
        this.itemType = itemType;
        // INVISIBLE, unlike GONE, keeps the reply label's space in the layout for non-zero types.
        setTvReplyVisiable(itemType == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCommentIBean(CommetIBean bean) {
        this.commentBean = bean;
        // commentBean is assigned first because updateHeader and setTvCommentContent read it. A
        // null bean gives empty strings and a non-VIP header.
        updateHeader(bean == null ? "" : bean.getUserIcon(), bean == null ? false : bean.getIsMonthly());
        setTvNickName(bean == null ? "" : bean.getUserName());
        setTvLevel(bean == null ? "" : bean.getUserLevel());
        setTvCommentContent(bean == null ? "" : bean.getCmContent());
        setTvDate(bean == null ? "" : bean.getCmDate());
        setTvReply(bean == null ? "" : bean.getFeedCount());

    }

    public void setMaxLines(int lines) {
        if (commentContentText != null) {
            commentContentText.setMaxLines(lines);
        }
    }

    /**
     * A listener is attached only when itemType is 0 at the time of this call. For other types, a
     * listener attached earlier stays in place.
     */
    public void setItemJumpClickListener(String bookId) {
        if (itemType == 0) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, CommentItemView.class);
                    // The comment id is read from commentBean when the click happens, so the bean
                    // bound last is used, while bookId is fixed by this call.
                    ActivityLauncher.startCommentAndReply(getContext(), commentBean == null ? "" : commentBean.getCmID(), bookId);
                }
            });
        }
    }

}
