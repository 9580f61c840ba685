/*
 * A feed row with content text, three image slots, an author and a comment line, filled through
 * chainable setters; setContent returns nothing and ends a chain.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.List;

/**
 * A feed row with up to three images in a line under its text.
 */
public class FYInformationflowItemView extends FrameLayout {

    private TextView contentView;
    private ImageView[] imageViews;
    private TextView authorView;
    private TextView commentView;

    public FYInformationflowItemView(Context context) {
        this(context, null);
    }

    public FYInformationflowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fy_information_flow_item_view, this);
        contentView = (TextView) findViewById(R.id.tv_information_content);
        // Kept in screen order so setImages can pair list index i with slot i.
        imageViews = new ImageView[]{(ImageView) findViewById(R.id.iv_information_image_1),
                (ImageView) findViewById(R.id.iv_information_image_2),
                (ImageView) findViewById(R.id.iv_information_image_3)};
        authorView = (TextView) findViewById(R.id.tv_information_author);
        commentView = (TextView) findViewById(R.id.tv_information_comment);
    }

    public FYInformationflowItemView setAuthor(String author) {
        authorView.setText(author);
        return this;
    }

    /**
     * Fills the slots from the front: with two urls, slots 1 and 2 load and slot 3 is hidden. Urls
     * past the third are ignored, and a null list hides all three.
     */
    public FYInformationflowItemView setImages(List<String> images) {
        for (int i = 0; i < imageViews.length; i++) {
            if (images != null && i < images.size()) {
                imageViews[i].setVisibility(View.VISIBLE);
                ImageUtils.loadImage(imageViews[i], images.get(i), R.mipmap.fy_banner_default_icon);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the row's layout does not
                // shift when fewer images arrive.
                imageViews[i].setVisibility(View.INVISIBLE);
            }
        }
        return this;
    }

    public FYInformationflowItemView setCommentText(String text) {
        commentView.setText(text);
        return this;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
