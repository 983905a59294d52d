/*
 * Runs the video editing screen. It wires the five bound widgets to the listener fields and
 * creates four presenters, binding each one to its callback. It then passes lifecycle calls, back
 * presses, permission grants and activity results to those presenters. The edit presenter is built
 * from the launching intent's extras. Each OK result whose request code it handles reaches it
 * later. The presenters must exist before onResume, onPause or the event receiver use them.
 * onDestroy detaches them and releases the preview view before the base class tears down.
 */
package com.baidu.nani.record.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.record.edit.contract.EditCallbacks;
import com.baidu.nani.record.edit.contract.EditContract;
import com.baidu.nani.record.edit.contract.MusicContract;
import com.baidu.nani.record.edit.contract.ToggleContract;
import com.baidu.nani.record.edit.presenter.EditPagePresenter;
import com.baidu.nani.record.edit.presenter.MusicPlayerPresenter;
import com.baidu.nani.record.edit.presenter.MyClubPresenter;
import com.baidu.nani.record.edit.presenter.RewardPresenter;
import com.baidu.nani.record.edit.data.EditDataReader;
import com.baidu.nani.record.record.preview.GLMediaPreviewView;
import com.baidu.nani.record.widget.EditBottomLayout;
import com.baidu.nani.record.widget.EditTopLayout;
import com.baidu.nani.record.widget.FilterLayout;
import com.baidu.nani.record.widget.VideoEditDashBoardLayout;
import com.baidu.nani.record.widget.VideoEffectButtonLayout;
import com.baidu.nani.record.widget.VolumeModifyLayout;

public class VideoEditActivity extends BaseActivity {
    @BindView(R.id.layout_edit_top)
    EditTopLayout mEditTopLayout;
    @BindView(R.id.video_view)
    GLMediaPreviewView mVideoView;
    @BindView(R.id.layout_effect_button)
    VideoEffectButtonLayout mVideoEffectButtonLayout;
    @BindView(R.id.layout_edit_bottom)
    EditBottomLayout mEditBottomLayout;
    @BindView(R.id.layout_edit_dashboard)
    VideoEditDashBoardLayout mVideoEditDashBoardLayout;

    /**
     * Presenters created in onCreate; each is bound to the matching callback field below and
     * receives the activity's lifecycle calls.
     */
    private ToggleContract.TogglePresenter togglePresenter;
    private EditContract.EditPresenter editPresenter;
    private MusicContract.MusicPresenter musicPresenter;
    private EditCallbacks.Presenter contentPresenter;
    /**
     * Gates the event receiver below: only when true is the content presenter's music id pushed to
     * the content callback.
     */
    private boolean shouldSync;

    /**
     * Listener and callback objects that onCreate hands to the widgets and presenters; each
     * receiver gets whatever the field holds at that moment.
     */
    private EditContract.EditCallback editCallback;
    private EditTopLayout.OnTopItemClickListener topItemListener;
    private MusicContract.MusicCallback musicCallback;
    private EditCallbacks.Callback contractCallback;
    private VolumeModifyLayout.OnVolumeModifyListener volumeListener;
    private VideoEffectButtonLayout.OnEffectButtonClickListener effectButtonListener;
    private EditBottomLayout.OnBottomItemClickListener bottomItemListener;
    private ToggleContract.ToggleListener toggleListener;
    private FilterLayout.OnFilterEditListener filterEditListener;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_edit;
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before the content view is set, so window setup
        // runs ahead of super.onCreate, and the bound widgets are touched only after it.
        setSwipeBackAllowed(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Widgets get their listener fields before any presenter is bound, so presenter binding
        // sees fully wired views.
        mVideoEffectButtonLayout.setFrom(2);
        mVideoEffectButtonLayout.setListener(effectButtonListener);
        mEditBottomLayout.setOnBottomItemClickListener(bottomItemListener);
        mEditTopLayout.setOnTopItemClickListener(topItemListener);
        mVideoEditDashBoardLayout.setOnVolumeModifyListener(volumeListener);
        mVideoEditDashBoardLayout.setOnFilterEditListener(filterEditListener);

        // Each presenter is created and bound to its callback right away, in the order content,
        // music, toggle, edit.
        contentPresenter = new RewardPresenter();
        contentPresenter.bindView(contractCallback);
        musicPresenter = new MusicPlayerPresenter();
        musicPresenter.bindView(musicCallback);
        togglePresenter = new MyClubPresenter();
        togglePresenter.bindView(toggleListener);
        // The launch extras are wrapped in the same EditDataReader type that later carries every
        // returned result into this presenter.
        editPresenter = new EditPagePresenter(new EditDataReader(getIntent().getExtras()));
        editPresenter.bindView(editCallback);
    }

    @Override
    protected void onResume() {
        // Presenters resume in the same order they pause in, edit first, and the preview view
        // comes last in both.
        super.onResume();
        editPresenter.onResume();
        musicPresenter.onResume();
        togglePresenter.onResume();
        contentPresenter.onResume();
        mVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        editPresenter.onAttach();
        musicPresenter.onAttach();
        togglePresenter.onAttach();
        contentPresenter.onAttach();
        mVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Null checks cover an onCreate that stopped before a presenter or the view was assigned;
        // all teardown happens before super.onDestroy.
        if (editPresenter != null) {
            editPresenter.onDetach();
        }
        if (musicPresenter != null) {
            musicPresenter.onDetach();
        }
        if (togglePresenter != null) {
            togglePresenter.onDetach();
        }
        if (contentPresenter != null) {
            contentPresenter.onDetach();
        }
        if (mVideoView != null) {
            mVideoView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The stats event is reported on every back press, including ones the presenter then
        // refuses.
        StatsReporter.report(new StatsEvent("c12769")
                .addParam("obj_locate", 9));
        // Back closes the screen only when the edit presenter allows it; otherwise the press is
        // consumed and nothing else happens.
        if (editPresenter != null && editPresenter.canExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> states, boolean allAllow) {
        // Only a fully granted request 10003 opens the location route, reusing 10003 as its
        // request code, so its OK result lands in the onLocationResult branch of onActivityResult;
        // a partial grant does nothing.
        if (requestCode == 10003 && allAllow) {
            UriRouter.openForResult(this, "com.baidu.nani://location", null, 10003);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and only once the edit presenter exists; each known code
        // wraps the returned extras for the matching presenter method, e.g. code 10004 goes to
        // onMusicResult, and unknown codes are ignored.
        if (resultCode == RESULT_OK && editPresenter != null) {
            switch (requestCode) {
                case 10000:
                    editPresenter.onFilterResult(new EditDataReader(data.getExtras()));
                    break;
                case 10003:
                    editPresenter.onLocationResult(new EditDataReader(data.getExtras()));
                    break;
                case 10004:
                    editPresenter.onMusicResult(new EditDataReader(data.getExtras()));
                    break;
                case 10005:
                    editPresenter.onTagResult(new EditDataReader(data.getExtras()));
                    break;
                case 10015:
                    editPresenter.onEditResult(new EditDataReader(data.getExtras()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Event-bus receiver for action 152, run on the main thread at normal priority; it forwards
     * the content presenter's music id to the content callback only when shouldSync is set.
     */
    @Receiver(action = 152, thread = ThreadModel.Main, priority = Priority.Normal)
    private void onBindPhoneSucc(Envelope envelope) {
        if (shouldSync) {
            contractCallback.onMusicId(contentPresenter.getMusicId());
        }
    }

}
