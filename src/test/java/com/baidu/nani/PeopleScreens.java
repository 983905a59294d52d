package com.baidu.nani;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For the tests of the message, person, setting, album and society screens: the server stand-in
 * with two users (1 mia, the signed-in one, and 2 leo), screens opened by their scheme host, and
 * waiting for the answers to arrive on the main looper.
 */
public final class PeopleScreens {
    public static final String USERS = "\"users\": ["
            + "{\"id\": \"1\", \"name\": \"mia\", \"nick\": \"Mia\", \"bduss\": \"bduss-mia\", \"gender\": \"2\", \"intro\": \"dance\"},"
            + "{\"id\": \"2\", \"name\": \"leo\", \"nick\": \"Leo\", \"bduss\": \"bduss-leo\", \"gender\": \"1\"}]";

    /** The screens the test helpers opened in this test, closed when it stops. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private PeopleScreens() {
    }

    /** Starts the stand-in with the two users and the given tables (JSON members, may be empty). */
    public static void serve(String tables) throws Exception {
        StubServer.start("{" + USERS + (tables.isEmpty() ? "" : ", " + tables) + "}");
    }

    /** The app's account of user 1, as the login leaves it. */
    public static void signIn() {
        BaiduAccountData baidu = new BaiduAccountData();
        baidu.user = new BaiduAccountData.UserData();
        baidu.user.id = "1";
        baidu.user.name = "mia";
        baidu.user.bduss = "bduss-mia";
        AccountData account = new AccountData();
        account.mBaiduAccountData = baidu;
        NaniApplication2.setAccountData(account);
    }

    public static void stop() {
        closeScreens();
        NaniApplication2.setAccountData(null);
        StubServer.stop();
    }

    /** Opens a screen the way UriRouter does: a VIEW intent with the scheme host, extras alongside. */
    public static <T extends Activity> T open(Class<T> screen, String host, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://" + host));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return setUp(screen, intent).get();
    }

    /** The screen created, started and resumed, and kept to be closed when the test stops. */
    public static <T extends Activity> ActivityController<T> setUp(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /**
     * Closes the screens the helpers opened, so that no timer, thread or event receiver of theirs
     * reaches the next test (a frame they post between tests runs in its start, with no ActivityThread).
     */
    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Clicks, then lets the main looper run (the click guard re-arms there). */
    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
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

    /** Clicks the visible text in the dialog shown last (a list item or a button). */
    public static void clickInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        TextView item = findText(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in the dialog", item != null);
        // The row around the text may be what takes the click.
        View target = item;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        click(target);
    }

    /** The first visible TextView under root that shows exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    /** The first TextView under view that holds exactly text, shown or not, or null. */
    public static View findAny(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findAny(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A media store that only answers queries: the tests' device images and videos. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
