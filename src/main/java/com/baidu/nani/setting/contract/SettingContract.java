/*
 * Pairs an avatar presenter with a view that can start taking a photo or picking an image from the
 * gallery.
 */
package com.baidu.nani.setting.contract;

import com.baidu.nani.corelib.operation.Presenter;

public interface SettingContract {

    interface AvatarPresenterContract extends Presenter{
    }

    interface AvatarPickerView{
        void takePhoto();
        void pickFromGallery();
    }

}
