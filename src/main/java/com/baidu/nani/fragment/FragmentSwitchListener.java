package com.baidu.nani.fragment;

/**
 * Implementers receive a refresh request and an active/inactive flag.
 */
public interface FragmentSwitchListener {
    void onRefresh();
    void setActiveState(boolean isActive);
}
