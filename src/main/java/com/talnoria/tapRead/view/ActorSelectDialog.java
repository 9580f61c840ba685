/*
 * Builds a dialog with a row of the story's actors, a text field and two buttons. Tapping an actor
 * marks it as selected and redraws the row. Confirm hands the trimmed text and the selected actor
 * to the listener, while the picture button hands over only the actor. The isEdit flag hides the
 * picture button and, on confirm, tells StoryManager that the next inserted text replaces an
 * entry.
 */
package com.talnoria.tapRead.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.manager.StoryManager;

/**
 * Chooses an actor and writes its line, or chooses the actor of a picture. In edit mode the line
 * replaces the entry's text and no picture can be chosen.
 */
public class ActorSelectDialog extends Dialog {

    public interface ActorSelectListener {
        void onImageActorSelected(FYActorBean actorBean);

        void onTextEntered(String text, FYActorBean actorBean);
    }

    private ActorSelectListener listener;
    /**
     * The highlighted actor; it starts as the constructor's actor and stays null if none was given
     * and none is tapped.
     */
    private FYActorBean selected;
    private final LinearLayout actorRow;
    private final EditText input;
    /**
     * Fixed at construction; it hides the picture button and is passed to
     * StoryManager.setReplaceText on confirm.
     */
    private final boolean isEdit;

    public ActorSelectDialog(Activity activity, boolean isEdit, FYActorBean actor) {
        super(activity);
        this.isEdit = isEdit;
        selected = actor;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(40, 40, 40, 40);
        actorRow = new LinearLayout(activity);
        content.addView(actorRow);
        input = new EditText(activity);
        input.setId(R.id.actor_select_input);
        input.setHint(R.string.fy_story_input_hint);
        content.addView(input);
        LinearLayout buttons = new LinearLayout(activity);
        TextView image = new TextView(activity);
        image.setId(R.id.actor_select_image);
        image.setText(R.string.fy_story_image);
        image.setPadding(0, 24, 48, 0);
        image.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then reports selected, which can be null when no actor
                // was picked.
                dismiss();
                if (listener != null) listener.onImageActorSelected(selected);
            }
        });
        buttons.addView(image);
        TextView confirm = new TextView(activity);
        confirm.setId(R.id.actor_select_confirm);
        confirm.setText(R.string.fy_confirm);
        confirm.setPadding(0, 24, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(confirm);
        content.addView(buttons);
        setContentView(content);
        showActors();
    }

    public void setListener(ActorSelectListener listener) {
        this.listener = listener;
    }

    private void showActors() {
        // Rebuilds every cell on each call, so a tap only has to change selected and call this
        // again to move the highlight.
        actorRow.removeAllViews();
        for (final FYActorBean actor : StoryManager.getInstance().getActors()) {
            TextView cell = new TextView(getContext());
            cell.setText(actor.getName());
            cell.setPadding(20, 12, 20, 12);
            // Compares by identity, so only the very object that was passed in or tapped is
            // highlighted, not an equal copy.
            if (actor == selected) cell.setBackgroundResource(R.drawable.fy_actor_chosen_bg);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = actor;
                    showActors();
                }
            });
            actorRow.addView(cell);
        }
    }

    private void confirm() {
        String text = input.getText().toString().trim();
        // Blank input shows a toast and keeps the dialog open.
        if (text.isEmpty()) {
            CommonUtils.showToast(getContext().getString(R.string.fy_story_text_empty), false);
            return;
        }
        dismiss();
        // Set before the listener runs, so an insertTextStory call made from onTextEntered sees
        // the flag and replaces the entry instead of inserting; outside edit mode the flag is
        // reset to false.
        StoryManager.getInstance().setReplaceText(isEdit);
        if (listener != null) listener.onTextEntered(text, selected);
    }
}
