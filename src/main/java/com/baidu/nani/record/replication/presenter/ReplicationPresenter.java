/*
 * Drives frame extraction, automatic human segmentation and result-video building for the
 * replication screen. The constructor seeds frameItems and selectedItems from an earlier session's
 * frames and starts extracting every frame. Automatic segmentation is a callback chain:
 * loadFrameAt extracts a frame, segmentationCallback asks for its Base64, onBase64Ready uploads
 * it, onSuccess saves the returned mask, and onCoverReady shows it. currentItem is the frame that
 * both this chain and the manual-cutout path write into.
 */
package com.baidu.nani.record.replication.presenter;

import android.opengl.GLES20;
import android.util.SparseArray;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.entity.result.AutoHumanSegResult;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.replication.model.HumanSegFrameItem;
import com.baidu.nani.record.replication.model.HumanSegRequest;
import com.baidu.nani.record.replication.model.ReplicationFrameExtractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReplicationPresenter implements
        ResultCallback,
        ReplicationContract.ReplicationBaseView,
        ReplicationFrameExtractor.EveryFrameListener,
        ReplicationFrameExtractor.CoverBitmapListener,
        ReplicationFrameExtractor.Base64Listener,
        ReplicationFrameExtractor.ResultVideoListener {

    private ReplicationFrameExtractor model;
    private HumanSegRequest uploadModel;
    private TimestampComparator comparator;

    /**
     * 桢
     */
    private List<HumanSegFrameItem> frameItems;
    /**
     * 选中的桢
     */
    private ArrayList<HumanSegFrameItem> selectedItems;

    private ReplicationContract.ReplicationView view;

    /**
     * 当前的桢
     */
    private HumanSegFrameItem currentItem;

    /**
     * 之前选中的桢
     */
    private List<HumanSegFrameItem> chosenItems;

    /**
     * Relays frames extracted for automatic segmentation: each ready frame's original image goes
     * to the extractor for Base64 encoding, and this presenter receives the result in
     * onBase64Ready.
     */
    private ReplicationFrameExtractor.HumanSegFrameListener segmentationCallback = new ReplicationFrameExtractor.HumanSegFrameListener() {
        @Override
        public void onFrameReady(HumanSegFrameItem item) {
            model.requestBase64(item.originalPath, ReplicationPresenter.this);
        }

        @Override
        public void onFailure() {
            // view is used here without a null check, as it is in onFailure, onFailure and
            // onFrameReady, so bindView must run before these callbacks fire.
            view.hideLoading();
        }
    };

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        // Releases the extractor and destroys the upload request; view is left as it was.
        if (model != null) {
            model.release();
        }
        if (uploadModel != null) {
            uploadModel.destroy();
        }
    }

    @Override
    public void onResume() {

    }

    /**
     * extraFrameItem and extraSelectItem carry frames from an earlier session; with no earlier
     * frames both lists start empty, any extraSelectItem is ignored, and extraction starts from an
     * empty frame list.
     */
    public ReplicationPresenter(String videoPath, List<HumanSegFrameItem> extraFrameItem,
                                List<HumanSegFrameItem> extraSelectItem) {
        frameItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        chosenItems = new ArrayList<>();
        if (!ListUtils.isListEmpty(extraFrameItem)) {
            if (!ListUtils.isListEmpty(extraSelectItem)) {
                ListUtils.addAllIfNotEmpty(chosenItems, extraSelectItem);
            }
            // filterChosenFrames rewrites extraSelectItem in place to hold the matching frameItems
            // objects, so selectedItems shares instances with frameItems and the contains and
            // remove calls in isSelected and deselectFrame find them; chosenItems was copied
            // before this and keeps the original objects.
            filterChosenFrames(extraFrameItem, extraSelectItem);
            //把抽出来的桢储存起来。
            ListUtils.addAllIfNotEmpty(frameItems, extraFrameItem);
            //把之前选中的帧加入选中列表
            ListUtils.addAllIfNotEmpty(selectedItems, extraSelectItem);
        }
        model = new ReplicationFrameExtractor(videoPath);
        uploadModel = new HumanSegRequest();
        model.initThumbnailList(frameItems);
        model.extractEveryFrame(frameItems, this);
    }

    @Override
    public void onFrameReady(Integer progress) {
        view.showFrameIndex(progress);
    }

    public void bindView(ReplicationContract.ReplicationView v) {
        view = v;
    }

    public List<HumanSegFrameItem> getFrameItems() {
        return frameItems;
    }

    public ArrayList<HumanSegFrameItem> getSelectedItems() {
        return selectedItems;
    }

    public HumanSegFrameItem getFrameItem(int index) {
        return ListUtils.getItem(frameItems, index);
    }

    /**
     * An index outside frameItems throws IndexOutOfBoundsException here, in selectFrame and in
     * deselectFrame.
     */
    public boolean isSelected(int index) {
        return selectedItems.contains(frameItems.get(index));
    }

    public void selectFrame(int index) {
        // There is no duplicate check: selecting an index twice adds the frame twice, and one
        // deselectFrame call removes only the first copy.
        selectedItems.add(frameItems.get(index));
    }

    public void deselectFrame(int index) {
        selectedItems.remove(frameItems.get(index));
    }

    /**
     * 抠桢
     */
    public void loadFrameAt(int index, long progress) {
        if (ListUtils.getItem(frameItems, index) != null && model != null) {
            // currentItem is set before extraction so the mask path saved later in onCoverReady
            // lands on this frame; starting another load first retargets the chain to the newer
            // frame.
            currentItem = ListUtils.getItem(frameItems, index);
            model.extractFrame(currentItem, index, progress, segmentationCallback);
        }
    }

    public void setCurrentItem(HumanSegFrameItem item) {
        currentItem = item;
    }

    @Override
    public void onBase64Ready(String base64) {
        uploadModel.setImageBase64(base64);
        uploadModel.load(this);
    }

    @Override
    public void onSuccess(Object data) {
        onSegmentationResult((AutoHumanSegResult.Data) data);
    }

    public void onSegmentationResult(AutoHumanSegResult.Data data) {
        if (data == null) {
            if (view != null) {
                view.hideLoading();
            }
        } else {
            model.saveMaskFromBase64(data.labelmap, this);
        }
    }

    @Override
    public void onFailure(String errorNo, String errorMsg) {
        view.hideLoading();
    }

    @Override
    public void onCoverReady(String maskpath, int width, int height) {
        // Requires currentItem still set by loadFrameAt, because onManualCutoutResult sets it to
        // null.
        currentItem.maskPath = maskpath;
        view.showMask(currentItem.originalPath, maskpath, width, height);
    }

    @Override
    public void onFailure() {
        view.hideLoading();
        view.notifyDataChanged();
    }

    /**
     * The frame stays in frameItems so list indices keep their meaning; only its selection, files,
     * paths and texture are cleared, and a null item does nothing.
     */
    public void deleteFrame(int index) {
        HumanSegFrameItem item = ListUtils.getItem(frameItems, index);
        if (item != null) {
            selectedItems.remove(item);
            // Paths are passed before they are nulled; the background deletion runs only when it
            // receives exactly three paths, which this call always gives.
            deleteFrameFiles(item.originalPath, item.maskPath, item.resultPath);
            item.originalPath = null;
            item.maskPath = null;
            item.resultPath = null;
            // GL calls need the context current on this thread; resetting textureId to 0 makes a
            // repeat delete harmless, because glDeleteTextures ignores name 0.
            GLES20.glDeleteTextures(1, new int[]{item.textureId}, 0);
            item.textureId = 0;
        }
    }

    public void applyMask(boolean isVideoRecord) {
        if (model != null) {
            // The result is built from selectedItems in their current order, and reports come back
            // through onProgress and onResult.
            model.processResultVideo(isVideoRecord, selectedItems, this);
        }
    }

    /**
     * 手动抠图结果返回
     */
    public void onManualCutoutResult(String cutoutPath, String maskPath) {
        // Does nothing without a bound view and a current frame. An empty cutoutPath shows an
        // error only when the frame has no earlier result, so a previous cutout survives an empty
        // one; in both cases currentItem is cleared at the end.
        if (view != null && currentItem != null) {
            if (StringUtils2.isEmpty(cutoutPath)) {
                if (StringUtils2.isEmpty(currentItem.resultPath)) {
                    view.showEmptyMaskError();
                }
            } else {
                currentItem.resultPath = cutoutPath;
                currentItem.maskPath = maskPath;
                // The old texture is freed and textureId is zeroed so the texture built from the
                // previous image is not kept for this frame.
                GLES20.glDeleteTextures(1, new int[]{currentItem.textureId}, 0);
                currentItem.textureId = 0;
                if (comparator == null) {
                    comparator = new TimestampComparator();
                }
                // Sorting restores time order after edits; for example, selected timestamps 400,
                // 100 and 250 become 100, 250 and 400.
                Collections.sort(selectedItems, comparator);
                view.refreshFrames();
                view.notifyDataChanged();
            }
            currentItem = null;
        }
    }

    /**
     * 手动抠图抠桢
     */
    public void loadFrameForCutout(int index, long progress) {
        if (ListUtils.getItem(frameItems, index) != null && model != null) {
            currentItem = ListUtils.getItem(frameItems, index);
            // Unlike loadFrameAt, the extracted frame goes to cutoutCallback, which shows it with
            // its stored mask instead of starting segmentation.
            model.extractFrame(currentItem, index, progress, cutoutCallback);
        }
    }

    /**
     * 抠图回调
     */
    private ReplicationFrameExtractor.HumanSegFrameListener cutoutCallback = new ReplicationFrameExtractor.HumanSegFrameListener() {
        @Override
        public void onFrameReady(final HumanSegFrameItem item) {
            if (item == null || view == null) {
                return;
            }
            view.showMask(item.originalPath, item.maskPath, item.width, item.height);
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * 释放frameItems中所有桢的纹理，并把chosenItems换成frameItems中
     * indexInRecyclerList与之相同的桢
     */
    private void filterChosenFrames(List<HumanSegFrameItem> frameItems, List<HumanSegFrameItem> chosenItems) {
        // Maps chosen frames by indexInRecyclerList; if two share an index the later one wins, so
        // each index matches at most once.
        SparseArray<HumanSegFrameItem> array = new SparseArray<>();
        for (int i = 0; i < chosenItems.size(); i++) {
            HumanSegFrameItem item = chosenItems.get(i);
            array.put(item.indexInRecyclerList, item);
        }
        chosenItems.clear();

        for (int i = 0; i < frameItems.size(); i++) {
            HumanSegFrameItem item = frameItems.get(i);
            GLES20.glDeleteTextures(1, new int[]{item.textureId}, 0);
            item.textureId = 0;
            HumanSegFrameItem chosen = array.get(item.indexInRecyclerList);
            if (chosen != null) {
                // Adds the frameItems instance, not the chosen one, in frameItems order; for
                // example, chosen indices 5 and 2 against frames 0 to 6 yield frames 2 then 5.
                chosenItems.add(item);
            }
        }
    }

    public void releaseTextures() {
        for (HumanSegFrameItem item : selectedItems) {
            GLES20.glDeleteTextures(1, new int[]{item.textureId}, 0);
            item.textureId = 0;
        }
    }

    @Override
    public void onResult(String mp4Path) {
        if (view != null) {
            view.showImage(mp4Path);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (view != null) {
            view.showProgress(progress);
        }
    }

    private static class TimestampComparator implements Comparator<HumanSegFrameItem> {

        @Override
        public int compare(HumanSegFrameItem o1, HumanSegFrameItem o2) {
            // The result is negative when o1 is earlier, so sorting is ascending by timestamp.
            return (int) (o1.timestamp - o2.timestamp);
        }
    }

    /**
     * 删除原始帧、遮罩帧、结果帧文件
     *
     * @param filePaths 文件路径
     */
    private void deleteFrameFiles(final String... filePaths) {
        // Deletion runs on a background task, so deleteFrame returns before the files are gone;
        // the paths arrive in the order original, mask, result, with any nulls passed through as
        // given.
        new BdAsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                if (params != null && params.length == 3) {
                    FileUtils.deleteFileIfExists(params[0]);
                    FileUtils.deleteFileIfExists(params[1]);
                    FileUtils.deleteFileIfExists(params[2]);
                }
                return null;
            }
        }.execute(filePaths);
    }
}
