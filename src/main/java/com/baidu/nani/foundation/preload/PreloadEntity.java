/*
 * Carries one preload job: index, url and immediate are set at creation, and proxyUrl and cached
 * are filled in by PreloadManager's worker.
 */
package com.baidu.nani.foundation.preload;

class PreloadEntity {
    public String proxyUrl;
    public boolean cached;
    public final int index;
    public final String originalUrl;
    public boolean immediate;

    public PreloadEntity(int index, String url, boolean imediate) {
        this.index = index;
        this.originalUrl = url;
        this.immediate = imediate;
    }
}
