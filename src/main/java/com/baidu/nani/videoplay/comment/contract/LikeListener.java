/*
 * Reports a like or unlike on a comment, identified by pid and cid.
 */
package com.baidu.nani.videoplay.comment.contract;

public interface LikeListener {
    void onLikeChanged(String pid, String cid, boolean like);
}
