package com.baidu.nani.record.common;

/**
 * The music clip view's event listener. The clip view keeps it for its owner; nothing in the app
 * reports through it yet, so it has no calls of its own.
 */
public interface ClipEventListener {
}
