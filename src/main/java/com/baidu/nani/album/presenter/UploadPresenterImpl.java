/*
 * Uploads one local image through UploadManager and turns the outcome into view updates and
 * app-wide events. setUploadUrl decides which endpoint upload uses and what success broadcasts.
 * With a URL set, success posts a crop-upload event with the local path and picture id; without
 * one, it posts an avatar-change event. Errors with certain codes go to LoginManager instead of
 * the view.
 */
package com.baidu.nani.album.presenter;

import com.baidu.nani.album.contract.UploadContract;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.net.upload.image.ImageUploadResult;
import com.baidu.nani.corelib.net.upload.image.UploadedImageInfo;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.StringUtils2;

import org.json.JSONObject;

public class UploadPresenterImpl implements UploadContract.UploadPresenter, UploadManager.UploadListener {

    private UploadContract.UploadView view;
    private String localPath;
    /**
     * Only whether this is empty is used here; it picks the endpoint and the success event, and
     * its content is not sent.
     */
    private String uploadUrl;

    @Override
    public void bindView(Object object) {
        bindView((UploadContract.UploadView) object);
    }

    public void setUploadUrl(String upLoadUrl) {
        uploadUrl = upLoadUrl;
    }

    public void bindView(UploadContract.UploadView iView) {
        this.view = iView;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    public void upload(String localPath) {
        // Stored so onSuccess can put the path into its event; starting a second upload before the
        // first returns overwrites it.
        this.localPath = localPath;
        if (!StringUtils2.isEmpty(uploadUrl)) {
            UploadManager.getInstance().uploadPictureTo("c/s/uploadPicture", false, this.localPath, true,
                    this, null);
        } else {
            //头像上传
            UploadManager.getInstance().uploadPictureTo("c/c/nani/setUserPortrait", false,
                    this.localPath, true, this, null);
        }

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object object) {
        if (view != null) {
            view.hideLoading();
            view.onUploadDone();
            // The close-album event is posted on every successful upload with a bound view, before
            // the event for the specific branch.
            TbEvent.post(Envelope.obtain(ActionCode.ACTION_CLOSE_ALBUM));
            if (!StringUtils2.isEmpty(uploadUrl)) {
                // When the result is not an ImageUploadResult or has no picture info, no crop
                // event is posted, even though the view was already told the upload is done.
                if (object instanceof ImageUploadResult) {
                    ImageUploadResult uploadResult = (ImageUploadResult) object;
                    final UploadedImageInfo imageInfo = uploadResult.getUploadedPicInfo();
                    if (imageInfo != null) {
                        Envelope envelope = Envelope.obtain(ActionCode.ACTION_CROP_AND_UPLOAD_IMG_SUCCESS);
                        envelope.writeObject("crop_img_path", localPath);
                        envelope.writeObject("crop_img_url", imageInfo.getPic_id());
                        TbEvent.post(envelope);
                    }
                }
            } else {
                Envelope envelope = Envelope.obtain(ActionCode.ACTION_AVATAR_CHANGE);
                envelope.writeObject("avatar_path", localPath);
                TbEvent.post(envelope);
            }
        }
    }

    @Override
    public void onError(String filePath, Throwable e) {
        // With no bound view, errors are dropped entirely.
        if (view != null) {
            // Stays null for errors that are not BaseException or whose message fails to parse, so
            // showError can receive null.
            String errorMsg = null;
            if (e instanceof BaseException) {
                try {
                    // The BaseException message is parsed as JSON with "code" and "msg"; optString
                    // yields an empty string for a missing key.
                    JSONObject jsonObject = new JSONObject(e.getMessage());
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    // These codes are handed to LoginManager along with the server message, and
                    // showError is skipped.
                    if ("1".equals(code) || "110000".equals(code)
                            || "1990012".equals(code)) {
                        view.hideLoading();
                        LoginManager.getInstance().onLoginError(msg, true);
                        return;
                    } else {
                        errorMsg = msg;
                    }
                } catch (Exception e1) {
                    LogUtil.printStackTrace(e1);
                }
            }
            view.hideLoading();
            view.showError(errorMsg);
        }
    }
}
