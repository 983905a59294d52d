/*
 * Declares the link between the replication screen and its presenter: ReplicationView lists what a
 * presenter can drive on the screen, such as progress, frame index, mask, image, errors and
 * refreshes, and ReplicationBaseView is a Presenter typed on that view.
 */
package com.baidu.nani.record.replication.presenter;

import com.baidu.nani.corelib.operation.Presenter;

public interface ReplicationContract {
    interface ReplicationView {

        public void showProgress(int progress);

        public void showImage(String filepath);

        public void showMask(String frame, String mask, int width, int height);

        public void showFrameIndex(int frameIndex);

        public void showEmptyMaskError();

        public void notifyDataChanged();

        public void refreshFrames();

        public void hideLoading();
    }

    public interface ReplicationBaseView extends Presenter<ReplicationView> {
    }
}
