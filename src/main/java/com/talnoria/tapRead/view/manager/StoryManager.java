/*
 * Keeps one shared draft of a story for the editor screen: the actor list, the entries as
 * FYInditeBean, and flags that say where the next picture or text goes. Screens attach and detach
 * themselves, set an event listener and call the add, insert, edit and remove methods. Each change
 * updates the entry list first and then tells the listener. Pictures are uploaded before they
 * become entries, saveStory sends the entries and actors as JSON, and attaching a new screen
 * always clears the previous draft.
 */
package com.talnoria.tapRead.view.manager;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.helper.Navigator;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.model.FYStoryBean;
import com.talnoria.tapRead.request.ChaptersRequest;
import com.talnoria.tapRead.request.ImageUploadRequest;
import com.talnoria.tapRead.request.SaveBookRequest;
import com.talnoria.tapRead.request.holder.StringHolder;
import com.talnoria.tapRead.view.listener.StoryEventListener;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.PrefUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the story being written: its actors (at most MAX_ACTORS) and its entries. It loads a
 * chapter, uploads the pictures of image entries and avatars, and saves the story, telling the
 * attached editor screen every change.
 * The boolean of the text calls is keepInput: true when the text came from the input bar, which
 * then stays open for the next line; false closes it.
 */
public class StoryManager {

    public static final int MAX_ACTORS = 8;

    /**
     * Created lazily on the first getInstance call; every screen shares this one draft.
     */
    private static StoryManager instance;

    /**
     * The attached screen, used for network requests and for finishing; null after detach.
     */
    private AppCompatActivity activity;
    private StoryEventListener listener;
    private List<FYActorBean> actors = new ArrayList<>();
    private final List<FYInditeBean> stories = new ArrayList<>();
    private FYChaptersBean chapter;
    private String bookId;
    /** The image entry a new picture replaces, when editImage is set. */
    private boolean editImage;
    private int editPosition = -1;
    /** The actor of pictures added at the end: the one chosen on the actor bar. */
    private FYActorBean barActor;
    /** The actor and position of the next picture inserted from the entry menu. */
    private FYActorBean imageActor;
    private int imagePosition = -1;
    /** Set by the actor dialog in edit mode: the next inserted text replaces the entry there. */
    private boolean replaceText;

    public static StoryManager getInstance() {
        if (instance == null) instance = new StoryManager();
        return instance;
    }

    /** Forgets the draft. */
    public void clear() {
        // Assigns a new list instead of clearing the old one, so a list returned earlier by
        // getActors keeps its contents.
        actors = new ArrayList<>();
        stories.clear();
        chapter = null;
        bookId = null;
        editImage = false;
        barActor = null;
        imageActor = null;
        replaceText = false;
    }

    public void setActors(List<FYActorBean> actors) {
        this.actors = new ArrayList<>(actors);
        // The bar's actor defaults to the first actor only when none has been chosen yet.
        if (barActor == null && !this.actors.isEmpty()) barActor = this.actors.get(0);
    }

    public List<FYActorBean> getActors() {
        return actors;
    }

    public void attachActivity(AppCompatActivity activity) {
        // a new editor screen starts a new draft
        clear();
        this.activity = activity;
    }

    public void detachActivity(Activity activity) {
        // Only the attached screen can detach itself, so an old screen that is closing does not
        // drop a newer one that has already attached.
        if (this.activity == activity) {
            this.activity = null;
            listener = null;
        }
    }

    public void setStoryEventListener(StoryEventListener listener) {
        this.listener = listener;
    }

    /** Loads chapter cid of book bid (a new chapter when cid is null) into the draft. */
    public void loadStory(String bid, String cid) {
        // bid is kept until the reply arrives; a book id returned with the chapter then replaces
        // it.
        bookId = bid;
        new ChaptersRequest(activity, new DataCallback() {
            @Override
            public void success(Object data) {
                chapter = (FYChaptersBean) data;
                if (chapter.getBid() != null) bookId = chapter.getBid();
                if (chapter.getActors() != null && !chapter.getActors().isEmpty()) {
                    setActors(chapter.getActors());
                    // A loaded chapter that has actors always resets the bar's actor to the first
                    // one, which setActors alone does not do.
                    barActor = actors.get(0);
                }
                stories.clear();
                if (chapter.getStory() != null) {
                    for (FYStoryBean story : chapter.getStory()) {
                        // Each entry is linked to the actor with the matching id, or to the first
                        // actor when none matches.
                        stories.add(toIndite(story, actorOf(story.getActor())));
                    }
                }
                // The listener gets a copy, so its changes do not touch the draft's list.
                if (listener != null) listener.onStoriesLoaded(chapter, new ArrayList<>(stories));
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(message, false);
            }
        }, bid, cid);
    }

