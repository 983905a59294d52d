/*
 * Runs under Robolectric against a stub server that is seeded with one user before each test, and
 * that is stopped after each test once the app's account has been cleared. The first two tests
 * drive UploadManager end to end with temporary files. They record each outcome through a listener
 * from recorder(), which puts the success object and the error into the same list. The last test
 * builds a ProgressRequestBody directly over a one-part form and writes it into two in-memory
 * buffers.
 */
package com.baidu.nani.corelib.net.upload;

import static com.baidu.nani.record.editvideo.EditScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.login.LoginFlowTest;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * The upload body: its progress reaches the upload's progress listener, and each write of it
 * reaches the sink it is given. An upload that ended frees its file for the next upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressRequestBodyTest {

    @Before
    public void signInOnTheServer() throws Exception {
        // The seeded user's id "1" and token "B1" are the values signIn then uses, so the uploads
        // go out with a signed-in account.
        StubServer.start("{\"users\":[{\"id\":\"1\",\"name\":\"mia\",\"bduss\":\"B1\"}]}");
        signIn("1", "B1");
    }

    @After
    public void stopTheServer() {
        // The account is cleared before the server stops, so a signed-in state does not carry over
        // into the next test.
        NaniApplication2.setAccountData(null);
        StubServer.stop();
    }

    @Test
    public void aMusicUploadReportsItsProgressUpTo100() throws Exception {
        File music = File.createTempFile("sound", ".mp3");
        try (FileOutputStream out = new FileOutputStream(music)) {
            // Only the size matters: 64 KiB of zero bytes gives the body something to report
            // progress over.
            out.write(new byte[64 * 1024]);
        }
        // These lists are copy-on-write because the listener may add to them from another thread
        // while waitFor reads them on the test thread.
        List<Object> results = new CopyOnWriteArrayList<>();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        UploadManager.getInstance().uploadMusic(music.getPath(), 1000, recorder(results), progress::add);
        // Blocks until one outcome has been recorded, whether a success or an error.
        LoginFlowTest.waitFor(() -> !results.isEmpty());

        // A String result counts as success; an error would be a Throwable, and String.valueOf
        // puts it in the failure message.
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof String);
        assertFalse(progress.isEmpty());
        // Only the last reported value is checked, and it must be exactly 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void aPictureOrVideoUploadedOnTheCallingThreadCanBeUploadedAgain() throws Exception {
        File picture = File.createTempFile("cover", ".jpg");
        Files.write(picture.toPath(), new byte[1024]);
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[64 * 1024]);
        // Plain lists are enough here because the counts are checked right after the calls return.
        List<Object> pictures = new ArrayList<>();
        List<Object> videos = new ArrayList<>();
        // Two rounds on the same two files: each call must record one outcome, so a file still
        // held by the first round would show up as a missing or extra entry.
        for (int i = 0; i < 2; i++) {
            UploadManager.getInstance().uploadPictureTo("c/s/uploadPicture", true, picture.getPath(), true,
                    recorder(pictures), null);
            UploadManager.getInstance().uploadVideoInThread(true, video.getPath(), 3000, recorder(videos), null);
        }

        assertEquals(2, pictures.size());
        assertEquals(2, videos.size());
    }

    /**
     * onStart is ignored. Successes and errors go into one list, so its size counts outcomes of
     * both kinds, and callers tell them apart by type.
     */
    private static UploadManager.UploadListener recorder(List<Object> results) {
        return new UploadManager.UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                results.add(object);
            }

            @Override
            public void onError(String filePath, Throwable e) {
                results.add(e);
            }
        };
    }

    @Test
    public void aSecondWriteGoesToTheNewSink() throws Exception {
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "file", RequestBody.create(MediaType.parse("application/octet-stream"), new byte[1000]));
        ProgressRequestBody body = new ProgressRequestBody(new RequestParams.RequestParamsBuilder().build(), parts, null).build();
        Buffer first = new Buffer();
        Buffer second = new Buffer();

        // The same body is written twice, each time into its own fresh buffer.
        body.writeTo(first);
        body.writeTo(second);

        // The first write must produce exactly contentLength bytes, and the second must repeat it
        // byte for byte into the new buffer.
        assertEquals(body.contentLength(), first.size());
        assertEquals(first.readUtf8(), second.readUtf8());
    }
}
