/*
 * Shows a user's avatar full screen and lets the viewer either save it or, for their own avatar,
 * replace it. onCreate reads the "path" and "user_id" extras and backs out if either is empty.
 * Otherwise it compares the user id with the current uid to decide what the bottom button does,
 * loads the image and registers the photo view callbacks. The change flow checks permissions, then
 * opens a dialog that routes to the album or starts a camera capture. capturedPhotoPath carries
 * the capture file from the dialog to onActivityResult, which hands it to the cut route.
 */
package com.baidu.nani.setting;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.record.CameraHelper;
import com.baidu.nani.setting.contract.SettingContract;
import com.baidu.nani.setting.presenter.AvatarPresenterImpl;
import com.baidu.nani.widget.GalleryPhotoView;

import java.io.File;

/** 查看头像界面 */
public class AvatarActivity extends BaseActivity implements
        GestureDetector.OnDoubleTapListener,
        OnOutsidePhotoTapListener,
        SettingContract.AvatarPickerView,
        GalleryPhotoView.AlphaPercentListener,
        GalleryPhotoView.ExitListener {

    /**
     * The full-screen window flag is set as a side effect each time the layout id is requested.
     */
    @Override
    public int getLayoutResId() {
        // 全屏显示，隐藏状态栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        return R.layout.activity_avatar;
    }

    @Override
    protected int getImmersiveMode() {
        // 沉浸式--占满状态栏
        return 3;
    }

    /**
     * These three views are assigned by AvatarActivity_ViewBinding by id before onCreate uses
     * them.
     */
    @BindView(R.id.img_avatar_avatar)
    GalleryPhotoView mImageView;
    @BindView(R.id.txt_avatar_change)
    TextView mAvatarTextView;
    @BindView(R.id.view_avatar_center)
    View mView;
    private AvatarPresenterImpl avatarPresenter;
    /**
     * 头像链接/本地头像图片地址
     */
    private String avatarPath;
    /**
     * 是否是自己头像
     */
    private boolean isSelfAvatar;
    /**
     * 拍摄的照片
     */
    private String capturedPhotoPath;
    private BdListDialog operateDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化
        if (getIntent() != null && getIntent().getExtras() != null &&
                !StringUtils2.isEmpty(getIntent().getExtras().getString("path")) &&
                !StringUtils2.isEmpty(getIntent().getExtras().getString("user_id"))) {

                avatarPath = getIntent().getExtras().getString("path");
                // A missing flag reads as false, which gives a black background and, through
                // setEnableAnimation below, no photo view animation.
                boolean isTransitions = getIntent().getExtras().getBoolean("is_Transitions", false);
                if (!isTransitions) {
                    getContentView().setBackgroundColor(Color.BLACK);
                }

                avatarPresenter = new AvatarPresenterImpl();
                avatarPresenter.attachView(this);

                // TextUtils.equals returns false when getUid() is null, because user_id is known
                // to be non-empty here, so a missing uid counts as someone else's avatar.
                if (TextUtils.equals(getIntent().getExtras().getString("user_id"), NaniApplication2.getUid())) {
                    // 是自己头像
                    isSelfAvatar = true;
                } else {
                    // 不是自己头像
                    isSelfAvatar = false;
                }
                // 设置保存或修改头像按钮文案
                mAvatarTextView.setText(!isSelfAvatar ? ResourceUtil.getString(R.string.save_photo) : ResourceUtil.getString(R.string.change_avatar));
                // 加载头像地址
                loadAvatar(avatarPath);
                // 图片的最大放大比例
                mImageView.setMaximumScale(2.f);
                // 点击图片外区域退出
                mImageView.setOnOutsidePhotoTapListener(this);
                // 设置双击监听
                mImageView.setOnDoubleTapListener(this);
                // 设置是否消失监听
                mImageView.setOnExitListener(this);
                // 设置透明度监听
                mImageView.setOnAlphaPercentListener(this);
                // 设置是否有动画
                mImageView.setEnableAnimation(isTransitions);

                // Makes the center view a square with sides equal to the screen width, for example
                // 1080 by 1080 on a 1080-pixel-wide screen. Layout params are created when the
                // view has none yet.
                ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth());
                } else {
                    layoutParams.width = ScreenUtils.getScreenWidth();
                    layoutParams.height = ScreenUtils.getScreenWidth();
                }
                mView.setLayoutParams(layoutParams);

        } else {

            // With the setup skipped, avatarPresenter stays null, which is why onChangeClick and
            // onDestroy check it.
            onBackPressed();
        }
    }

    @OnClick(R.id.txt_avatar_change)
    public void onChangeClick(View view) {
        if (isSelfAvatar) {
            //自己头像
            if (PermissionUtil.hasStoragePermission(NaniApplication2.getInstance()) && PermissionUtil.hasCameraPermission(NaniApplication2.getInstance())) {
                showOperateDialog();
            } else {
                // The callback is registered before the request so the result can reach it. It
                // opens the dialog only when requestCode matches the 10014 passed to
                // startRequestPermission below and the permissions were granted.
                addPermissionResultCallback(new BaseActivity.OnPermissionResultCallback() {
                    @Override
                    public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> resultMap, boolean isGranted) {
                        if (requestCode == 10014 && isGranted) {
                            showOperateDialog();
                        }
                    }
                });
                PermissionJudgePolicy judgePolicy = new PermissionJudgePolicy();
                // The list is cleared first so that only storage and camera are requested.
                judgePolicy.clearRequestPermissionList();
                judgePolicy.appendRequestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                judgePolicy.appendRequestPermission(this, "android.permission.CAMERA");
                judgePolicy.startRequestPermission(this, 10014);
            }
        } else {
            //他人头像
            if (avatarPresenter != null) {
                avatarPresenter.saveAvatar(avatarPath);
            }
        }
    }

    @Override
    public void takePhoto() {
        showToast(R.string.save_image_to_album);
    }

    @Override
    public void pickFromGallery() {
        showToast(FileUtils.getSdCardErrorMessage());
    }

    /**
     * 显示底部操作对话框
     */
    private void showOperateDialog() {
        // The dialog is built on the first click and then reused for later ones.
        if (operateDialog == null) {
            // 显示底部操作对话框
            String[] itemsOperate = new String[2];
            itemsOperate[0] = ResourceUtil.getString(R.string.choose_one_from_album);
            itemsOperate[1] = ResourceUtil.getString(R.string.take_photo);
            operateDialog = new BdListDialog(this);
            operateDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            operateDialog.setItemGravity(Gravity.CENTER);
            operateDialog.setGravity(Gravity.BOTTOM);
            operateDialog.setItems(itemsOperate, (dialog, which, targetView) -> {
                // which follows the order of itemsOperate: 0 is the album and anything else is the
                // camera.
                if (which == 0) {
                    // 从相册选择
                    String uri = "com.baidu.nani://album";
                    UriRouter.open(AvatarActivity.this, uri);
                } else {
                    // 拍摄
                    capturedPhotoPath = CameraHelper.getCacheFilePath(CameraHelper.createAvatarPhotoName());
                    if (StringUtils2.isEmpty(capturedPhotoPath)) {
                        // Returning here skips dismiss, so the dialog stays open when no cache
                        // path is available.
                        return;
                    }
                    CameraHelper.startCaptureIntent(AvatarActivity.this, Uri.fromFile(new File(capturedPhotoPath)));
                }
                dialog.dismiss();
            });
            operateDialog.setCancelButton(true, ResourceUtil.getString(R.string.cancel), dialog -> {
                dialog.dismiss();
            });
            operateDialog.build();
        }
        operateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read, so whether the file exists decides if the cut page opens. A
        // cancelled capture with no file opens nothing.
        if (requestCode == 4399) {
            //拍个照片，然后跳转到裁剪页面
            if (!StringUtils2.isEmpty(capturedPhotoPath) && new File(capturedPhotoPath).exists()) {
                Bundle bundle = new Bundle();
                bundle.putString("path", capturedPhotoPath);
                bundle.putInt("from", 2);
                String uri = "com.baidu.nani://cut";
                UriRouter.open(this, uri, bundle);
            }
            // The path is cleared in every case so a later result can't reuse an earlier capture.
            capturedPhotoPath = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Event bus delivery must be on for onAvatarChangedEvent to receive avatar change actions.
        return true;
    }

    /**
     * 头像修改事件回调
     */
    @Receiver(action = ActionCode.ACTION_AVATAR_CHANGE, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onAvatarChangedEvent(Envelope envelope) {
        if (envelope != null) {
            // A null or empty path is ignored by loadAvatar, and the current image stays.
            String path = (String) envelope.readObject("avatar_path");
            loadAvatar(path);
        }
    }

    /**
     * 设置头像
     */
    private void loadAvatar(String path) {
        if (!StringUtils2.isEmpty(path)) {
            if (!path.contains("http") && !path.contains("avatar_photo")) {
                path = HeadImageView.getAvatarUrl(path, 1);
            }
            ImageLoader.with(this).loadModel(path).into(mImageView);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate backed out before the presenter was
        // created.
        if (avatarPresenter != null) {
            avatarPresenter.onDetach();
        }
        super.onDestroy();
    }

    // ===============统一回调====================

    @Override
    // 点击图片外区域
    public void onOutsidePhotoTap(ImageView imageView) {
        onBackPressed();
    }

    @Override
    // 单击
    public boolean onSingleTapConfirmed(MotionEvent e) {
        onBackPressed();
        return false;
    }

    @Override
    // 双击
    public boolean onDoubleTap(MotionEvent e) {
        // The scales are compared exactly. At the maximum of 2 the image returns to 1, and any
        // other scale, such as 1.5, goes to 2.
        if (mImageView.getScale() == mImageView.getMaximumScale()) {
            mImageView.scaleTo(1.f, true);
        } else {
            mImageView.scaleTo(2.f, true);
        }
        // Returning true consumes the double tap.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    // 图片退出监听
    public void onExit(final GalleryPhotoView view, float translateX, float translateY, float w, float h) {
        onBackPressed();
    }

    @Override
    // 设置透明度
    public void onAlphaPercentChanged(float percent) {
        // The button's opacity follows the percent reported by the photo view.
        mAvatarTextView.setAlpha(percent);
    }
}
