/*
 * Full-screen pager over the image paths passed as "path_list", with a worm-animated page
 * indicator. A long press, reported by the gallery adapter, opens a bottom list dialog whose
 * single item saves the current page's image through AvatarPresenterImpl.saveAvatar. The presenter
 * answers through takePhoto and pickFromGallery, which here show the "saved" toast and the SD card
 * error toast. Swipe-back is enabled only while the first page is selected.
 */
package com.baidu.nani.album;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnPageChange;

import com.baidu.nani.R;
import com.baidu.nani.album.adapter.GalleryAdapter;
import com.baidu.nani.album.listener.OnLongPressListener;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.setting.contract.SettingContract;
import com.baidu.nani.setting.presenter.AvatarPresenterImpl;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements OnLongPressListener, SettingContract.AvatarPickerView {

    @BindView(R.id.vp_gallery)
    ViewPager mViewPager;

    @BindView(R.id.indicator_gallery)
    PageIndicatorView mPageIndicatorView;

    /**
     * Stays null when the intent has no extras, and is then passed to the adapter as null.
     */
    private ArrayList<String> pathList;

    /**
     * Dialog built on the first long press and reused afterwards.
     */
    private BdListDialog operateDialog;

    private AvatarPresenterImpl saveImagePresenter;


    @Override
    public int getLayoutResId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_gallery;
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            pathList = getIntent().getExtras().getStringArrayList("path_list");
        }

        mViewPager.setAdapter(new GalleryAdapter(this,this,pathList));
        saveImagePresenter=new AvatarPresenterImpl();
        // The view is attached before any save can be requested from the dialog.
        saveImagePresenter.attachView(this);
        mPageIndicatorView.setViewPager(mViewPager);
        mPageIndicatorView.setAnimationType(AnimationType.WORM);
        mPageIndicatorView.setRadius(NaniApplication2.getInstance().getResources()
                .getDimension(R.dimen.ds8));
        mPageIndicatorView.setPadding(NaniApplication2.getInstance().getResources()
                .getDimension(R.dimen.ds16));
        mPageIndicatorView.setSelectedColor(ResourceUtil.getColorById(R.color.white_alpha80,this));
        mPageIndicatorView.setUnselectedColor(ResourceUtil.getColorById(R.color.white_alpha30,this));
    }

    @OnPageChange(value = R.id.vp_gallery, callback = OnPageChange.Callback.PAGE_SELECTED)
    public void viewPagerSelected(int position){
        // Only page 0 allows swipe-back; selecting any other page turns it off.
        if(position == 0){
            setSwipeBackEnabled(true);
        }else {
            setSwipeBackEnabled(false);
        }
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.applyEnter(this, 2);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.applyExit(this, 2);
    }

    @Override
    public void takePhoto() {
        showToast(R.string.save_image_to_album);
    }

    @Override
    public void pickFromGallery() {
        // Used as the save-failure callback, showing the SD card error message.
        showToast(FileUtils.getSdCardErrorMessage());
    }

    private void showOperateDialog() {
        if (operateDialog == null) {
            // The dialog has one item, so index 0 is always "save photo".
            String[] itemsOperate = {ResourceUtil.getStringById(R.string.save_photo)};
            operateDialog = new BdListDialog(this);
            operateDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            operateDialog.setItemGravity(Gravity.CENTER);
            operateDialog.setGravity(Gravity.BOTTOM);
            operateDialog.setItems(itemsOperate,
                    (dialog1, which1, targetView) -> {
                        if (which1 == 0) {
                            savePhotoToAlbum();
                        }
                        // The dialog is dismissed after any item is tapped.
                        dialog1.dismiss();
                    });

            operateDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel),
                    dialog1 -> dialog1.dismiss());
            operateDialog.create();
        }
        operateDialog.show();
    }

    @Override
    public void onLongPress() {
        showOperateDialog();
    }

    private void savePhotoToAlbum() {
        if(mViewPager==null||saveImagePresenter==null){
            return;
        }
        int currentIndex=mViewPager.getCurrentItem();
        // Saves only when the current index lies inside the list. For example, with 3 paths a
        // current page of 2 is saved, while a null list has size 0 and nothing is saved.
        if(ListUtils.size(pathList)>currentIndex){
            saveImagePresenter.saveAvatar(pathList.get(currentIndex));
        }
    }
}
