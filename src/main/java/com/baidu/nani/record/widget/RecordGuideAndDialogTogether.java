/*
 * Shows the one-time guide tips and the confirm dialogs of the recording screen. SharedPrefManager
 * flags and counters limit how often each tip appears. The constructor binds the views from the
 * given root. Each showGuideTips call then picks at most one tip in a fixed priority: it reveals a
 * view inflated from a ViewStub, shows a dialog, or hands the sticker and filter tips back to
 * GuideTipListener. The clear and quit dialogs report a confirmed choice through
 * DialogActionListener, and release closes the 60-second dialog and the replication popup if they
 * are still open.
 */
package com.baidu.nani.record.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.nani.R;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.util.ReplicationDialog;

/**
 * <p/>
 * 录制拍摄时，用户操作的相关引导和弹窗合集
 */
public class RecordGuideAndDialogTogether {
    @BindView(R.id.img_follow_guide)
    ViewStub mFollowViewStub;
    @BindView(R.id.layout_effect_button)
    VideoEffectButtonLayout mVideoEffectButtonLayout;
    @BindView(R.id.layout_effect_dashboard)
    VideoEffectDashboardLayout mVideoEffectDashboardLayout;

    /**
     * Root of the inflated ViewStub; it stays null until inflateTips first runs, and stepTipsView
     * and followTipsView are looked up in it at the same time.
     */
    private View followGuideView;
    View stepTipsView;
    View followTipsView;

    private Activity activity;
    private DialogActionListener dialogListener;

    private GuideTipListener guideListener;

    /**
     * Recreated on every show60sTipsDialog call, so dismiss60sDialog only reaches the latest one.
     */
    private ConfirmDialog record60sDialog;
    /**
     * Built on first use and reused by later calls, unlike record60sDialog.
     */
    private ConfirmDialog clearConfirmDialog;
    private ConfirmDialog quitConfirmDialog;
    // 仿拍弹窗
    private ReplicationDialog replicationPopup;
    /**
     * Created lazily by scheduleHideReplicationPopup and posted on MainHandler to auto-hide the
     * replication popup; release removes it.
     */
    private Runnable hideTipsRunnable;

    public interface DialogActionListener {
        // 清空确认
        void onClearConfirmed();

        // 确认退出录制
        void onQuitConfirmed();
    }

    public interface GuideTipListener {
        void onStickerTipNeeded();

        void onFilterTipNeeded();
    }

    /**
     * ButterKnife fills mFollowViewStub and the two effect layouts from rootView, so the root must
     * contain all three ids; either listener may be null and is then skipped.
     */
    public RecordGuideAndDialogTogether(View rootView, Activity activity, DialogActionListener onDialogActionListener, GuideTipListener onRecordGuideListener) {
        ButterKnife.bind(this, rootView);
        this.activity = activity;
        dialogListener = onDialogActionListener;
        guideListener = onRecordGuideListener;
    }

