/*
 * Screen where the user paints or erases over an image in a DrawView, with undo and redo. The
 * launching intent supplies the original image path, an automatically chosen image path and the
 * image size; the two paths go to the DrawView. Confirm captures the drawing as a bitmap and, on a
 * background executor, writes it as a cover file and passes it to HumanSegmentUtils to produce a
 * result image. Both paths are then returned as result extras and the screen finishes. Cancel and
 * the back key both go through the same abandon dialog.
 */
package com.baidu.nani.record.replication.manualchooseimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.replication.manualchooseimage.drawview.DrawView;
import com.baidu.nani.record.replication.manualchooseimage.drawview.DrawingCapture;
import com.baidu.nani.record.replication.manualchooseimage.drawview.DrawingMode;
import com.baidu.nani.record.replication.model.HumanSegmentUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 手动选择图片界面
 */
public class ManualChooseImageActivity extends BaseActivity {
    @BindView(R.id.cancel_btn)
    TextView mCancelBtn;
    @BindView(R.id.confim_btn)
    TextView mConfimBtn;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.image_container)
    DrawView mImageContainer;
    @BindView(R.id.top_cover)
    View mTopCover;
    @BindView(R.id.undo_btn)
    ImageView mUndoBtn;
    @BindView(R.id.redo_btn)
    ImageView mRedoBtn;
    @BindView(R.id.bottom_container)
    RelativeLayout mBottomContainer;
    @BindView(R.id.paint_container_btn)
    LinearLayout mPaintContainerBtn;
    @BindView(R.id.eraser_container_btn)
    LinearLayout mEraserContainerBtn;
    @BindView(R.id.paint_img)
    ImageView mPaintImg;
    @BindView(R.id.eraser_img)
    ImageView mEraserImg;
    @BindView(R.id.paint_tv)
    TextView mPaintTv;
    @BindView(R.id.eraser_tv)
    TextView mEraserTv;
    @BindView(R.id.magnifier_view)
    ImageView mMagnifierView;
    @BindView(R.id.bottom_center_container)
    LinearLayout mBottomCenterContainer;
    @BindView(R.id.magnifier_pen_view)
    View mMagnifierPenView;
    @BindView(R.id.magnifier_container)
    FrameLayout mMagnifierContainer;

    /**
     * Comes from the launching intent; it is also the input to saveSegmentedImage and decides
     * saveDirectory.
     */
    private String originImagePath;
    /**
     * Width and height come from the intent, are 0 when missing, and are passed unchanged to
     * saveSegmentedImage.
     */
    private int imageWidth;
    private int imageHeight;
    private String autoChooseImagePath;
    /**
     * Subscription of the running save, disposed in onDestroy.
     */
    private Disposable saveDisposable;
    /**
     * Built on first use and reused for every later cancel or back press.
     */
    private ConfirmDialog abandonDialog;
    /**
     * True from the start of a save until its success or error callback runs; confirm clicks are
     * ignored meanwhile.
     */
    private boolean resultPending;
    /**
     * Default output folder, replaced in initData by the original image's folder when a path is
     * given.
     */
    private String saveDirectory = FileUtils.getCacheDir();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_manual_choose_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content view is set, so the window
        // setup comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setSwipeBackAllowed(false);
        super.onCreate(savedInstanceState);
        initData();
        StatsReporter.report("c13100");
    }

    private void initData() {
        Intent intent = getIntent();
        originImagePath = intent.getStringExtra("manual_choose_origin_image_path");
        autoChooseImagePath = intent.getStringExtra("manual_choose_auto_image_path");
        imageWidth = intent.getIntExtra("manual_choose_image_width", 0);
        imageHeight = intent.getIntExtra("manual_choose_image_height", 0);
        mImageContainer.setOriginImgPath(originImagePath);
        mImageContainer.setAutoChooseImgPath(autoChooseImagePath);
        // Nothing has been drawn yet, so both history buttons start disabled; the draw listener
        // below refreshes them.
        mUndoBtn.setEnabled(false);
        mRedoBtn.setEnabled(false);

        //默认进入画笔模式
        switchDrawingMode(DrawingMode.DRAW);

        if(!StringUtils2.isEmpty(originImagePath)){
            // For example, "/sdcard/x/frame.jpg" gives "/sdcard/x/", so the output files are
            // written beside the original image.
            File file = new File(originImagePath);
            saveDirectory = file.getParent() + "/";
        }

        mImageContainer.setOnDrawViewListener(new DrawView.OnDrawViewListener() {
            @Override
            public void onDrawStart() {
                updateUndoRedoState();
                // The title, cancel, confirm and top cover are hidden while a stroke is in
                // progress and shown again in onDrawEnd.
                setControlsVisible(false);
            }


            @Override
            public void onDrawEnd() {
                updateUndoRedoState();
                setControlsVisible(true);
            }

            @Override
            public void onHistoryChanged() {
                updateUndoRedoState();
            }

            @Override
            public void onMagnifierChanged(boolean show , Bitmap bitmap, float downX,float downY,int offsetx,int offsety) {

                // When show is false the magnifier is hidden and nothing else changes; otherwise
                // it displays the bitmap passed in by the DrawView.
                if(show == false){
                    mMagnifierContainer.setVisibility(View.GONE);
                } else {
                    mMagnifierContainer.setVisibility(View.VISIBLE);
                    mMagnifierView.setImageBitmap(bitmap);
                    Rect rect = new Rect();
                    mMagnifierContainer.getGlobalVisibleRect(rect);
                    // If the touch point falls inside the magnifier's on-screen rectangle, the
                    // magnifier moves to the other side: a left edge of 0 means it sits at the
                    // left, so it is aligned to the parent's right; otherwise the rule is cleared
                    // and it returns to the left.
                    if(downX > rect.left && downX < rect.right && downY > rect.top && downY < rect.bottom ){
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mMagnifierContainer.getLayoutParams();
                        if(rect.left == 0 ){// right 效果
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
                        } else { //left 效果
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                        }
                        mMagnifierContainer.setLayoutParams(lp);
                    }

                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)mMagnifierPenView.getLayoutParams();
                    // The pen marker inside the magnifier is placed by its margins; layout params
                    // are reassigned only when a margin changes, which avoids a new layout request
                    // on every unchanged move.
                    if(lp2.leftMargin != offsetx || lp2.topMargin != offsety) {
                        lp2.leftMargin = offsetx;
                        lp2.topMargin = offsety;
                        mMagnifierPenView.setLayoutParams(lp2);
                    }
                }
            }
        });
        ViewCompat.setElevation(mMagnifierContainer, DeviceUtil.getDimenPixelSize(R.dimen.ds24));
    }

    @OnClick({R.id.cancel_btn, R.id.confim_btn, R.id.paint_container_btn, R.id.eraser_container_btn, R.id.undo_btn, R.id.redo_btn})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.paint_container_btn:
                // The DrawView mode and the button styling are changed together so they stay in
                // step.
                mImageContainer.setDrawingMode(DrawingMode.DRAW);
                switchDrawingMode(DrawingMode.DRAW);
                break;
            case R.id.eraser_container_btn:
                mImageContainer.setDrawingMode(DrawingMode.ERASER);
                switchDrawingMode(DrawingMode.ERASER);
                break;
            case R.id.undo_btn:
                // undo runs only when canUndo allows it, and the button states are refreshed
                // afterwards because the history has changed.
                if(mImageContainer.canUndo()){
                    mImageContainer.undo();
                    updateUndoRedoState();
                }
                break;
            case R.id.redo_btn:
                if(mImageContainer.canRedo()){
                    mImageContainer.redo();
                    updateUndoRedoState();
                }
                break;
            case R.id.confim_btn:
                // A second confirm while a save is still running is dropped.
                if(resultPending){
                    return;
                }
                // The capture is used only if it is a two-element array of the bitmap and its
                // format name; any other shape makes confirm do nothing.
                Object[] createCaptureResponse = mImageContainer.createCapture(DrawingCapture.BITMAP);
                if (createCaptureResponse.length == 2 && createCaptureResponse[0] instanceof Bitmap && createCaptureResponse[1] instanceof String) {
                    resultPending = true;
                    // The save work runs on ExecutorProvider's executor, and the results come back
                    // on SchedulerProvider's observe scheduler, where views and setResult are
                    // touched.
                    saveDisposable = Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
                        List<String> resultList = new ArrayList<String>();
                        // File names are the current millisecond time plus a suffix: at time 1000
                        // the cover becomes saveDirectory + "1000coverimg.png". The cover path is
                        // added first, so it stays at index 0.
                        String coverPath = saveDirectory + System.currentTimeMillis() + "coverimg.png";
                        resultList.add(coverPath);
                        try {
                            File coverImageFile = new File(coverPath);
                            coverImageFile.createNewFile();
                            FileOutputStream out = new FileOutputStream(coverImageFile);
                            ((Bitmap) createCaptureResponse[0]).compress(String.valueOf(createCaptureResponse[1]).toLowerCase().equals("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                            // The result file name uses a second timestamp read, which can differ
                            // from the cover's.
                            String resultImagePath = saveDirectory + System.currentTimeMillis() + "choose_result.png";
                            // saveSegmentedImage receives the original path, the captured bitmap,
                            // the target path and the size from the intent; an empty return is
                            // treated as a failure.
                            String result = HumanSegmentUtils.saveSegmentedImage(originImagePath,(Bitmap) createCaptureResponse[0],resultImagePath,imageWidth,imageHeight , false);
                            if(TextUtils.isEmpty(result)){
                                emitter.onError(new BaseException("get_manual_choose_img_fail"));
                            } else {
                                resultList.add(result);
                                emitter.onNext(resultList);
                                emitter.onComplete();
                            }
                        } catch (Exception e) {
                            // Any exception while writing or segmenting ends in the same error as
                            // an empty result.
                            emitter.onError(new BaseException("get_manual_choose_img_fail"));
                        }
                    }).subscribeOn(Schedulers.from(ExecutorProvider.getExecutor())).observeOn(SchedulerProvider.getInstance().getObserveScheduler()).
                            subscribe(result -> {
                                resultPending = false;
                                // The list holds the cover path, then the result path; they are
                                // returned under two extras, and the activity finishes only when
                                // both are present.
                                if(ListUtils.size(result) == 2){
                                    Intent intent = new Intent();
                                    intent.putExtra("manual_choose_result_cover_image_path",result.get(0));
                                    intent.putExtra("manual_choose_result_image_path",result.get(1));
                                    setResult(RESULT_OK ,  intent);
                                    finish();
                                }
                            }, t -> {
                                // On failure the flag is cleared so that confirm can be tried
                                // again, and a toast reports the failure.
                                resultPending = false;
                                ToastUtil.showShortToast(NaniApplication2.getInstance(), ResourceUtil.getStringById(R.string.cut_pic_fail));
                            });
                }
                break;
            case R.id.cancel_btn:
                // Cancel goes through the same confirmation as the back key.
                showAbandonDialog();
                break;


        }
    }

    /**
     * Mirrors canUndo and canRedo onto the two buttons; it is called after each stroke start and
     * end, each history change, and each undo or redo.
     */
    public void updateUndoRedoState() {
        if(mImageContainer.canUndo()){
            mUndoBtn.setEnabled(true);
        } else {
            mUndoBtn.setEnabled(false);
        }

        if(mImageContainer.canRedo()){
            mRedoBtn.setEnabled(true);
        } else {
            mRedoBtn.setEnabled(false);
        }
    }

    /**
     * The active tool gets its selected icon and the cont_c text colour, while the other tool gets
     * its plain icon and font_b.
     */
    public void switchDrawingMode(DrawingMode drawingMode) {
        if(drawingMode == DrawingMode.DRAW){
            mPaintImg.setImageResource(R.drawable.icon_record_pen_s);
            mEraserImg.setImageResource(R.drawable.icon_replication_erasure);
            mPaintTv.setTextColor(getResources().getColor(R.color.cont_c));
            mEraserTv.setTextColor(getResources().getColor(R.color.font_b));
        } else {
            mPaintImg.setImageResource(R.drawable.icon_replication_pen);
            mEraserImg.setImageResource(R.drawable.icon_record_erasure_s);
            mPaintTv.setTextColor(getResources().getColor(R.color.font_b));
            mEraserTv.setTextColor(getResources().getColor(R.color.cont_c));
        }

    }


    /**
     * 设置 控件的显示和隐藏
     * @param visible
     */
    public void setControlsVisible(boolean visible){
        // INVISIBLE rather than GONE keeps the hidden controls' space, so the layout does not
        // shift while drawing.
        mCancelBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mConfimBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mTitle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mTopCover.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps a pending save from calling setResult or finish, or from showing a
        // toast, after the activity is destroyed.
        if(saveDisposable != null){
            saveDisposable.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resultEvent;
        // Back is consumed and routed to the abandon dialog instead of closing the screen; other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbandonDialog();
            resultEvent = true;
            return resultEvent;
        } else {
            resultEvent = super.onKeyDown(keyCode, event);
            return resultEvent;
        }
    }

    private void showAbandonDialog() {
        if(abandonDialog == null){
            abandonDialog = new ConfirmDialog(this);
            // The dialog is not cancelable, so it closes only through one of its two buttons.
            abandonDialog.setCancelable(false);
            abandonDialog.setMessage(R.string.abandon_operation);
            abandonDialog.setNegativeButton(R.string.continue_edit, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    abandonDialog.dismiss();
                }
            });
            abandonDialog.setPositiveButton(R.string.topic_create_abandon, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog dialog) {
                    abandonDialog.dismiss();
                    // Leaving here sets no result, so the caller receives RESULT_CANCELED.
                    finish();
                }
            });
            abandonDialog.create(ManualChooseImageActivity.this);
        }
        abandonDialog.show();
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }
}
