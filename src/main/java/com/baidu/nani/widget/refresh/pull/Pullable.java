package com.baidu.nani.widget.refresh.pull;

/**
 * A content that says which ways its refresh layout may pull it.
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();

    boolean isPullEnabled();
}
