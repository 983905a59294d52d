/*
 * Starts an AvatarSaver for a chosen image path and turns the saver's integer result into a view
 * action. A result of 0 asks the view to take a photo, 2 asks it to pick from the gallery, and any
 * other value does nothing. onDetach cancels the current saver.
 */
package com.baidu.nani.setting.presenter;

import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.setting.contract.SettingContract;
import com.baidu.nani.setting.listener.AvatarSaveListener;
import com.baidu.nani.setting.task.AvatarSaver;

public class AvatarPresenterImpl implements SettingContract.AvatarPresenterContract,AvatarSaveListener{

    private SettingContract.AvatarPickerView view;

    private AvatarSaver saver;

    @Override
    public void bindView(Object o) {

        attachView((SettingContract.AvatarPickerView) o);
    }

    public void attachView(SettingContract.AvatarPickerView view){

        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

        if(null != saver){
            saver.cancel();
        }
    }

    /**
     * A non-empty path that contains neither "http" nor "avatar_photo" is first passed through
     * HeadImageView.getSizedUrl with size argument 1. Other paths, including empty ones, reach the
     * saver unchanged. Each call replaces the saver field, so only the latest saver is cancelled
     * in onDetach.
     */
    public void saveAvatar(String filePath) {

        String url = filePath;
        if(!StringUtils2.isEmpty(url) && !url.contains("http")
                && !url.contains("avatar_photo")){
            url = HeadImageView.getSizedUrl(url, 1);
        }

        saver = new AvatarSaver(url, this);
        saver.saveAvatar();
    }

    @Override
    public void onAvatarSaved(int avatarId) {

        // Results that arrive while no view is bound are dropped.
        if(view == null){
            return;
        }

        if(avatarId == 0){
            view.takePhoto();
        }else if(avatarId == 2){
            view.pickFromGallery();
        }
    }
}
