package com.baidu.nani.share.core;

/**
 * The targets of the share dialogs: the five platforms, copying the link, and the video actions
 * that share the dialog's rows. GENERIC stands for the dialog itself (its cancel button).
 */
public enum SocializeMedia {
    WEIXIN, WEIXIN_MONMENT, QQ, QZONE, SINA, COPY, GENERIC,
    REPORT, DOWNLOAD, UNINTERESTED, DELETE, PUBLIC, PRIVATE, FOLLOW_VIDEO, JOIN_RECORD
}
