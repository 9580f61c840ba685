/*
 * Builds, in code, a dialog that edits an actor's name and avatar. Tapping the avatar only asks
 * the listener to pick a picture, and the caller passes the resulting address back through
 * setImage. Confirm runs save, which creates an actor with a fresh id or updates the one given to
 * setActor, then hands it to StoryManager and closes the dialog.
 */
package com.talnoria.tapRead.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.util.ViewUtils;
import com.talnoria.tapRead.view.manager.StoryManager;

/**
 * Creates an actor, or edits the one set: its avatar (a tap picks a picture) and its name.
 */
public class ActorEditDialog extends Dialog {

    public interface ActorEditListener {
        void onPickImage();
    }

    /**
     * Optional; without it, tapping the avatar does nothing.
     */
    private ActorEditListener listener;
    /**
     * Null until setActor is called; while it is null, save creates a new actor.
     */
    private FYActorBean actor;
    /**
     * The last address passed to setImage; it stays null when no picture was set, so a new actor
     * then gets a null avatar.
     */
    private String avatarUrl;
    private final ImageView avatar;
    private final EditText name;

    public ActorEditDialog(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(40, 40, 40, 40);
        int size = CommonUtils.dpToPx(64);
        avatar = new ImageView(activity);
        avatar.setId(R.id.actor_avatar);
        avatar.setImageResource(R.drawable.fy_actor_avatar_default);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPickImage();
            }
        });
        content.addView(avatar, new LinearLayout.LayoutParams(size, size));
        name = new EditText(activity);
        name.setId(R.id.actor_name);
        name.setHint(R.string.fy_actor_name_hint);
        content.addView(name);
        TextView confirm = new TextView(activity);
        confirm.setId(R.id.actor_confirm);
        confirm.setText(R.string.fy_confirm);
        confirm.setPadding(0, 24, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        content.addView(confirm);
        setContentView(content);
    }

    public void setListener(ActorEditListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the name and avatar from actor, so actor must not be null; save later changes this
     * same object in place.
     */
    public void setActor(FYActorBean actor) {
        this.actor = actor;
        name.setText(actor.getName());
        setImage(actor.getAvatar());
    }

    /** The avatar's address, shown at once. */
    public void setImage(String url) {
        avatarUrl = url;
        ViewUtils.loadImage(avatar, url, R.drawable.fy_actor_avatar_default);
    }

    private void save() {
        String text = name.getText().toString().trim();
        // A blank name shows a toast and keeps the dialog open, and nothing is saved.
        if (text.isEmpty()) {
            CommonUtils.showToast(getContext().getString(R.string.fy_actor_name_empty), false);
            return;
        }
        if (actor == null) {
            // A new actor takes the next free id from the shared StoryManager, for example 4 when
            // ids 0 and 3 exist.
            actor = new FYActorBean(StoryManager.getInstance().newActorId(), text, avatarUrl);
        } else {
            // An existing actor is changed in place; when it is already in StoryManager's list,
            // saveActor only asks the screen to redraw the entries.
            actor.setName(text);
            actor.setAvatar(avatarUrl);
        }
        StoryManager.getInstance().saveActor(actor);
        dismiss();
    }
}
