/*
 * Callbacks SignPresenter uses to show a sign packet or an error.
 */
package com.baidu.nani.sign.view;

import com.baidu.nani.sign.data.PacketInfo;

public interface SignView {
    void showPacket(PacketInfo data);

    void showError(String errno, String msg);
}