    /**
     * Saves the draft. With exit the editor closes afterwards (at once when there is nothing to
     * save); otherwise the publish screen opens for the saved chapter, in its place. The saved
     * chapter is remembered for the Me tab's story row.
     */
    public void saveStory(final boolean exit) {
        // Leaving with no entries closes the screen without sending a request.
        if (exit && stories.isEmpty()) {
            activity.finish();
            return;
        }
        List<FYStoryBean> story = new ArrayList<>();
        for (FYInditeBean bean : stories) story.add(bean.getStoryBean());
        Gson gson = new Gson();
        new SaveBookRequest(activity, new DataCallback() {
            @Override
            public void success(Object data) {
                JSONObject saved = (JSONObject) data;
                bookId = saved.optString("bid");
                // Written before the activity check, so the saved ids are kept even after the
                // screen has gone.
                PrefUtils.putString("key_story_bid", bookId);
                PrefUtils.putString("key_story_cid", saved.optString("cid"));
                if (activity == null) return;
                if (exit) {
                    activity.finish();
                } else {
                    Navigator.openMeta(activity, chapter, bookId, saved.optString("cid"));
                    activity.finish(); // the draft is saved; publishing clears it
                }
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(message, false);
                // A failed save still closes the screen when leaving; otherwise the screen stays
                // open and shows the toast.
                if (exit && activity != null) activity.finish();
            }
        }, gson.toJson(story), gson.toJson(actors), chapter == null ? null : chapter.getBookname(), bookId);
    }

    /** Adds a new actor, or shows the changes of one already in the story. */
    public void saveActor(FYActorBean actor) {
        // contains uses equals, so an actor already in the list is not added again; the listener
        // only redraws the entries, which then show the changed actor.
        if (actors.contains(actor)) {
            if (listener != null) listener.onStoriesLoaded(chapter, new ArrayList<>(stories));
            return;
        }
        if (listener != null) listener.addActorToBar(actor);
        // The list that saveStory sends holds at most MAX_ACTORS actors; the bar is told about the
        // actor before this check.
        if (actors.size() < MAX_ACTORS) actors.add(actor);
    }

    /** An id no actor of the story has. */
    public int newActorId() {
        int id = 0;
        // Returns one more than the highest id: ids 0 and 3 give max(0,1)=1, then max(1,4)=4. With
        // no actors the result is 0.
        for (FYActorBean actor : actors) id = Math.max(id, actor.getId() + 1);
        return id;
    }

    /** The next picture added replaces the image entry at position, when edit is set. */
    public void setEditImage(boolean edit, int position) {
        editImage = edit;
        editPosition = position;
    }

    /** The actor of the next picture: inserted at index when insert is set, else the bar's choice. */
    public void setImageActor(FYActorBean actor, boolean insert, int index) {
        if (insert) {
            imageActor = actor;
            // imageActor takes priority over the bar's actor in addImage until finishInsert clears
            // it.
            imagePosition = index;
        } else {
            barActor = actor;
        }
    }

    /** Marks the next inserted text as the new text of the entry at its position. */
    public void setReplaceText(boolean replace) {
        replaceText = replace;
    }

    public void insertTextStory(String text, FYActorBean actor, boolean keepInput, int index) {
        // One call consumes the flag: the text then replaces the entry at index, and an index out
        // of range changes nothing.
        if (replaceText) {
            replaceText = false;
            setStoryAt(text, keepInput, index);
            return;
        }
        FYInditeBean bean = toIndite(new FYStoryBean(actor.getId(), text, null), actor);
        // Clamps the index, so -1 becomes 0, and 10 with four entries becomes 4, which appends.
        int at = Math.min(Math.max(index, 0), stories.size());
        stories.add(at, bean);
        if (listener != null) {
            listener.insertStory(bean, at);
            if (!keepInput) listener.exitEditMode();
        }
    }

