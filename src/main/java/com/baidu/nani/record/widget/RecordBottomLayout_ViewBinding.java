/*
 * Connects RecordBottomLayout's @BindView fields and @OnClick methods to the inflated views. The
 * constructor looks up each required view by id, stores it in the target, and attaches click
 * listeners that forward to onConfirmClick, onDeleteOrAlbumClick and onReplicationClick. The three
 * clicked views are kept so unbind can detach their listeners and null every field; unbind works
 * once and throws IllegalStateException on a second call.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.record.editvideo.clip.SpeedSelectView;

public class RecordBottomLayout_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and the second-call check reads it.
     */
    private RecordBottomLayout boundTarget;

    /**
     * Kept only so that unbind can remove the click listener.
     */
    private View confirmView;

    private View deleteView;

    private View replicationView;

    public RecordBottomLayout_ViewBinding(final RecordBottomLayout target, View source) {
        this.boundTarget = target;

        // The findRequired helpers fail when an id is absent or has another type, with the quoted
        // field name in the message, so a layout change shows up at bind time.
        target.mSpeedSelectView = Utils.findRequiredViewAsType(source, R.id.speed_select_view, "field 'mSpeedSelectView'", SpeedSelectView.class);
        target.mRecordButton = Utils.findRequiredViewAsType(source, R.id.layout_record_button, "field 'mRecordButton'", VideoRecordButton.class);
        // confirm_video both fills a field and gets a click listener, which is why the error text
        // describes both.
        View view = Utils.findRequiredView(source, R.id.confirm_video, "field 'mRightConfirmImageView' and method 'onConfirmClick'");
        target.mRightConfirmImageView = Utils.castView(view, R.id.confirm_video, "field 'mRightConfirmImageView'", ImageView.class);
        this.confirmView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards to the
        // target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_video_or_album, "field 'mLeftImageView' and method 'onDeleteOrAlbumClick'");
        target.mLeftImageView = Utils.castView(view, R.id.delete_video_or_album, "field 'mLeftImageView'", ImageView.class);
        this.deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteOrAlbumClick();
            }
        });
        target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.layout_record_bottom_left, "field 'mLeftLayout'", RelativeLayout.class);
        target.mRightLayout = Utils.findRequiredView(source, R.id.layout_record_bottom_right, "field 'mRightLayout'");
        target.mLeftTv = Utils.findRequiredViewAsType(source, R.id.tv_abulm, "field 'mLeftTv'", TextView.class);
        target.mReplicationLayout = Utils.findRequiredViewAsType(source, R.id.layout_replication_layout, "field 'mReplicationLayout'", ReplicationLayout.class);
        target.mReplicationRecordImg = Utils.findRequiredView(source, R.id.img_replication_record, "field 'mReplicationRecordImg'");
        target.mRecordAboveLayout = Utils.findRequiredView(source, R.id.layout_record_button_above, "field 'mRecordAboveLayout'");
        target.mInStepRecordView = Utils.findRequiredView(source, R.id.img_in_step_record, "field 'mInStepRecordView'");

        // replication_layout is looked up only for its click. It is a different id from
        // layout_replication_layout, which is bound to mReplicationLayout above.
        view = Utils.findRequiredView(source, R.id.replication_layout, "method 'onReplicationClick'");
        this.replicationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReplicationClick();
            }
        });
    }

        @Override
        public void unbind() {
            RecordBottomLayout target = this.boundTarget;
            // Guards against a second unbind.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.boundTarget = null;
    
            target.mSpeedSelectView = null;
            target.mRecordButton = null;
            target.mRightConfirmImageView = null;
            target.mLeftImageView = null;
            target.mLeftLayout = null;
            target.mRightLayout = null;
            target.mLeftTv = null;
            target.mReplicationLayout = null;
            target.mReplicationRecordImg = null;
            target.mRecordAboveLayout = null;
            target.mInStepRecordView = null;

            // Listeners are removed so the views no longer call into the cleared target.
            this.confirmView.setOnClickListener(null);
            this.confirmView = null;

            this.deleteView.setOnClickListener(null);
            this.deleteView = null;

            this.replicationView.setOnClickListener(null);
            this.replicationView = null;
        }
}
