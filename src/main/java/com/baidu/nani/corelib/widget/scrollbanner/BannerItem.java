/*
 * Gives each banner page its image URL and the URI reported on click.
 */
package com.baidu.nani.corelib.widget.scrollbanner;

public interface BannerItem {

    String getImageUrl();

    String getJumpUri();
}
