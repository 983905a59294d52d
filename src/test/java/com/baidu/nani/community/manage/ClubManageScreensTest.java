/*
 * Opens the club management screens directly, with the extras each one reads, and checks what they
 * show and what they write to the stub server. The invitation card's QR image is decoded back into
 * its link. The blacklist removes a user only after a confirm and drops old rows when a refresh
 * comes back empty. The club type screen stores the new setting and returns it in its result, and
 * the sign-in screen renders a streak built from JSON. Each test starts from the plain seed with a
 * signed-in user.
 */
package com.baidu.nani.community.manage;

import static com.baidu.nani.community.ClubsTestSupport.await;
import static com.baidu.nani.community.ClubsTestSupport.clubData;
import static com.baidu.nani.community.ClubsTestSupport.screen;
import static com.baidu.nani.community.ClubsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.community.ClubsTestSupport;
import com.baidu.nani.community.blacklist.ClubBlacklistActivity;
import com.baidu.nani.community.detail.data.ClubSignInResult;
import com.baidu.nani.community.invitation.ClubInvitationActivity;
import com.baidu.nani.community.sign.ClubSignInActivity;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The club's manage screens: the invitation card, and the screens nothing in the app opens yet
 * (blacklist, club type, sign-in streak), started with the extras their code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubManageScreensTest {
    @Before
    public void setUp() throws Exception {
        ClubsTestSupport.startServer(ClubsTestSupport.SEED);
        signIn(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        ClubsTestSupport.stopServer();
    }

    /**
     * Scans the table and returns the first row with that id, or null; the blacklist tests use
     * null to tell that a row was deleted.
     */
    private static JsonObject row(String table, String id) {
        for (JsonObject row : StubServer.rows(table)) {
            if (id.equals(row.get("id").getAsString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void invitationCardShowsTheClubAndItsQrCode() throws Exception {
        android.os.Bundle extras = new android.os.Bundle();
        // The card reads the club from a serialized club data object under clubInfo, not from a
        // bare id.
        extras.putSerializable("clubInfo", clubData("22"));
        ClubInvitationActivity activity = ClubsTestSupport.open("community_invitation", extras);
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Local Crew"));
        assertTrue(shown, shown.contains("Club ID 22"));
        ImageView qr = activity.findViewById(R.id.qr_code);
        // The QR image may not be set when the screen first lays out, so the drawable is awaited
        // before it is read.
        await(() -> qr.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copying every pixel into one int array of width times height lets zxing build a
        // luminance source. decode throws when it finds no code, which fails the test.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // The expected text is the server base from the nani.server system property plus the club
        // path, so with base B it must read B/club?club_id=22.
        assertEquals(System.getProperty("nani.server") + "/club?club_id=22", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void blacklistListsTheUserAndTakesHimOff() {
        // The blacklist screen is built from an explicit Intent carrying the serialized club data
        // it reads.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClubBlacklistActivity.class);
        intent.putExtra("clubInfo", clubData("22"));
        ClubBlacklistActivity activity = Robolectric.buildActivity(ClubBlacklistActivity.class, intent).setup().get();
        await(() -> screen(activity).contains("Leo"));

        RecyclerView list = ((PageRecycleListView) activity.findViewById(R.id.blacklist_list)).getRecyclerView();
        // The first attached row is taken to be Leo's, blacklist row 22_2 with uid 2.
        ClubsTestSupport.tap(list.getChildAt(0).findViewById(R.id.manager_btn));
        ClubsTestSupport.clickInDialog(activity.getString(R.string.community_members_set_quit_blacklist));
        assertTrue(ClubsTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.community_members_cancel_blacklist_comfirm)));
        // Cancelling the confirm must close the dialog and leave row 22_2 on the server.
        ClubsTestSupport.clickInDialog(activity.getString(R.string.cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(row("blacklist", "22_2"));

        ClubsTestSupport.tap(list.getChildAt(0).findViewById(R.id.manager_btn));
        ClubsTestSupport.clickInDialog(activity.getString(R.string.community_members_set_quit_blacklist));
        ClubsTestSupport.clickInDialog(activity.getString(R.string.confirm));
        // Confirming must remove both the server row and the listed name.
        await(() -> row("blacklist", "22_2") == null);
        await(() -> !screen(activity).contains("Leo"));
    }

    @Test
    public void aRefreshOfAnEmptiedBlacklistDropsTheOldRows() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClubBlacklistActivity.class);
        intent.putExtra("clubInfo", clubData("22"));
        ClubBlacklistActivity activity = Robolectric.buildActivity(ClubBlacklistActivity.class, intent).setup().get();
        await(() -> screen(activity).contains("Leo"));
        // Leo is taken off elsewhere; the refresh then gets an empty page.
        ClubsTestSupport.startServer(ClubsTestSupport.SEED.replace("{\"id\":\"22_2\",\"club\":\"22\",\"uid\":\"2\"}", ""));
        // onRefresh is called directly, so the list must replace its rows with the empty result
        // rather than keep Leo's.
        activity.onRefresh();
        await(() -> !screen(activity).contains("Leo"));
    }

    @Test
    public void clubTypeIsSentAndHandedBack() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChangeClubTypeActivity.class);
        intent.putExtra("club_id", "22");
        // The screen starts as public; choosing not public and tapping the right title button
        // submits the change.
        intent.putExtra("key_club_is_public", true);
        ChangeClubTypeActivity activity = Robolectric.buildActivity(ChangeClubTypeActivity.class, intent).setup().get();
        ClubsTestSupport.tap(activity.findViewById(R.id.club_not_public_btn));
        ClubsTestSupport.tap(activity.findViewById(R.id.txt_navi_right_0));
        await(activity::isFinishing);
        // The server must store 0 once the club is not public.
        assertEquals("0", row("clubs", "22").get("is_public").getAsString());
        Intent result = shadowOf(activity).getResultIntent();
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(result.getBooleanExtra("key_club_is_public", true));
        assertTrue(result.getBooleanExtra("key_club_type_is_changed", false));
    }

    @Test
    public void signInStreakShowsTheDays() {
        // Gson fills the data from string fields, giving 40 total sign-ins and a current streak of
        // 5.
        ClubSignInResult.Data data = new Gson().fromJson("{\"total_sign\":\"40\",\"accumulate_sign\":\"5\"}", ClubSignInResult.Data.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClubSignInActivity.class);
        // The cast picks the Parcelable overload of putExtra, so the screen receives the data as a
        // Parcelable.
        intent.putExtra("sign_in_club", (android.os.Parcelable) data);
        ClubSignInActivity activity = Robolectric.buildActivity(ClubSignInActivity.class, intent).setup().get();
        String shown = screen(activity);
        assertTrue(shown, shown.contains("40"));
        assertTrue(shown, shown.contains(activity.getString(R.string.sign_in_orange)));
        // The streak of 5 sits in its own text view, while the total of 40 is only checked as
        // appearing somewhere on the screen.
        assertEquals("5", ((TextView) activity.findViewById(R.id.txt_sign_in_continue_days)).getText().toString());
        assertTrue(shown, shown.contains(activity.getString(R.string.sign_in_continue_days, "10") + " "
                + activity.getString(R.string.sign_in_continue_nickname, activity.getString(R.string.sign_in_blue))));
    }
}
