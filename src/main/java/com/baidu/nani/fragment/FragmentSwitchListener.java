/*
 * Declares two callbacks: a user grid was shown, and an attention-notice visibility flag.
 */
package com.baidu.nani.fragment;

public interface FragmentSwitchListener {
    void onUserGridShown();
    void onAttentionNotify(boolean visible);
}
