package com.baidu.nani.record;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.Md5Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * What the recording tests share: a signed-in user on a device that may record (room on the card,
 * camera, microphone and storage granted), taps as ButterKnife takes them, and the screen an
 * intent opens.
 */
public final class RecordScreens {

    private RecordScreens() {
    }

    public static void readyToRecord(String uid) {
        AccountData account = new AccountData();
        account.mBaiduAccountData = new BaiduAccountData();
        account.mBaiduAccountData.user = new BaiduAccountData.UserData();
        account.mBaiduAccountData.user.id = uid;
        account.mBaiduAccountData.user.bduss = "bduss" + uid;
        NaniApplication2.setAccountData(account);
        // a mounted card with the 200 MB free that the recorder wants
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // a back and a front camera, and encoders that pass the samples through
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
    }

    /**
     * ButterKnife drops a click until the main looper has run once after the previous one, and the
     * router drops an open within 500 ms of the last.
     */
    /**
     * Robolectric's muxer writes no real MP4: lets its extractor read every clip recorded so far
     * (one second of video and of sound), as a device's would, for the joining of the segments.
     */
    public static void recordedClipsReadable() throws IOException {
        try (Stream<Path> files = Files.walk(new File(FileUtils.rootDir).toPath())) {
            for (Path clip : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".mp4"))::iterator) {
                DataSource source = DataSource.toDataSource(clip.toString());
                MediaFormat video = MediaFormat.createVideoFormat("video/avc", 720, 1280);
                video.setLong(MediaFormat.KEY_DURATION, 1000000L);
                ShadowMediaExtractor.addTrack(source, video, new byte[4096]);
                MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
                audio.setLong(MediaFormat.KEY_DURATION, 1000000L);
                ShadowMediaExtractor.addTrack(source, audio, new byte[4096]);
            }
        }
    }

    /**
     * A track that the cloud music screen downloaded (where the app keeps downloads) and that the
     * phone's player can play.
     */
    public static void downloadedMusic(String url) throws IOException {
        File song = new File(FileUtils.getMusicDir() + Md5Util.md5(url) + ".mp3");
        Files.write(song.toPath(), new byte[2048]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /**
     * A 3 s clip of a red figure on white, as the phone's retriever and player would see it.
     */
    public static String recordedClip(String name) throws IOException {
        File clip = new File(FileUtils.rootDir, name);
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[1024]);
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "160");
        Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(30, 40, 60, 120, red);
        for (long t = 0; t <= 3000000; t += 500000) {
            ShadowMediaMetadataRetriever.addFrame(source, t, frame);
        }
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        return clip.getPath();
    }

    /**
     * An earlier segment's file, for a draft that is reopened.
     */
    public static String placeholderClip() throws IOException {
        File clip = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "draft_clip.mp4");
        Files.write(clip.toPath(), new byte[1024]);
        return clip.getPath();
    }

    /** The text of the latest toast (the app's toasts show a TextView of their own), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    public static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The activity the app's manifest gives the intent (by its host), or null for no intent.
     */
    public static String screenOf(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    public static String nextScreen(Activity from) {
        return screenOf(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Runs the main looper until done holds, for up to five seconds.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }
}