    public void addTextStory(String text, FYActorBean actor, boolean keepInput) {
        // A null actor falls back to the bar's actor.
        if (actor == null) actor = barActor;
        FYInditeBean bean = toIndite(new FYStoryBean(actor.getId(), text, null), actor);
        stories.add(bean);
        if (listener != null) {
            listener.addStory(bean);
            if (!keepInput) listener.exitEditMode();
        }
    }

    /** Gives the text entry at position a new text. */
    public void setStoryAt(String text, boolean keepInput, int position) {
        // An out-of-range position is ignored, and the listener is not told.
        if (position < 0 || position >= stories.size()) return;
        FYInditeBean bean = stories.get(position);
        // Only the text changes; the entry keeps its actor and its picture field.
        bean.getStoryBean().setText(text);
        if (listener != null) {
            listener.updateStory(bean, position);
            if (!keepInput) listener.exitEditMode();
        }
    }

    public void finishEdit() {
        editImage = false;
        editPosition = -1;
        if (listener != null) listener.exitEditMode();
    }

    public void finishInsert() {
        imageActor = null;
        imagePosition = -1;
        if (listener != null) listener.exitEditMode();
    }

    /** Removes the entry at position, as the list did. */
    public void removeStory(int position) {
        // The listener is not told; an out-of-range position changes nothing.
        if (position >= 0 && position < stories.size()) stories.remove(position);
    }

    /** Uploads a cropped picture as an actor's avatar, for the actor dialog. */
    public void editImage(String path) {
        upload("avatar", path, new StringHolder() {
            @Override
            public void success(Object data) {
                // The uploaded address goes to the listener, and no entry is created.
                if (listener != null) listener.setDialogText((String) data);
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(AppContext.context.getString(R.string.fy_uploading_a_picture_failure), false);
            }
        });
    }

    /**
     * Uploads a picture as an image entry: it replaces the entry set by setEditImage, goes where
     * setImageActor put it, or else is added at the end for the bar's actor.
     */
    public void addImage(String path) {
        upload("content", path, new StringHolder() {
            @Override
            public void success(Object data) {
                String url = (String) data;
                // Replacing comes first and needs a position that is still inside the list;
                // otherwise an insert is tried, then an append.
                if (editImage && editPosition >= 0 && editPosition < stories.size()) {
                    FYInditeBean old = stories.get(editPosition);
                    // The new entry keeps the replaced entry's actor and has an address but no
                    // text.
                    FYInditeBean bean = toIndite(new FYStoryBean(old.getActorBean().getId(), null, url), old.getActorBean());
                    stories.set(editPosition, bean);
                    if (listener != null) listener.updateStory(bean, editPosition);
                    finishEdit();
                } else if (imageActor != null) {
                    FYInditeBean bean = toIndite(new FYStoryBean(imageActor.getId(), null, url), imageActor);
                    int at = Math.min(Math.max(imagePosition, 0), stories.size());
                    stories.add(at, bean);
                    if (listener != null) listener.insertStory(bean, at);
                    // Clears imageActor and imagePosition, so the next picture goes back to the
                    // bar's actor, and leaves edit mode.
                    finishInsert();
                } else {
                    FYInditeBean bean = toIndite(new FYStoryBean(barActor.getId(), null, url), barActor);
                    stories.add(bean);
                    // An append leaves edit mode as it is.
                    if (listener != null) listener.addStory(bean);
                }
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(AppContext.context.getString(R.string.fy_uploading_a_picture_failure), false);
            }
        });
    }

    private void upload(String type, String path, StringHolder holder) {
        // A null path fails at once through the holder, and no request is made.
        if (path == null) {
            holder.fail(null);
            return;
        }
        new ImageUploadRequest(activity, holder, type, new File(path));
    }

    private FYActorBean actorOf(int id) {
        for (FYActorBean actor : actors) {
            if (actor.getId() == id) return actor;
        }
        // Unknown ids fall back to the first actor; when there are no actors, the entry gets null.
        return actors.isEmpty() ? null : actors.get(0);
    }

    private static FYInditeBean toIndite(FYStoryBean story, FYActorBean actor) {
        FYInditeBean bean = new FYInditeBean();
        bean.setActorBean(actor);
        bean.setStoryBean(story);
        // An entry is a picture exactly when its story has a non-empty image address.
        bean.setIcon(story.getImg() != null && !story.getImg().isEmpty());
        return bean;
    }
}
