/*
 * Base of the share params: ShareCore reads the title, content and link for every platform, and
 * the subclasses add a picture.
 */
package com.baidu.nani.share.core.shareparam;

/**
 * What is shared: a title, a text and the link it points to.
 */
public abstract class BaseShareParam {
    protected String title;
    protected String content;
    /**
     * Set only by the constructor; unlike title and content it has no setter.
     */
    protected String targetUrl;

    public BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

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

    public String getTargetUrl() {
        return targetUrl;
    }
}
