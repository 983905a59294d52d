/*
 * Drives the cover-editing panel: a seek bar picks the cover frame from the shared MaskVideoView,
 * a horizontal list shows pendants (four built-in defaults followed by items fetched through
 * PendantListModel), and a tapped pendant is placed on a separate drag view. mergePendant later
 * draws that pendant onto the chosen cover bitmap. The drag view is not part of this layout, so
 * bindPendantView must run before pendant clicks, setPreviewSize, resetPendant, getPendantText or
 * mergePendant, since each of them dereferences it. release tears down the seek bar, the drag view
 * and the model.
 */
package com.baidu.nani.record.editvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.nani.R;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;
import com.baidu.nani.record.editvideo.adapter.PendantAdapter;
import com.baidu.nani.record.editvideo.data.PendantData;
import com.baidu.nani.record.editvideo.model.PendantListModel;
import com.baidu.nani.record.editvideo.model.PendantListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 封面编辑视图控制
 */
public class CoverEditController {

    private View rootView;
    private CoverSeekBar coverSeekBar;
    private HListView pendantListView;
    private PendantAdapter pendantAdapter;
    private Context context;
    private MaskVideoView videoView;
    /**
     * Set only by bindPendantView and null until then.
     */
    private CoverPendantDragView pendantDragView;
    private PendantListModel pendantModel;
    /**
     * Filled lazily by getInputMethodManager and reused on later calls.
     */
    private InputMethodManager inputMethodManager = null;

