/*
 * Drives the create-club flow end to end against the stub server. Setup adds a club_channels
 * switch to the seed and runs the sync service until the feature-switch singleton holds those
 * channels, because the category popup lists them. The test fills the form, makes a picture
 * through the crop screen and submits. It then checks the stored clubs row and the page opened
 * next. Teardown clears the singleton's switches before stopping the server, so the channels do
 * not carry over into later tests.
 */
package com.baidu.nani.community.createclub;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.stubserver.StubServer;
import com.baidu.nani.widget.EditHeadsImageView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Creating a club: a category from the server's club channels, a picture cut and uploaded by the
 * crop screen, then the club is created with them and its page opens. The create button stays off
 * until every field is there.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateClubTest {
    @Before
    public void setUp() throws Exception {
        // The regex matches only the seed's opening brace and puts a switches table in front of
        // the existing keys. The trailing comma in the replacement joins it to the seed's original
        // first key.
        ClubsTestSupport.startServer(ClubsTestSupport.SEED.replaceFirst("^\\{",
                "{\"switches\":[{\"id\":\"club_channels\",\"value\":[\"Dance\",\"Music\"]}],"));
        ClubsTestSupport.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        // One command makes the service fetch the switches. The await below blocks until the
        // channels are held, so the popup cannot open with an empty list.
        Robolectric.buildService(NaniSyncService.class).create().startCommand(0, 1);
        await(() -> !FeatureSwitchManager.getInstance().getClubChannels().isEmpty());
    }

    @After
    public void tearDown() {
        FeatureSwitchManager.getInstance().update(null);
        ClubsTestSupport.stopServer();
    }

    /**
     * Returns the first clubs row whose name matches, or null. A club that was never created
     * therefore surfaces as a NullPointerException in the assertions rather than as an assertion
     * message.
     */
    private static JsonObject club(String name) {
        return StubServer.rows("clubs").stream().filter(c -> name.equals(c.get("name").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void createsTheClubWithCategoryAndPicture() throws Exception {
        Activity create = ClubsTestSupport.open("community_create", null);
        ((EditText) create.findViewById(R.id.club_name_et)).setText("NewCrew");
        ((EditText) create.findViewById(R.id.club_introduce_et)).setText("we dance");
        ClubsTestSupport.tap(create.findViewById(R.id.club_category_btn));
        ClubsTestSupport.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Dance");
        // Name, intro and category are set but there is no picture yet, so the button must still
        // be off.
        assertFalse(create.findViewById(R.id.create_club_btn).isEnabled());

        // The picture, cut and uploaded on the crop screen the album leads to.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 64 by 64 ARGB image written as PNG gives the crop screen a real file to
            // decode; PNG ignores the quality argument.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle crop = new Bundle();
        crop.putString("path", picture.getAbsolutePath());
        crop.putInt("from", 2);
        crop.putString("upload_img_url", "c/s/uploadPicture");
        Activity cut = ClubsTestSupport.open("cut", crop);
        EditHeadsImageView cropped = cut.findViewById(R.id.img_crop);
        // Confirming before the crop view has decoded the file would leave it nothing to cut.
        await(() -> cropped.getHeadBitmap() != null);
        ClubsTestSupport.tap(cut.findViewById(R.id.txt_crop_sure));
        // The button turning on shows that the uploaded picture reached the create screen.
        await(() -> create.findViewById(R.id.create_club_btn).isEnabled());

        ClubsTestSupport.tap(create.findViewById(R.id.create_club_btn));
        clickInDialog(create.getString(R.string.confirm));
        await(create::isFinishing);
        JsonObject created = club("NewCrew");
        // The Dance entry picked in the popup must be stored as category 10, the id the seed gives
        // that category.
        assertEquals("10", created.get("category").getAsString());
        assertEquals("we dance", created.get("intro").getAsString());
        // The logo must equal the URL stored in the first pictures row, so this test relies on the
        // crop upload being the only picture stored.
        assertEquals(StubServer.rows("pictures").get(0).get("url").getAsString(), created.get("logo").getAsString());
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals("com.baidu.nani://club_detail", next.getDataString());
        assertTrue(next.getBooleanExtra("KEY_IS_FROM_CREATE_CLUB", false));
    }
}
