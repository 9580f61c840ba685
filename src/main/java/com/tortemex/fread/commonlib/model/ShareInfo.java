/*
 * Mutable share payload whose title and text come from string resources when the object is
 * created, while the icon and link start as empty strings rather than null.
 */
package com.tortemex.fread.commonlib.model;

import com.tortemex.android.common.R;
import com.tortemex.fread.framework.AppContext;

/**
 * 分享信息: what a share shows. The title and text start as the app's own, which ShareInfoTask keeps
 * when the server sends none.
 */
public class ShareInfo {

    /**
     * These initializers read AppContext.context, so that context must already be set before any
     * ShareInfo is created.
     */
    private String title = AppContext.context.getString(R.string.fy_share_default_title);
    private String content = AppContext.context.getString(R.string.fy_share_default_content);
    private String iconurl = "";
    private String linkurl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
