/*
 * Builds a horizontal popup of four text items; each click closes the menu and calls the matching
 * listener method. The preview item is shown only in icon mode, and the same flag is passed to
 * onAdd. The menu's size can be measured before it is shown, so callers can place it.
 */
package com.talnoria.tapRead.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnoria.tapRead.R;

/**
 * The menu of one entry: add, delete, edit, and preview for a picture.
 */
public class StoryPopupMenu extends PopupWindow {

    public interface StoryPopupListener {
        void onAdd(boolean isIcon);

        void onDelete();

        void onEdit();

        void onPreview();
    }

    private final LinearLayout content;
    private final TextView preview;
    /**
     * Read at click time, so setIconMode must be called before the menu is shown for onAdd to get
     * the right value.
     */
    private boolean iconMode;
    private StoryPopupListener listener;

    public StoryPopupMenu(Activity activity) {
        super(activity);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundResource(R.drawable.fy_story_menu_bg);
        item(activity, R.id.story_menu_add, R.string.fy_menu_add);
        item(activity, R.id.story_menu_delete, R.string.fy_menu_delete);
        item(activity, R.id.story_menu_edit, R.string.fy_menu_edit);
        preview = item(activity, R.id.story_menu_preview, R.string.fy_menu_preview);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Creates one item, adds it to the row in call order and returns it, which lets the
     * constructor keep the preview item.
     */
    private TextView item(Activity activity, final int id, int text) {
        TextView item = new TextView(activity);
        item.setId(id);
        item.setText(text);
        item.setTextColor(activity.getResources().getColor(R.color.fy_story_menu_text));
        item.setPadding(28, 16, 28, 16);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu always closes, even when no listener is set.
                dismiss();
                if (listener == null) return;
                // Any id other than add, delete or edit falls through to onPreview, which only the
                // preview item uses.
                if (id == R.id.story_menu_add) listener.onAdd(iconMode);
                else if (id == R.id.story_menu_delete) listener.onDelete();
                else if (id == R.id.story_menu_edit) listener.onEdit();
                else listener.onPreview();
            }
        });
        content.addView(item);
        return item;
    }

    /** A picture's menu also offers the preview. */
    public void setIconMode(boolean iconMode) {
        this.iconMode = iconMode;
        // GONE takes the item out of the layout, so the measured width shrinks when icon mode is
        // off.
        preview.setVisibility(iconMode ? View.VISIBLE : View.GONE);
    }

    public void setListener(StoryPopupListener listener) {
        this.listener = listener;
    }

    public int getMenuWidth() {
        // Measures the content with no size limits, giving its natural size even before the popup
        // is shown; call this after setIconMode to get the right width.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return content.getMeasuredWidth();
    }

    public int getMenuHeight() {
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return content.getMeasuredHeight();
    }
}
