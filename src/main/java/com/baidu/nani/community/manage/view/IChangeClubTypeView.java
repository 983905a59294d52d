package com.baidu.nani.community.manage.view;

/**
 * The screen that switches a club between public and not public.
 */
public interface IChangeClubTypeView {
    /**
     * isChanged is false when the chosen type equals the one the screen was opened with.
     */
    void onClubTypeChanged(boolean isPublic, boolean isChanged);

    void onShowError(String errorCode, String errorMsg);
}
