/*
 * Plain data holder for one comment or reply, with its author.
 */
package com.baidu.nani.corelib.data;

/**
 * 评论和回复的Model
 */

public class CommentItemData {
    public String cid;
    public String pid;
    public String tid;
    public String content;
    public UserItemData user;
}
