/*
 * Screen for picking a local video and passing it on to the next recording step. onCreate reads
 * the optional topic and music info, builds a LocalVideoController wired to the click listener,
 * and asks a LocalVideoPresenter to load videos; the presenter's callback pushes the list into the
 * controller. Tapping next runs a chain of checks on the selection. If it passes, openEditor
 * parses the file, builds a VideoInfo and routes to video_edit or video_clip depending on
 * duration. The screen also finishes when event-bus action 106 arrives.
 */
package com.baidu.nani.record.localvideo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.jump.ActivityJumper;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.record.RecordTracker;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.IntentRouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 本地视频选择器
 */

public class LocalVideoActivity extends BaseActivity {

    private String topic;
    private String videoPath;
    private LocalVideoPresenter presenter;
    private LocalVideoController controller;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;

    /**
     * Tracker state is reset whenever the activity object is created, before onCreate runs.
     */
    public LocalVideoActivity() {
        RecordTracker.getInstance().reset();
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_video_activity;
    }

    /**
     * Presenter callback; the null check covers results that arrive while controller is unset.
     */
    private VideoListLoader.Callback listener = new VideoListLoader.Callback() {
        @Override
        public void onVideosLoaded(List<MediaInfo> videoInfos) {
            if (controller != null) {
                controller.setVideoList(videoInfos);
            }
        }
    };

    /**
     * Back closes the screen. Next checks in order: the controller's error flag, a duration over
     * 600000 ms (10 minutes), an empty path, a file missing on disk, then a duration under 3000
     * ms. Only a selection that passes all of them stops playback, records its path and opens the
     * editor uncompressed. A null selected MediaInfo at the last step does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (controller != null) {
                if (v == controller.getBackView()) {
                    finish();
                } else if (v == controller.getNextView()) {
                    if (controller.isVideoError()) {
                        // 视频文件有错
                        ToastUtil.show(LocalVideoActivity.this, R.string.show_video_file_error);
                    } else {
                        if (controller.getSelectedMediaInfo() != null && controller.getSelectedMediaInfo().getDuration() > 10 * 60 * 1000) {
                            // 10分钟超过
                            controller.onVideoTooLong();
                        } else {
                            String videoPath = controller.getSelectedVideoPath();
                            if (TextUtils.isEmpty(videoPath)) {
                                ToastUtil.show(LocalVideoActivity.this, R.string.mv_local_video_video_not_exist);
                                                                reportState(107);
                            } else {
                                File file = new File(videoPath);
                                if (!file.exists()) {                                    ToastUtil.show(LocalVideoActivity.this, R.string.mv_local_video_video_not_exist);
                                    reportState(107);
                                } else {
                                    MediaInfo mediaInfo = controller.getSelectedMediaInfo();
                                    if (mediaInfo !=null) {
                                        if (mediaInfo.getDuration() < 3000) {
                                            ToastUtil.show(LocalVideoActivity.this, R.string.mv_local_video_three_seconds_limit);
                                        } else {
                                            controller.stop();
                                            // Writes the activity field that openEditor reads, not
                                            // the local videoPath declared above, which hides it.
                                            LocalVideoActivity.this.videoPath = mediaInfo.getPath();
                                            openEditor(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Parses the file at videoPath again instead of reusing the controller's MediaInfo; a null
     * result shows an error and navigates nowhere. Duration becomes whole seconds by integer
     * division, so 3900 ms gives 3.
     */
    private void openEditor(boolean isCompress) {
        MediaInfo mediaInfo = MediaInfoParser.parse(videoPath);
        if (mediaInfo == null) {
            ToastUtil.show(this, R.string.video_error);
            return;
        }

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setVideoPath(videoPath);
        int duration = (int) mediaInfo.getDuration() / 1000;
        videoInfo.setVideoDuration(duration);
        videoInfo.setVideoWidth(mediaInfo.getWidth());
        videoInfo.setVideoHeight(mediaInfo.getHeight());
        File file = new File(mediaInfo.getPath());
        videoInfo.setVideoLength(file.length());
        videoInfo.setVideoType(2);
        videoInfo.setIsCompressedVideo(isCompress);

        Bundle map = new Bundle();
        map.putInt("data_type", 1);
        if (!TextUtils.isEmpty(topic)) {
            map.putString("topic", topic);
        }
        if (musicInfo != null) {
            map.putSerializable("music_info", musicInfo);
        }

        // Videos of at most 3 whole seconds skip clipping. The file is copied to a temp path named
        // with the current time, the copy is marked compressed, and the edit route is used. If the
        // parsed duration matches the one the click handler checked against its 3000 ms floor,
        // this is the 3000 to 3999 ms band. Longer videos go to the clip route with the original
        // path.
        if (duration <= 3) {
            String videoTmpPath = FileUtils.getTempDir() + "tmp_video_" + System.currentTimeMillis() + ".mp4";
            try {
                FileUtils.copyFile(new File(videoPath), new File(videoTmpPath));
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                ToastUtil.show(this, R.string.video_error);
                return;
            }
            videoInfo.setVideoPath(videoTmpPath);
            videoInfo.setIsCompressedVideo(true);
            map.putSerializable("video_info", videoInfo);
            IntentRouter.navigate(this, "com.baidu.nani://video_edit", map);
        } else {
            map.putSerializable("video_info", videoInfo);
            IntentRouter.navigate(this, "com.baidu.nani://video_clip", map);
        }
        // Reached only after navigating on one of the two routes.
        RecordTracker.getInstance().markVideoSelected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, since
        // Android requires requestWindowFeature before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        setContentView(R.layout.local_video_activity);

        // topic and music_info are optional; openEditor adds them to the bundle only when present.
        if (getIntent() != null) {
            topic = getIntent().getStringExtra("topic");
            musicInfo = (CloudMusicResult.MusicTagList.MusicInfo) getIntent().getSerializableExtra("music_info");
        }

        controller = new LocalVideoController(this, clickListener);

        // The callback is set before loadVideos so that the loaded list reaches the controller.
        presenter = new LocalVideoPresenter(this);
        presenter.setCallback(listener);
        presenter.loadVideos();

        TbEvent.register(this);
    }

    @Override
    public void openPage() {
        ActivityJumper.jump(this, 4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resume();
        }

        RecordTracker.getInstance().onPageShow("album");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.pause();

        RecordTracker.getInstance().onPageDestroy("album");
        TbEvent.unRegister(this);
    }

    /**
     * Event-bus receiver, registered in onCreate and unregistered in onDestroy; action 106 closes
     * this screen on the main thread.
     */
    @Receiver(action = 106, priority = Priority.Normal, thread = ThreadModel.Main)
    private void onStartUploadVideo(Envelope envelope) {
        finish();
    }

    @Override
    protected int getPageType() {
        return 3;
    }

    /**
     * Sends a state code to the tracker under the album page name, the same name used in onResume
     * and onDestroy.
     */
    private void reportState(int stId){
        RecordTracker.getInstance().trackState(stId, "album");
    }
}
