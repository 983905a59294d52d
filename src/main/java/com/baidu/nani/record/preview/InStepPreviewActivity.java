/*
 * Shows a preview screen for a video passed in the launch intent. onCreate reads the intent into
 * videoInfo and the extras bundle, hands the video to the bound preview view and reports an open
 * event. onResume, onPause and onDestroy drive the preview's resume, pause and release. Next sends
 * the stored extras, with data_type set to 1, to the video_transition route. Back may reopen the
 * record route before finishing, and two event-bus receivers either close the screen or strip
 * effect data from the extras that later routing sends on.
 */
package com.baidu.nani.record.preview;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ActivityCloser;
import com.baidu.nani.corelib.util.router.UriRouter;

public class InStepPreviewActivity extends BaseActivity {

    /**
     * Bound by ButterKnife to the in_step_preview view and cast to InStepPreview during binding.
     */
    @BindView(R.id.in_step_preview)
    InStepPreview mInStepViewPreview = null;
    @BindView(R.id.back)
    LinearLayout ivBack;
    @BindView(R.id.next)
    LinearLayout ivNext;
    private VideoInfo videoInfo = null;
    /**
     * Bundle taken from the launch intent; it is forwarded by next and back and trimmed by
     * onDropEffect.
     */
    private Bundle extras = null;
    /**
     * Read from the data_type extra, defaulting to 1; only the value 2 allows the record reroute
     * in onBackPressed.
     */
    private int dataType;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_in_step_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUriParams(getIntent());
        // Everything below needs a video; handleUriParams has also requested finish() here
        // whenever it received a non-null intent.
        if (videoInfo == null) {
            return;
        }
        mInStepViewPreview.setVideoInfo(videoInfo);
        videoInfo.setVideoRecordType(3);

        // obj_source is 1 when the 'where' extra is absent or equals -1, the getIntExtra default,
        // and 2 for any other value, e.g. where=0 gives 2.
        int objSource = 1;
        if (getIntent().getIntExtra("where", -1) == -1) {
            objSource = 1;
        } else {
            objSource = 2;
        }
        StatsReporter.report(new StatsEvent("c13157").put("obj_source", objSource));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInStepViewPreview.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mInStepViewPreview.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInStepViewPreview.release();
    }

    @OnClick(R.id.next)
    public void onNext() {
        // The same event is reported with obj_locate 2 from next and 1 from back.
        StatsReporter.report(new StatsEvent("c13158").put("obj_locate", 2));
        // The bundle kept from handleUriParams is reused, so the transition route gets every
        // launch extra plus data_type 1.
        extras.putInt("data_type", 1);
        UriRouter.open(this, "com.baidu.nani://video_transition", extras);
    }

    @OnClick(R.id.back)
    public void onBack() {
        StatsReporter.report(new StatsEvent("c13158").put("obj_locate", 1));
        onBackPressed();
    }

    /**
     * Runs for both the back button and the system back key. It reroutes only when dataType is 2
     * and the video type is 12, sending the extras with type_video 1002 to the record route;
     * finish() runs in every case.
     */
    @Override
    public void onBackPressed() {
        if (dataType == 2 && videoInfo.getVideoType() == 12) {
            extras.putInt("type_video", 1002);
            UriRouter.open(InStepPreviewActivity.this, "com.baidu.nani://record", extras);
        }
        finish();
    }

    /**
     * Copies extras and data_type from the intent and deserializes video_info, forcing
     * isRecordChoosedMusic to true when that extra is present.
     */
    private void handleUriParams(Intent intent) {
        if (intent != null) {
            extras = intent.getExtras();
            dataType = intent.getIntExtra("data_type", 1);
            if (intent.hasExtra("video_info")) {
                videoInfo = (VideoInfo) intent.getSerializableExtra("video_info");
                if (!videoInfo.isRecordChoosedMusic) {
                    videoInfo.isRecordChoosedMusic = true;
                }
            }

            if (videoInfo == null) {
                finish();
            }
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Action 122 closes this screen through ActivityCloser, on the main thread.
     */
    @Receiver(action = 122, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onSaveDraftVideo(Envelope envelope) {
        ActivityCloser.close(this);
    }

    /**
     * Action 145 removes video_effect_data so a later next or back no longer forwards it; the null
     * check covers an intent with no extras.
     */
    @Receiver(action = 145, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onDropEffect(Envelope envelope) {
        if (extras != null) {
            extras.remove("video_effect_data");
        }
    }
}
