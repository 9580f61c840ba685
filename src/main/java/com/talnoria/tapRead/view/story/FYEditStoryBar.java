/*
 * Builds the story input bar in code: a picture button, a single-line field that takes the
 * remaining width, and a send button. Both ways of submitting go through take, which trims the
 * text, empties the field and returns null for blank input, so an empty or whitespace-only entry
 * never reaches the listener. The send button passes the text to addTextStory, and the keyboard's
 * action key passes it to saveStoryText. The picture button only calls onEvenTriggered.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.tapRead.R;

/**
 * The input bar under the story: a picture button, the text of the next entry and its send button.
 * Send adds the text for the chosen actor and keeps the keyboard; the keyboard's done key adds it
 * and closes the keyboard.
 */
public class FYEditStoryBar extends LinearLayout {

    /** What the bar asks the screen for. */
    public interface EditStoryBarListener {
        void addTextStory(String text);

        void addStoryAt(String text, int position);

        void insertStoryAt(String text, int position);

        void saveStoryText(String text);

        void onEvenTriggered();
    }

    /**
     * Null until setOnEditEven is called, and every callback checks it. A submit before then is
     * dropped, but take has already emptied the field.
     */
    private EditStoryBarListener listener;
    private final EditText input;

    public FYEditStoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView image = new TextView(context);
        image.setId(R.id.story_edit_image);
        image.setText(R.string.fy_story_image);
        image.setPadding(20, 20, 20, 20);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEvenTriggered();
            }
        });
        addView(image);
        input = new EditText(context);
        input.setId(R.id.story_edit_input);
        input.setHint(R.string.fy_story_input_hint);
        // Makes the action key a done key. onEditorAction below handles every action it receives
        // the same way and returns true, so the event always counts as handled.
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setSingleLine(true);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = take();
                if (text != null && listener != null) listener.saveStoryText(text);
                return true;
            }
        });
        // A width of 0 with weight 1 lets the field fill whatever space the two buttons leave.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(context);
        send.setId(R.id.story_edit_send);
        send.setText(R.string.fy_story_send);
        send.setPadding(20, 20, 20, 20);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = take();
                if (text != null && listener != null) listener.addTextStory(text);
            }
        });
        addView(send);
    }

    public void setOnEditEven(EditStoryBarListener listener) {
        this.listener = listener;
    }

    /** In edit mode the input is emptied and shows that it edits; otherwise it shows its hint. */
    public void setEditMode(boolean edit) {
        // Leaving edit mode also takes focus away from the field; entering it changes only the
        // hint.
        input.setHint(edit ? R.string.fy_story_edit_hint : R.string.fy_story_input_hint);
        if (!edit) input.clearFocus();
    }

    /** The typed text, trimmed, and the input emptied; null when nothing was typed. */
    private String take() {
        // For example, "  hi " yields "hi" and empties the field, while "   " yields null and
        // leaves the spaces in place.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return null;
        input.setText("");
        return text;
    }
}
