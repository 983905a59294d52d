/*
 * Links the sign request to its view. requestSign starts MasterSignRequest, and the callback
 * forwards either the received packet or the error code and message to the SignView.
 */
package com.baidu.nani.sign.presenter;

import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.sign.data.PacketInfo;
import com.baidu.nani.sign.data.SignResult;
import com.baidu.nani.sign.request.MasterSignRequest;
import com.baidu.nani.sign.view.SignView;

public class SignPresenter {
    private SignView view;
    private MasterSignRequest request;

    public SignPresenter(SignView view) {
        this.view = view;
        request = new MasterSignRequest();
    }

    public void requestSign() {
        // request is set in the constructor, so this check only guards against it being cleared
        // elsewhere.
        if (request != null) {
            request.load(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The cast requires the loader to deliver SignResult.Data; any other non-null
                    // type throws ClassCastException.
                    handleResult((SignResult.Data) data);
                }

                public void handleResult(SignResult.Data data) {
                    // A null result or a result without packet info is dropped, and the view is
                    // not told.
                    if (data != null && data.mPacketInfo != null) {
                        PacketInfo info = data.mPacketInfo;
                        if (view != null) {
                            view.showPacket(info);
                        }
                    }
                }

                @Override
                public void onFailure(String errno, String msg) {
                    if (view != null) {
                        view.showError(errno, msg);
                    }
                }
            });
        }
    }
}
