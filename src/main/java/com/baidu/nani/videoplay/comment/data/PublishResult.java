/*
 * Publish response that adds string pid and tid fields to the base result wrapper.
 */
package com.baidu.nani.videoplay.comment.data;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;

public class PublishResult extends BaseEntityWrapper {
    public String pid;
    public String tid;
}
