/*
 * Shows RecordFragment in a fullscreen window, and closes at once with a toast if a video post is
 * already running. Once started, it registers for TbEvent receivers, closes when actions 106 or
 * 122 arrive, and passes new intents, activity results and back presses to the fragment. Time
 * spent on the screen is kept as a start timestamp under "key_start_record". When the activity is
 * destroyed, or when the background event carries true, it reports the elapsed seconds and removes
 * the key; a false value stores a new start.
 */
package com.baidu.nani.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.anim.ActivityAnim;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ActivityCloser;
import com.baidu.nani.home.contract.PlayerReleaseHelper;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.record.record.RecordFragment;

public class RecordActivity extends BaseActivity {

    private BaseFragment fragment;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_record_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before the window content is set, so these window calls
        // come before super.onCreate.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // On this early finish, nothing is registered and no timestamp is stored, so onDestroy
        // reads the default "now" and reports nothing.
        if (VideoPostManager.getInstance().isPosting()) {
            showToast(R.string.posting_video_tip);
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            fragment = new RecordFragment();
            ft.add(R.id.fragment_container, fragment);
            ft.commit();

            TbEvent.register(this);

            SharedPrefManager.getInstance().putLong("key_start_record", System.currentTimeMillis());

            PlayerReleaseHelper.releaseAllPlayers();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // fragment stays null when onCreate finished early, hence the check.
        if (fragment != null) {
            fragment.handleIntent(intent);
        }
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    public void enterAnimation() {
        ActivityAnim.applyEnterAnim(this, 4);
    }

    @Override
    public void exitAnimation() {
        ActivityAnim.applyExitAnim(this, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
        // Hides the navigation bar in sticky immersive mode; it is applied again on each resume
        // because the system can clear these flags.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (decorView != null) {
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TbEvent.unRegister(this);
        // Missing key: the default is now, the elapsed time is 0 and nothing is reported. Key set
        // 95000 ms ago: 95 seconds are reported, in whole seconds. The key is then removed so that
        // no later read counts the same time again.
        long now = System.currentTimeMillis();
        long firstRecordTime = SharedPrefManager.getInstance().getLong("key_start_record", now);
        long spendTime = now - firstRecordTime;
        if (spendTime > 0) {
            StatsReporter.report(new StatsEvent("c12839")
                    .addParam("obj_duration", spendTime / 1000));
        }
        SharedPrefManager.getInstance().remove("key_start_record");
    }

    @Receiver(action = 106, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onStartUploadVideo(Envelope envelope) {
        ActivityCloser.close(this);
    }

    @Receiver(action = 122, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onSaveDraftVideo(Envelope envelope) {
        ActivityCloser.close(this);
    }

    /**
     * super is not called: the activity finishes only when the fragment returns true and is a
     * RecordFragment; otherwise the back press does nothing here.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null) {
            boolean handled = fragment.isBackHandled();
            if (handled && fragment instanceof RecordFragment) {
                finish();
            }
        }
    }

    @Receiver(action = 3, priority = Priority.Normal, thread = ThreadModel.Main)
    protected void onSwitchBackground(Envelope envelope) {
        // The payload is checked to be a Boolean before the cast. True reports and clears the
        // timer, so a later onDestroy with no new start reports 0 and skips the report; false
        // starts the timer again.
        if (envelope.readObject("boolean") instanceof Boolean) {
            boolean isPreviousStateFromBackgroundToForeground = (Boolean) envelope.readObject("boolean");

            if (isPreviousStateFromBackgroundToForeground) {
                long now = System.currentTimeMillis();
                long firstRecordTime = SharedPrefManager.getInstance().getLong("key_start_record", now);
                long spendTime = now - firstRecordTime;
                if (spendTime > 0) {
                    StatsReporter.report(new StatsEvent("c12839")
                            .addParam("obj_duration", spendTime / 1000));
                }
                SharedPrefManager.getInstance().remove("key_start_record");
            } else {
                SharedPrefManager.getInstance().putLong("key_start_record", System.currentTimeMillis());
            }
        }
    }
}