    public CoverEditController(Context context, MaskVideoView videoView) {
        this.context = context;
        this.videoView = videoView;
        // Inflated without a parent, so whoever calls getRootView decides where the panel is
        // attached.
        rootView = LayoutInflater.from(context).inflate(R.layout.edit_cover_layout, null);
        initViews();
        pendantModel = new PendantListModel();
        // The fetch starts from the constructor. On success every item gets setTextLocation, then
        // the list with the defaults prepended replaces the adapter contents. On failure or an
        // empty result, only the defaults set in initViews remain.
        pendantModel.load(new ResultCallback<PendantListResult.Data>() {
            @Override
            public void onSuccess(PendantListResult.Data data) {
                if (data != null && !ListUtils.isListEmpty(data.list)) {
                    for (PendantData pendantData : data.list) {
                        pendantData.setTextLocation();
                    }
                    loadPendants(data.list);
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
            }
        });
    }

    private void initViews() {
        coverSeekBar = (CoverSeekBar) rootView.findViewById(R.id.cover_seek_bar);
        pendantListView = (HListView) rootView.findViewById(R.id.pendant_list_view);
        pendantListView.setDividerWidth(DeviceUtil.getDimenPixelSize(R.dimen.ds20));
        pendantListView.setSelector(context.getResources().getDrawable(R.drawable.transparent_bg));
        pendantAdapter = new PendantAdapter(context);
        pendantAdapter.setOnPendantClickListener(new PendantAdapter.PendantClickListener() {
            @Override
            public void onPendantClick(View view, int position, PendantData pendantData) {
                // Throws if bindPendantView has not been called yet.
                pendantDragView.addPendant(view, pendantData);

                StatsReporter.report(new StatsEvent("c12770").addParam("obj_locate", 2));
            }
        });
        pendantListView.setAdapter(pendantAdapter);
        // The defaults are shown at once so the list is not empty while the remote fetch runs.
        pendantAdapter.setPendantList(createDefaultPendants());
        coverSeekBar.setOnProgressChanged(new CoverSeekBar.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                // Progress is read as thousandths of the duration, and the long cast before
                // multiplying avoids int overflow; for example, progress 250 on a 20000 ms video
                // gives 250*20000/1000 = 5000 ms.
                long seekPosition = progress * (long) videoView.getDuration() / 1000L;
                coverSeekBar.updateCoverPosition(progress, (int) seekPosition);
                // Starting, seeking and then pausing moves the player to the chosen position and
                // leaves it paused there.
                videoView.start();
                videoView.seekTo((int) seekPosition);
                videoView.pause();

            }

            @Override
            public void onStop() {
            }
        });
    }

    private List<PendantData> createDefaultPendants() {
        List<PendantData> defaultPendants = new ArrayList<>();
        defaultPendants.add(0, new PendantData(0));
        defaultPendants.add(1, new PendantData(1));
        defaultPendants.add(2, new PendantData(2));
        defaultPendants.add(3, new PendantData(3));
        return defaultPendants;
    }

    /**
     * The defaults are prepended in place, so the caller's list is modified; a null list yields
     * only the four defaults.
     */
    public void loadPendants(List<PendantData> pendantList) {
        if (pendantList == null) {
            pendantList = new ArrayList<>();
        }
        pendantList.addAll(0, createDefaultPendants());
        pendantAdapter.setPendantList(pendantList);
    }

    /**
     * The video view's bounds are read here, so the values are only meaningful after it has been
     * laid out.
     */
    public void setPreviewSize(int width, int height) {
        pendantDragView.setViewSize(width, height);
        pendantDragView.setVideoBounds(videoView.getLeft(), videoView.getTop(), videoView.getRight(), videoView.getBottom());
    }

    public void resetPendant() {
        pendantDragView.reset();
    }

    public String getPendantText() {
        return pendantDragView.getText();
    }

    /**
     * 合并封面和挂件
     */
    public Bitmap mergePendant(Bitmap coverBitmap) {
        // Returns null, rather than a copy of the plain cover, when there is no cover or the
        // pendant text is empty.
        String pendantText = pendantDragView.getText();
        if (coverBitmap == null || TextUtils.isEmpty(pendantText)) {
            return null;
        }
        int videoWidth = videoView.getWidth();
        int videoHeight = videoView.getHeight();
        int imageWidth = coverBitmap.getWidth();
        int imageHeight = coverBitmap.getHeight();
        // A new ARGB_8888 bitmap the size of the cover; the input is drawn onto it first and
        // itself stays untouched.
        Bitmap resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(coverBitmap, 0, 0, null);
        Bitmap pendantBitmap = pendantDragView.getTempBitmap();
        if (pendantBitmap != null) {
            Matrix matrix = new Matrix();
            // Scales from on-screen video size to cover size; for example, a 540x960 video view
            // and a 1080x1920 cover give a factor of 2 on each axis.
            matrix.postScale(imageWidth / (float) videoWidth, imageHeight / (float) videoHeight);
            // Crops the drag view's bitmap to the video view's rectangle, starting at its left/top
            // offset, so the pendant lines up with the frame, then scales the crop to the cover's
            // size.
            Bitmap scaledPendantBitmap = Bitmap.createBitmap(pendantBitmap, videoView.getLeft(), videoView.getTop(), videoWidth, videoHeight, matrix, true);
            if (scaledPendantBitmap != null) {
                canvas.drawBitmap(scaledPendantBitmap, 0, 0, null);
            }
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return resultBitmap;
    }

    public int getCurrentPosition() {
        return coverSeekBar.getCurrentPosition();
    }

    public void setVideoPath(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            coverSeekBar.setData(videoPath);
        }
    }

    public void bindPendantView(View rootView) {
        // Looks the drag view up in the root that is passed in, not in this controller's own
        // inflated layout.
        pendantDragView = (CoverPendantDragView) rootView.findViewById(R.id.cover_pendant_view);
        pendantDragView.setParentViewController(this);
    }

    public View getRootView() {
        return rootView;
    }

    public void refreshProgress() {
        //延时500ms后刷新当前进度
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reapplies the seek bar's stored position and asks the video to show the frame at
                // its own current position.
                coverSeekBar.seekTo(coverSeekBar.getCurrentPosition());
                videoView.seekToFrame(videoView.getCurrentPosition());
            }
        }, 500);

    }

    public void release() {
        // The null checks let this run even if bindPendantView was never called.
        if (coverSeekBar != null) {
            coverSeekBar.release();
        }
        if (pendantDragView != null) {
            pendantDragView.release();
        }
        if (pendantModel != null) {
            pendantModel.destroy();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View etComment) {
        try {
            if (inputMethodManager == null) {
                // The call's return value is ignored because it stores the manager in the field.
                getInputMethodManager();
            }
            if (inputMethodManager != null && etComment != null) {
                inputMethodManager.hideSoftInputFromWindow(etComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // Failures are only logged, so hiding the keyboard never throws to the caller.
            LogUtil.log(e.getMessage());
        }

    }

    /**
     * 显示键盘
     */
    public void showKeyboard(View etComment) {
        try {
            // Unlike hideKeyboard, the view is not null-checked here; any exception is logged and
            // swallowed.
            getInputMethodManager().showSoftInput(etComment, 0);
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
    }

    public InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            // Uses the context given to the constructor.
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }
}