    /**
     * Checks the cases in order and shows at most one tip. For example, a 60000 ms duration with
     * the flag unset shows only the 60-second dialog, even when followRecordVideo is set and
     * several stickers exist.
     */
    public void showGuideTips(String followRecordVideo, int effectStickerCount, int effectFilterCount, int recordingDuration, boolean isStepVideo) {
        // 属于分步合成模式
        if (isStepVideo) {
            // Counts how often the step tip has been shown: it shows when the stored value reads 0
            // or 1, is saved as 1 and then 2, and stops from then on.
            int showCount = SharedPrefManager.getInstance().getInt("key_in_step_video_guide", 0);
            if (showCount < 2) {
                inflateTips();
                stepTipsView.setVisibility(View.VISIBLE);
                // Fades the tip out after 3 s over 300 ms and then hides the whole stub root;
                // inflateTips restores alpha to 1 for the next show.
                stepTipsView.animate().alpha(0f).setStartDelay(3000L).setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (followGuideView != null) {
                                    followGuideView.setVisibility(View.GONE);
                                }
                            }
                        }).start();
                SharedPrefManager.getInstance().putInt("key_in_step_video_guide", showCount + 1);
            }
            // Step mode returns here even when the tip is not shown, so none of the other tips
            // appear in that mode.
            return;
        }

        // Only an exact 60000 ms limit counts. The flag is set inside show60sTipsDialog, so the
        // dialog appears once while the preference is kept.
        if (recordingDuration == 60000 && !SharedPrefManager.getInstance().getBoolean("key_show_60s_tips", false)) {
            // 1. 60秒提示优先级最高
            show60sTipsDialog();

        } else if (!TextUtils.isEmpty(followRecordVideo) && SharedPrefManager.getInstance().getBoolean("KEY_SHOW_FOLLOW_RECORD_SWITCH_TIPS", true)) {
            // 2. 跟拍视频切换引导提示
            inflateTips();
            followTipsView.setVisibility(View.VISIBLE);
            // A tap on the stub root hides it, since this tip has no timed fade.
            followGuideView.setOnClickListener(v -> v.setVisibility(View.GONE));
            // The default of true shows the tip on the first recording with a follow video;
            // writing false stops it after that.
            SharedPrefManager.getInstance().putBoolean("KEY_SHOW_FOLLOW_RECORD_SWITCH_TIPS", false);

        } else if (effectStickerCount > 1) {
            // 3. 贴纸更换引导提示
            if (guideListener != null) {
                guideListener.onStickerTipNeeded();
            }

        } else if (effectFilterCount > 1) {
            // 4. 滤镜更换引导提示
            if (guideListener != null) {
                guideListener.onFilterTipNeeded();
            }
        }
    }

    /**
     * Inflates the ViewStub only once, since a ViewStub can be inflated a single time. It then
     * resets the shared layout: root visible, step tip opaque but hidden, follow tip hidden, so
     * each caller reveals just its own tip.
     */
    private void inflateTips() {
        if (followGuideView == null) {
            followGuideView = mFollowViewStub.inflate();
            stepTipsView = followGuideView.findViewById(R.id.tv_in_step_tips);
            followTipsView = followGuideView.findViewById(R.id.iv_follow_tips);
        }
        followGuideView.setVisibility(View.VISIBLE);
        stepTipsView.setAlpha(1f);
        stepTipsView.setVisibility(View.GONE);
        followTipsView.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh dialog that cannot be cancelled, so the acknowledge button is the only way
     * out. It records the shown flag right after showing, so the dialog does not come back even if
     * the screen is left without tapping the button.
     */
    private void show60sTipsDialog() {
        // 显示完就记录在本地
        record60sDialog = new ConfirmDialog(activity);
        record60sDialog.setMessage(R.string.record_60s_tips);
        record60sDialog.setPositiveButton(R.string.know_it, dialog -> {
            dialog.dismiss();
        });
        record60sDialog.attachActivity(activity);
        record60sDialog.setMessageCentered(true);
        record60sDialog.setCancelable(false);
        record60sDialog.setCanceledOnTouchOutside(false);
        DialogUtils.showDialog(record60sDialog, activity);

        // Reports the close to DialogUtils.onDialogDismissed for this activity, as the clear and
        // quit dialogs also do.
        record60sDialog.setOnDismissListener(dialog -> DialogUtils.onDialogDismissed(activity));
        SharedPrefManager.getInstance().putBoolean("key_show_60s_tips", true);
    }

    /**
     * Used by release; it does nothing when the dialog was never built or is already closed.
     */
    private void dismiss60sDialog() {
        if (record60sDialog != null) {
            if (record60sDialog.isShowing()) {
                record60sDialog.dismiss();
            }
        }
    }

    /**
     * 显示仿小弹窗
     */
    public void showReplicationPopup(boolean isDuet, long nowRecorderDuration, int recordingDuration) {
        // Shows only for a duet with a limit of at most 15000 ms and nothing recorded yet. A 15000
        // ms duet with 0 ms recorded qualifies; one with 1200 ms recorded or a 60000 ms limit does
        // not.
        if (isDuet && recordingDuration <= 15 * 1000 && nowRecorderDuration <= 0) {
            if (replicationPopup == null) {
                // Built once with the effect button layout's context and reused on later calls.
                replicationPopup = new ReplicationDialog(mVideoEffectButtonLayout.getContext());
            }
            // 显示完就记录在本地
            boolean isShowed = SharedPrefManager.getInstance().getBoolean("key_replication_popupwindow", false);
            // After the first time, the popup shows without its acknowledge button and closes
            // itself after 3 s. The first time, it keeps the button, has no auto-hide, and stores
            // the flag.
            if (isShowed) {
                replicationPopup.setKnownButtonVisible(false);
                replicationPopup.show();
                // Must run before postDelayed, because it creates hideTipsRunnable on first use.
                scheduleHideReplicationPopup();
                MainHandler.getInstance().postDelayed(hideTipsRunnable, 3000L);
            } else {
                replicationPopup.setKnownButtonVisible(true);
                replicationPopup.show();
                SharedPrefManager.getInstance().putBoolean("key_replication_popupwindow", true);
            }
        }
    }

    /**
     * Only creates the runnable and leaves posting it to the caller; the isShowing check leaves
     * alone a popup the user already closed.
     */
    private void scheduleHideReplicationPopup() {
        if (hideTipsRunnable == null) {
            hideTipsRunnable = () -> {
                if (replicationPopup != null && replicationPopup.isShowing()) {
                    replicationPopup.dismiss();
                }
            };
        }
    }

    /**
     * Builds the dialog on the first call and reuses it. Confirm closes it through DialogUtils and
     * then calls onClearConfirmed; cancel or back only closes it, without notifying the listener.
     */
    public void showClearConfirmDialog() {
        if (clearConfirmDialog == null) {
            clearConfirmDialog = new ConfirmDialog(activity);
            clearConfirmDialog.setMessage(R.string.video_clear_back_to_monal);
            clearConfirmDialog.setPositiveButton(R.string.confirm, dialog -> {
                DialogUtils.dismissDialog(dialog, activity);
                if (dialogListener != null) {
                    dialogListener.onClearConfirmed();
                }
            });
            clearConfirmDialog.setNegativeButton(R.string.cancel, ConfirmDialog::dismiss);
            clearConfirmDialog.setCancelable(true);
            clearConfirmDialog.setMessageCentered(true);
            clearConfirmDialog.setOnDismissListener(dialog -> DialogUtils.onDialogDismissed(activity));
            clearConfirmDialog.attachActivity(activity);
        }
        DialogUtils.showDialog(clearConfirmDialog, activity);
    }

    /**
     * Same pattern as showClearConfirmDialog, with onQuitConfirmed called only from the positive
     * button.
     */
    public void showQuitConfirmDialog() {
        if (quitConfirmDialog == null) {
            quitConfirmDialog = new ConfirmDialog(activity);
            quitConfirmDialog.setMessage(R.string.video_quit_confirm);
            quitConfirmDialog.setPositiveButton(R.string.confirm, dialog -> {
                DialogUtils.dismissDialog(dialog, activity);
                if (dialogListener != null) {
                    dialogListener.onQuitConfirmed();
                }
            });
            quitConfirmDialog.setNegativeButton(R.string.cancel, ConfirmDialog::dismiss);
            quitConfirmDialog.setCancelable(true);
            quitConfirmDialog.setMessageCentered(true);
            quitConfirmDialog.setOnDismissListener(dialog -> DialogUtils.onDialogDismissed(activity));
            quitConfirmDialog.attachActivity(activity);
        }

        DialogUtils.showDialog(quitConfirmDialog, activity);
    }

    /**
     * Closes the 60s tip and the replication popup, and drops any pending replication auto-hide.
     */
    public void release() {
        dismiss60sDialog();

        // Dropping the pending auto-hide keeps it from firing on the main thread after release.
        MainHandler.getInstance().removeCallbacks(hideTipsRunnable);
        if (replicationPopup != null && replicationPopup.isShowing()) {
            replicationPopup.dismiss();
        }
    }
}
