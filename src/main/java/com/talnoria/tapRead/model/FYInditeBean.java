/*
 * Holds one story entry as an image bean, extended with the actor and story beans it belongs to.
 * Its isIcon flag, false by default, is what StoryActivity reads to choose between the image and
 * text menu and edit paths.
 */
package com.talnoria.tapRead.model;

public class FYInditeBean extends FYBaseImageBean{

    private FYActorBean actorBean;
    private FYStoryBean storyBean;
    private boolean isIcon = false;

    public boolean isIcon() {
        return isIcon;
    }

    public void setIcon(boolean icon) {
        isIcon = icon;
    }


    public FYActorBean getActorBean() {
        return actorBean;
    }

    public void setActorBean(FYActorBean actorBean) {
        this.actorBean = actorBean;
    }

    public FYStoryBean getStoryBean() {
        return storyBean;
    }

    public void setStoryBean(FYStoryBean storyBean) {
        this.storyBean = storyBean;
    }
}
