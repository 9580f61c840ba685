/*
 * Shows the story's actors as a row of avatar-and-name cells followed by an add button, and tracks
 * which actor is chosen. Every change to the list or to the choice goes through rebuild, which
 * discards all child views and recreates them from actors, so the highlighted cell always matches
 * chosen. A first tap on a cell makes that actor the chosen one and tells StoryManager through
 * setImageActor. A second tap on the same cell hands the actor to the listener. The add button
 * only asks the listener to show its dialog, and the new actor comes back through addActor.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.util.ViewUtils;
import com.talnoria.tapRead.view.manager.StoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The story's actors in a row, then a "+" that adds one. A tap chooses the actor new entries are
 * written for; a tap on the chosen one opens it for editing. A new story starts with a narrator
 * and "me".
 */
public class FYActorBar extends LinearLayout {

    /** What a tap on the bar asks the screen for. */
    public interface ActorBarListener {
        void onActorSelected(FYActorBean actorBean);

        void showAddActorDialog();
    }

    /**
     * Display order of the actors; the constructor seeds a narrator with id 0 and "me" with id 1.
     * getActorBeans returns this same list, so changes made through it show only after the next
     * rebuild.
     */
    private final List<FYActorBean> actors = new ArrayList<>();
    /**
     * Compared by reference in rebuild and in the tap handler. It becomes null when setActors
     * receives an empty list.
     */
    private FYActorBean chosen;
    private ActorBarListener listener;
    /**
     * Created once and added again at the end of the row on every rebuild, because removeAllViews
     * detaches it along with the cells.
     */
    private final TextView addButton;
    /**
     * Kept across rebuilds, which read it to set the add button's visibility.
     */
    private boolean addHidden;

    public FYActorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addButton = new TextView(context);
        addButton.setId(R.id.actor_add);
        addButton.setText(R.string.fy_actor_add);
        addButton.setTextSize(22);
        addButton.setGravity(Gravity.CENTER);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.showAddActorDialog();
            }
        });
        actors.add(new FYActorBean(0, context.getString(R.string.fy_actor_narrator), null));
        actors.add(new FYActorBean(1, context.getString(R.string.fy_actor_me), null));
        chosen = actors.get(0);
        rebuild();
    }

    /**
     * Until this is set, taps on the chosen cell and on the add button do nothing.
     */
    public void setActorBarEven(ActorBarListener listener) {
        this.listener = listener;
    }

    public List<FYActorBean> getActorBeans() {
        return actors;
    }

    public void addActor(FYActorBean actor) {
        actors.add(actor);
        rebuild();
    }

    public void hideAddButton() {
        addHidden = true;
        addButton.setVisibility(GONE);
    }

    public FYActorBean getChooseBean() {
        return chosen;
    }

    /**
     * The current choice stays if the new list still contains it by equals; otherwise it falls to
     * the first actor, or to null for an empty list. A list of exactly MAX_ACTORS entries hides
     * the add button, and one entry fewer shows it again.
     */
    public void setActors(List<FYActorBean> list) {
        actors.clear();
        actors.addAll(list);
        if (!actors.contains(chosen)) chosen = actors.isEmpty() ? null : actors.get(0);
        addHidden = actors.size() >= StoryManager.MAX_ACTORS;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        // The 40dp edge is used for the avatars and the add button, and the padding derives from
        // it: at density 2 it is 80px, giving 16px left and right and 8px top and bottom.
        int size = CommonUtils.dpToPx(40);
        for (final FYActorBean actor : actors) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(size / 5, size / 10, size / 5, size / 10);
            // Only the chosen cell gets a background; the others have none because each rebuild
            // creates fresh cells.
            if (actor == chosen) cell.setBackgroundResource(R.drawable.fy_actor_chosen_bg);
            ImageView avatar = new ImageView(getContext());
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(avatar, new LayoutParams(size, size));
            ViewUtils.loadImage(avatar, actor.getAvatar(), R.drawable.fy_actor_avatar_default);
            TextView name = new TextView(getContext());
            name.setText(actor.getName());
            name.setTextColor(getResources().getColor(R.color.fy_story_text));
            cell.addView(name);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the chosen cell opens it through the listener. A tap on any other
                    // cell changes the choice and redraws, which also removes the tapped cell and
                    // puts a new one in its place.
                    if (actor == chosen) {
                        if (listener != null) listener.onActorSelected(actor);
                    } else {
                        chosen = actor;
                        StoryManager.getInstance().setImageActor(actor, false, -1);
                        rebuild();
                    }
                }
            });
            addView(cell);
        }
        addButton.setVisibility(addHidden ? GONE : VISIBLE);
        addView(addButton, new LayoutParams(size, size));
    }
}
