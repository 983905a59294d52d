/*
 * Callback that receives the integer result of an avatar save attempt.
 */
package com.baidu.nani.setting.listener;

public interface AvatarSaveListener {

    void onAvatarSaved(int avatarId);
}
