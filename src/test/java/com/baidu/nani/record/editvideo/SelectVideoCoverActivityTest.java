package com.baidu.nani.record.editvideo;

import static com.baidu.nani.record.editvideo.EditScreens.forgetRouterTaps;
import static com.baidu.nani.record.editvideo.EditScreens.leave;
import static com.baidu.nani.record.editvideo.EditScreens.openEditPage;
import static com.baidu.nani.record.editvideo.EditScreens.roomForVideos;
import static com.baidu.nani.record.editvideo.EditScreens.signIn;
import static com.baidu.nani.record.editvideo.EditScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;
import com.baidu.nani.record.RecordScreens;
import com.baidu.nani.record.editvideo.view.CoverSeekBar;
import com.baidu.nani.stubserver.StubServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cover picker as the edit page opens it (com.baidu.nani://select_video_cover with the
 * video): the video's frames fill the strip, the server's pendants follow the built-in ones, and
 * OK hands the edit page the chosen frame with the pendant's text on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectVideoCoverActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start("{\"users\":[{\"id\":\"7\",\"bduss\":\"b7\",\"name\":\"maker\"}],"
                + "\"pendants\":[{\"id\":\"p1\",\"img\":\"\",\"type\":4,\"text_rect\":\"0,0.5,1,1\"}]}");
        signIn("7", "b7");
        roomForVideos();
    }

    @After
    public void tearDown() throws Exception {
        leave();
    }

    @Test
    public void framesAndServerPendantsShowAndTheChosenFrameGoesBackAsTheCover() throws Exception {
        // The recorder keeps its segments under tbVideo/, where the cover is saved too.
        new File(FileUtils.rootDir, "tbVideo").mkdirs();
        VideoEditActivity edit = openEditPage("cover.mp4");
        forgetRouterTaps();
        edit.findViewById(R.id.layout_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SelectVideoCoverActivity.class.getName(), RecordScreens.screenOf(next.intent));

        SelectVideoCoverActivity cover = Robolectric.buildActivity(SelectVideoCoverActivity.class, new Intent(next.intent)).setup().get();
        View root = cover.getWindow().getDecorView();
        ViewGroup frames = cover.findViewById(R.id.images_container);
        // The sideways list holds one row: the four built-in pendants, then the server's one.
        ViewGroup pendants = (ViewGroup) ((HListView) cover.findViewById(R.id.pendant_list_view)).getChildAt(0);
        assertTrue(waitFor(root, () -> pendants.getChildCount() == 5));
        assertEquals(10, frames.getChildCount());
        assertNotNull(frames.getChildAt(9).getBackground());

        // A touch at the strip's right end picks the frame at the video's end (3 s).
        CoverSeekBar strip = cover.findViewById(R.id.cover_seek_bar);
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, strip.getWidth(), 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, strip.getWidth(), 10, 0));
        assertTrue(waitFor(root, () -> strip.getCurrentPosition() == 3000));
        // The server's pendant with text that its check lets through.
        pendants.getChildAt(4).performClick();
        findEditText(cover.findViewById(R.id.cover_pendant_view)).setText("Beach");
        cover.findViewById(R.id.tv_ok).performClick();
        assertTrue(waitFor(root, cover::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        String coverPath = shadowOf(cover).getResultIntent().getStringExtra("cover_path");
        assertTrue(new File(coverPath).isFile());

        // The edit page shows the cover it was handed in place of its first frame.
        ImageView shown = edit.findViewById(R.id.iv_cover);
        Drawable firstFrame = shown.getDrawable();
        shadowOf(edit).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(cover).getResultIntent());
        assertNotSame(firstFrame, shown.getDrawable());
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
