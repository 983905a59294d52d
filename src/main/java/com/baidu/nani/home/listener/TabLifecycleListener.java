/*
 * Lets a home tab pause and resume its video playback.
 */
package com.baidu.nani.home.listener;

public interface TabLifecycleListener {

    void pausePlayback();

    void resumePlayback();
}
