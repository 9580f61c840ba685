/*
 * Lets StoryManager push draft changes to the editor screen: a loaded chapter, entries added at
 * the end or inserted or replaced at a list index, a new actor for the bar, and leaving edit mode.
 */
package com.talnoria.tapRead.view.listener;

import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;

import java.util.List;

/**
 * What StoryManager tells the editor screen about the draft.
 */
public interface StoryEventListener {

    void enterEditMode();

    void exitEditMode();

    void addStory(FYInditeBean inditeBean);

    void insertStory(FYInditeBean inditeBean, int position);

    void updateStory(FYInditeBean inditeBean, int position);

    void addActorToBar(FYActorBean actorBean);

    /** The address of the avatar just uploaded, for the actor dialog. */
    void setDialogText(String text);

    void onStoriesLoaded(FYChaptersBean chapter, List<FYInditeBean> beans);
}
