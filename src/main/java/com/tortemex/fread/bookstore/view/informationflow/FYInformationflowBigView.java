/*
 * A feed row built from an inflated layout with content text, one image, an author and a comment
 * line. Callers fill it through setters that return the view, so calls can chain, ending with
 * setContent.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.framework.utils.ImageUtils;

/**
 * A feed row with one big image under its text, then the author and the comment count.
 */
public class FYInformationflowBigView extends FrameLayout {

    private TextView contentView;
    private ImageView imageView;
    private TextView authorView;
    private TextView commentView;

    public FYInformationflowBigView(Context context) {
        this(context, null);
    }

    public FYInformationflowBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId is called from this constructor, before any subclass fields exist, so
        // overrides must return a constant. The ids looked up next must exist in every layout it
        // returns.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        contentView = (TextView) findViewById(R.id.tv_information_content);
        imageView = (ImageView) findViewById(R.id.iv_information_image);
        authorView = (TextView) findViewById(R.id.tv_information_author);
        commentView = (TextView) findViewById(R.id.tv_information_comment);
    }

    protected int getLayoutId() {
        return R.layout.fy_information_flow_big_view;
    }

    public FYInformationflowBigView setAuthor(String author) {
        authorView.setText(author);
        return this;
    }

    public FYInformationflowBigView setImageUrl(String url) {
        // The image goes through ImageUtils together with the default banner icon resource.
        ImageUtils.loadImage(imageView, url, R.mipmap.fy_banner_default_icon);
        return this;
    }

    public FYInformationflowBigView setCommentText(String text) {
        commentView.setText(text);
        return this;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
