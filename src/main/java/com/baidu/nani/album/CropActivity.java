/*
 * Shows a picked image inside an EditHeadsImageView crop frame. On confirm, it saves the cropped
 * bitmap to the cache directory on a background task and passes the file path to
 * UploadPresenterImpl, which reports back through onUploadDone, showError and hideLoading.
 * Behaviour depends on whether an upload url arrived with the intent. Without one, the result is
 * treated as a new head image, with head-specific toasts, stats chosen by "from", and a
 * HeadImageView update notification. With one, image-upload text is used and the url is handed to
 * the presenter.
 */
package com.baidu.nani.album;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.album.contract.UploadContract;
import com.baidu.nani.album.presenter.UploadPresenterImpl;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.corelib.widget.dialog.CircleLoadingDialog;
import com.baidu.nani.record.CameraHelper;
import com.baidu.nani.widget.EditHeadsImageView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CropActivity extends BaseActivity implements UploadContract.UploadView {
    @BindView(R.id.img_crop)
    EditHeadsImageView mEditHeadsImageView;

    /**
     * Pending save task; it is kept so that onDestroy can cancel it, and onPostExecute clears it.
     */
    private BdAsyncTask<Bitmap, Void, String> cropTask;
    private CircleLoadingDialog loadingDialog;
    private UploadPresenterImpl presenter;
    private String uploadImageUrl;

    /**
     * Launch source from the "from" extra; only 1 and 2 select a stats event after a head upload.
     */
    private int from;

    @Override
    public int getLayoutResId() {
        // The fullscreen flags are set here, as part of supplying the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_crop;
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);

        // Without extras there is no image path, so the screen closes at once, before the
        // presenter is created.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        presenter = new UploadPresenterImpl();
        presenter.bindView(this);

        String imagePath = getIntent().getExtras().getString("path");
        // getInt returns 0 when "from" is absent, and 0 matches neither stats branch.
        from = getIntent().getExtras().getInt("from");

        uploadImageUrl = getIntent().getStringExtra("upload_img_url");
        presenter.setUploadUrl(uploadImageUrl);

        mEditHeadsImageView.setCutImageHeightScale(1.0f);
        // Loading waits for the view's post and one more handler turn, then requests the bitmap at
        // full screen size, so the crop view has been laid out when the image arrives.
        mEditHeadsImageView.post(() -> new Handler().post(() -> {
            class CropImageTarget extends SimpleTarget<Bitmap> {
                public CropImageTarget(int width, int height) {
                    super(width, height);
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mEditHeadsImageView.setImageBitmap(resource);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // Matches the "cut" shared-element name that AlbumActivity passes, and is
                        // set only once the bitmap is shown.
                        mEditHeadsImageView.setTransitionName("cut");
                    }
                }
            }
            CropImageTarget target = ImageLoader.with(this).asBitmap().setStringModel(imagePath)
                    .into(new CropImageTarget(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
        }));
    }

    @OnClick(R.id.txt_crop_cancel)
    public void onBackClick(View view) {
        onBackPressed();

    }

    @OnClick(R.id.txt_crop_sure)
    public void onSureClick(View view) {
        showLoading();

        // The crop view's head bitmap is the single argument. A null bitmap, or anything other
        // than exactly one, yields a null path, and then only the loading dialog is hidden.
        cropTask = new BdAsyncTask<Bitmap, Void, String>() {
            @Override
            protected String doInBackground(Bitmap... bitmap) {
                if (bitmap == null || bitmap.length != 1 || bitmap[0] == null) {
                    return null;
                }

                Bitmap b = bitmap[0];

                // Writes into the cache directory with a name from CameraHelper at quality 80,
                // returning the path that onPostExecute checks for emptiness.
                return FileUtils.saveBitmapToFile(FileUtils.getCacheDir(),
                        CameraHelper.createAvatarPhotoName(), b, 80);
            }

            @Override
            protected void onPostExecute(String s) {
                if (!StringUtils2.isEmpty(s)) {
                    // On success the loading dialog stays up while the upload runs; this method
                    // hides it only on the failure branch.
                    presenter.upload(s);
                } else {
                    hideLoading();
                }

                cropTask = null;
            }
        }.execute(mEditHeadsImageView.getHeadBitmap());
    }

    @Override
    public void onUploadDone() {
        // An empty upload url means head-upload mode; only that mode shows the success toast,
        // reports stats and notifies HeadImageView.
        if (StringUtils2.isEmpty(uploadImageUrl)) {
            showToast(R.string.upload_head_ok);
            if(from == 1){
                StatsReporter.report(new StatsEvent("c12689"));
            }else if(from == 2){
                StatsReporter.report(new StatsEvent("c12690"));
            }
            HeadImageView.notifyHeadUpdated();
        }

        finish();
    }

    @Override
    public void showError(String message) {
        // Head mode falls back to a default failure string when the message is empty; url mode
        // shows the message as given.
        if (StringUtils2.isEmpty(uploadImageUrl)) {
            if (StringUtils2.isEmpty(message)) {
                showToast(R.string.upload_head_fail);
            } else {
                showToast(message);
            }
        } else {
            showToast(message);
        }
    }

    public void showLoading() {
        // The dialog is built once and reused, so its tip text is fixed by the mode at first use.
        // It is not cancelable, so it stays up until hideLoading.
        if (loadingDialog == null) {
            String tip;
            if (StringUtils2.isEmpty(uploadImageUrl)) {
                tip = ResourceUtil.getStringById(R.string.upload_head);
            } else {
                tip = ResourceUtil.getStringById(R.string.upload_img);
            }

            loadingDialog = new CircleLoadingDialog(this, tip);
            loadingDialog.setCancelable(false);
            loadingDialog.create();
        }

        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a save still in progress when the screen is destroyed.
        if (cropTask != null) {
            cropTask.cancel();
        }
    }
}
