/*
 * Robolectric checks of AvatarActivity, opened with a fixed picture path and a user id. User "1"
 * is taken as the signed-in user, so the action reads "Change profile picture" for "1" and "Save
 * photo" for "2". The change checks tap the action, pick an entry in the dialog and inspect the
 * intent that was started. The camera check also acts as the camera: it copies the picture to the
 * output file the app asked for and delivers RESULT_OK, then expects the crop screen with that
 * path. The Media provider is registered only in that check.
 */
package com.baidu.nani.setting;

import static com.baidu.nani.PeopleScreens.click;
import static com.baidu.nani.PeopleScreens.clickInDialog;
import static com.baidu.nani.PeopleScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.album.CropActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A profile picture seen full screen: one's own can be changed from the album or the camera,
 * another user's can be saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarActivityTest {
    /**
     * The device's media store: a camera shot's file stays where the app asked for it (the
     * framework asks the store for a content uri of a file uri given to the camera).
     */
    public static class Media extends PeopleScreens.QueryOnlyProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers with a file uri built from arg, so the path the app gives is the path it
            // gets back as EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns no rows; the camera flow shown here needs only call.
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        PeopleScreens.serve("");
        PeopleScreens.signIn();
        // Grants storage and camera up front so the runtime permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        PeopleScreens.stop();
    }

    private AvatarActivity open(String uid) throws Exception {
        Bundle extras = new Bundle();
        // Shows the same picture file that the crop tests use.
        extras.putString("path", CropActivityTest.picture().getPath());
        extras.putString("user_id", uid);
        return PeopleScreens.open(AvatarActivity.class, "avatar", extras);
    }

    @Test
    public void anotherUsersPictureIsSaved() throws Exception {
        AvatarActivity screen = open("2");
        TextView action = screen.findViewById(R.id.txt_avatar_change);
        assertEquals("Save photo", action.getText().toString());
        click(action);
        // Saving ends only in a toast, which waitFor polls for.
        waitFor(() -> "Saved to album".equals(PeopleScreens.lastToast()));
    }

    @Test
    public void ownPictureChangesFromTheAlbum() throws Exception {
        AvatarActivity screen = open("1");
        TextView action = screen.findViewById(R.id.txt_avatar_change);
        assertEquals("Change profile picture", action.getText().toString());
        click(action);
        // The router takes a second open within half a second (wall clock) for a double tap.
        Thread.sleep(600);
        clickInDialog("Choose from album");
        assertEquals("com.baidu.nani://album", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownPictureChangesByACameraShotThatGoesToTheCrop() throws Exception {
        // Registers Media under the media store authority, so the framework's lookup for the
        // shot's uri is answered by it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        AvatarActivity screen = open("1");
        click(screen.findViewById(R.id.txt_avatar_change));
        clickInDialog("Take a photo");
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app picks where the shot goes; the file is written there here, after creating the
        // parent directory, just as a camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(output.getPath());
        shot.getParentFile().mkdirs();
        Files.copy(CropActivityTest.picture().toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Waits past the router's half-second window so that opening the crop after the camera is
        // not dropped as a double tap.
        Thread.sleep(600);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.nani://cut", crop.getDataString());
        // The crop must receive the exact path where the shot was written; the from extra is
        // expected to be 2 in this camera flow.
        assertEquals(shot.getPath(), crop.getStringExtra("path"));
        assertEquals(2, crop.getIntExtra("from", 0));
    }
}
