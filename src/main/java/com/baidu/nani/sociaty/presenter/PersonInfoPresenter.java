/*
 * Collects a photo, a real name and an ID number and submits them to accept a union invite.
 * uploadPhotoAndSubmit checks the inputs and the network, decodes the picked image with the image
 * loader, saves it to a file and uploads that file. On upload success it hands the returned photo
 * URL to submitInfo, which fills the shared AcceptInviteRequest with the URL, name and ID and
 * loads it. onViewAttached opens the chain once, and onViewDetached closes it at the empty-bitmap,
 * load-failure, upload-error, submit-success and submit-failure ends.
 */
package com.baidu.nani.sociaty.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.nani.R;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.upload.UploadManager;
import com.baidu.nani.corelib.net.upload.image.PgcImageUploadResult;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.BitmapUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.record.CameraHelper;
import com.baidu.nani.sociaty.request.AcceptInviteRequest;
import com.baidu.nani.sociaty.view.SociatyStatusView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class PersonInfoPresenter {
    private SociatyStatusView personInfoView;
    /**
     * Built once with the thread ids and member id; each submit overwrites only the verify fields,
     * so retries reuse the same ids.
     */
    private AcceptInviteRequest infoRequest;
    private Context context;

    /**
     * The context is used only to start the image load.
     */
    public PersonInfoPresenter(SociatyStatusView personInfoView, Context context, List<String> tids, String memberId) {
        this.personInfoView = personInfoView;
        this.context = context;
        infoRequest = new AcceptInviteRequest(tids, memberId);
    }

    /**
     * Returns at once when there is no view, since every outcome is reported through it. Checks
     * run in a fixed order (picture, name, ID, network) and only the first failing one is shown.
     * For example, with no picture and an empty name, only the picture message appears.
     */
    public void uploadPhotoAndSubmit(final Uri uri, final String name, final String credId) {
        if (personInfoView == null) {
            return;
        }
        if (uri == null) {
            personInfoView.showError(ResourceUtil.getStringById(R.string.please_select_pic));
        } else if (StringUtils2.isEmpty(name)) {
            personInfoView.showError(ResourceUtil.getStringById(R.string.please_input_real_name));
        } else if (StringUtils2.isEmpty(credId)) {
            personInfoView.showError(ResourceUtil.getStringById(R.string.please_input_cred_id));
        } else if (!NetworkUtil.isNetConnected()) {
            personInfoView.showError(ResourceUtil.getStringById(R.string.no_network_title));
        } else {
            // Loading is shown before the asynchronous image decode. The null-bitmap path, a failed
            // decode, the upload error and the submit callbacks each hide it again.
            personInfoView.onViewAttached();
            ImageLoader.with(context).asBitmap()
                    .load(uri)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A null bitmap ends the chain without an error message and only hides
                            // loading.
                            if (resource == null) {
                                if (personInfoView != null) {
                                    personInfoView.onViewDetached();
                                }
                                return;
                            }
                            // The file name returned here is the one handed to the upload.
                            String fileName = BitmapUtils.saveBitmapToFile(CameraHelper.createAvatarPhotoName(), resource, 1024 * 1024, 85);
                            // The upload starts from inside the image callback, so it runs only
                            // after the bitmap is decoded and saved.
                            UploadManager.getInstance().uploadFile("/c/c/nani/uploadPhoto", fileName, new UploadManager.UploadListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    // Only a PgcImageUploadResult carries the photo URL. That URL
                                    // passes through submitInfo's checks again, so an empty URL
                                    // shows the select-picture message.
                                    if (data instanceof PgcImageUploadResult) {
                                        PgcImageUploadResult result = (PgcImageUploadResult) data;
                                        String imageUrl = result.getPhotoUrl();
                                        submitInfo(imageUrl, name, credId);
                                    }
                                }

                                @Override
                                public void onError(String filePath, Throwable throwable) {
                                    if (personInfoView != null) {
                                        personInfoView.showError(ResourceUtil.getStringById(R.string.upload_failed));
                                        personInfoView.onViewDetached();
                                    }
                                }
                            }, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (personInfoView != null) {
                                personInfoView.showError(ResourceUtil.getStringById(R.string.upload_failed));
                                personInfoView.onViewDetached();
                            }
                        }
                    });
        }

    }

    /**
     * Public, and it repeats the name and ID checks because it can be called with any URL. The URL
     * is checked first, so an empty URL together with an empty name shows only the picture
     * message.
     */
    public void submitInfo(final String httpUrl, final String name, final String credId) {
        if (personInfoView != null) {
            if (StringUtils2.isEmpty(httpUrl)) {
                personInfoView.showError(ResourceUtil.getStringById(R.string.please_select_pic));
            } else if (StringUtils2.isEmpty(name)) {
                personInfoView.showError(ResourceUtil.getStringById(R.string.please_input_real_name));
            } else if (StringUtils2.isEmpty(credId)) {
                personInfoView.showError(ResourceUtil.getStringById(R.string.please_input_cred_id));
            } else if (infoRequest != null) {
                // createObservable reads these fields to build the request parameters, so they are
                // set before load.
                infoRequest.setVerifyInfo(httpUrl, name, credId);
                infoRequest.load(new ResultCallback<BaseEntityWrapper>() {
                    @Override
                    public void onSuccess(BaseEntityWrapper baseEntityWrapper) {
                        handleResult(baseEntityWrapper);
                    }

                    public void handleResult(BaseEntityWrapper baseEntityWrapper) {
                        if (personInfoView != null) {
                            personInfoView.dismissLoading();
                            personInfoView.onViewDetached();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errMsg) {
                        if (personInfoView != null) {
                            // An empty server message is not shown, but loading is still hidden.
                            if (!StringUtils2.isEmpty(errMsg)) {
                                personInfoView.showError(errMsg);
                            }
                            personInfoView.onViewDetached();
                        }
                    }

                });
            }
        }

    }

}
