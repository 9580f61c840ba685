/*
 * Carries exit-gift data: a title and content text, an icon and picture URL, and two scroll
 * counts. Each setter stores its value without checks, and each getter returns it unchanged.
 */
package com.tortemex.android.model;

public class ExitGiftInfo {

    private String gifTitle;
    private String gitContent;
    /**
     * Both scroll counts are ints that stay 0 until set, so 0 and unset cannot be told apart.
     */
    private int giftScrolls;
    private String giftIconUrl;
    /**
     * String fields stay null until set.
     */
    private String newPicUrl;
    private int newScrolls;

    public String getGifTitle() {
        return gifTitle;
    }

    public void setGifTitle(String gifTitle) {
        this.gifTitle = gifTitle;
    }

    public String getGitContent() {
        return gitContent;
    }

    public void setGitContent(String gitContent) {
        this.gitContent = gitContent;
    }

    public int getGiftScrolls() {
        return giftScrolls;
    }

    public void setGiftScrolls(int giftScrolls) {
        this.giftScrolls = giftScrolls;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public String getNewPicUrl() {
        return newPicUrl;
    }

    public void setNewPicUrl(String newPicUrl) {
        this.newPicUrl = newPicUrl;
    }

    public int getNewScrolls() {
        return newScrolls;
    }

    public void setNewScrolls(int newScrolls) {
        this.newScrolls = newScrolls;
    }
}
