package com.baidu.nani.community;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nani.MainActivity;
import com.baidu.nani.PeopleScreens;
import com.baidu.nani.R;
import com.baidu.nani.community.detail.club.ClubHomepageRequest;
import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * What the club, discover and search tests share: the server stand-in with a few users, clubs,
 * videos and an activity; screens opened the way UriRouter opens them (a VIEW intent for a scheme
 * host, resolved through the manifest); sign-in through the app's login flow; waiting for answers.
 */
public final class ClubsTestSupport {
    /**
     * Leo (2) owns club 20 and Mia (1) is its member; 10001, the local account the tests sign in as,
     * owns club 22, where Leo is on the blacklist, and is a member of Mia's club 21. Kai (3) is in
     * no club. Activity 30 is club 20's (Leo's), 31 is open to all (Mia's).
     */
    public static final String SEED = "{"
            + "\"users\":[{\"id\":\"10001\",\"name\":\"local\",\"nick\":\"Local\",\"bduss\":\"local-bduss-10001\",\"phone\":\"13800000001\"},"
            + "{\"id\":\"1\",\"name\":\"mia\",\"nick\":\"Mia\",\"bduss\":\"bduss-mia\"},"
            + "{\"id\":\"2\",\"name\":\"leo\",\"nick\":\"Leo\",\"bduss\":\"bduss-leo\",\"phone\":\"13800000002\"},"
            + "{\"id\":\"3\",\"name\":\"kai\",\"nick\":\"Kai\"}],"
            + "\"categories\":[{\"id\":\"10\",\"name\":\"Dance\"},{\"id\":\"11\",\"name\":\"Music\"}],"
            + "\"clubs\":[{\"id\":\"20\",\"name\":\"Street Dance\",\"intro\":\"moves every day\",\"category\":\"10\"},"
            + "{\"id\":\"21\",\"name\":\"Piano Friends\",\"intro\":\"keys\",\"category\":\"11\"},"
            + "{\"id\":\"22\",\"name\":\"Local Crew\",\"intro\":\"our own\",\"category\":\"10\"}],"
            + "\"members\":[{\"id\":\"20_2\",\"club\":\"20\",\"uid\":\"2\",\"role\":\"owner\",\"time\":1700000000},"
            + "{\"id\":\"20_1\",\"club\":\"20\",\"uid\":\"1\",\"role\":\"member\",\"time\":1700000000},"
            + "{\"id\":\"22_10001\",\"club\":\"22\",\"uid\":\"10001\",\"role\":\"owner\",\"time\":1700000000},"
            + "{\"id\":\"22_1\",\"club\":\"22\",\"uid\":\"1\",\"role\":\"member\",\"time\":1700000000},"
            + "{\"id\":\"21_1\",\"club\":\"21\",\"uid\":\"1\",\"role\":\"owner\",\"time\":1700000000},"
            + "{\"id\":\"21_10001\",\"club\":\"21\",\"uid\":\"10001\",\"role\":\"member\",\"time\":1700000000}],"
            + "\"blacklist\":[{\"id\":\"22_2\",\"club\":\"22\",\"uid\":\"2\"}],"
            + "\"acts\":[{\"id\":\"30\",\"name\":\"Summer Moves\",\"desc\":\"show your summer dance\",\"club_id\":\"20\",\"uid\":\"2\"},"
            + "{\"id\":\"31\",\"name\":\"Winter Glow\",\"desc\":\"lights in the snow\",\"uid\":\"1\"}],"
            + "\"videos\":[{\"id\":\"50\",\"post_id\":\"51\",\"uid\":\"2\",\"title\":\"first steps\",\"club_id\":\"20\",\"act_id\":\"30\",\"duration\":\"15\",\"width\":\"720\",\"height\":\"1280\",\"time\":1700000100},"
            + "{\"id\":\"52\",\"post_id\":\"53\",\"uid\":\"1\",\"title\":\"morning light\",\"club_id\":\"20\",\"act_id\":\"31\",\"duration\":\"10\",\"width\":\"720\",\"height\":\"1280\",\"time\":1700000200},"
            + "{\"id\":\"56\",\"post_id\":\"57\",\"uid\":\"1\",\"title\":\"crew jam\",\"club_id\":\"22\",\"duration\":\"10\",\"width\":\"720\",\"height\":\"1280\",\"time\":1700000300}]"
            + "}";

    private ClubsTestSupport() {
    }

    /**
     * Starts the stand-in on a device with free storage (the recorder and the video cache ask), and
     * clears the tap guards a test before may have left armed (the router's repeat-tap time and
     * ButterKnife's click debounce), so this test's taps count.
     */
    public static void startServer(String seed) throws Exception {
        StubServer.start(seed);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 20, 1 << 20);
        java.lang.reflect.Field lastClick = com.baidu.nani.corelib.util.router.UriRouter.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    public static void stopServer() {
        PeopleScreens.closeScreens();
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        StubServer.stop();
        NaniApplication2.setAccountData(null);
        // The feed's disk cache lives in this test's cache folder: the next test opens its own.
        try {
            java.lang.reflect.Field cache = com.baidu.nani.corelib.net.HttpCache.class.getDeclaredField("instance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app started from its launcher entry, with the tab at the position tapped in its bottom bar
     * (0: the home tab, shown first).
     * Its feed's disk cache is left behind with this test's cache folder (see {@link #stopServer}).
     */
    public static MainActivity launch(int tab) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = PeopleScreens.setUp(MainActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        if (tab > 0) {
            android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.navigation);
            tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
        }
        return activity;
    }

    /**
     * The screen the manifest routes com.baidu.nani://host to, created, started and resumed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String host, Bundle extras) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.baidu.nani://" + host));
        if (extras != null) {
            intent.putExtras(extras);
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no screen for " + host, info);
        Class<T> screen = (Class<T>) Class.forName(info.activityInfo.name);
        return PeopleScreens.setUp(screen, intent).get();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A club's page data as the club page loads it (what its manage screens are handed). */
    public static ClubDetailResult.Data clubData(String clubId) {
        ClubHomepageRequest request = new ClubHomepageRequest();
        request.setClubId(clubId);
        AtomicReference<Object> answer = new AtomicReference<>();
        request.load(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                answer.set(data);
            }

            @Override
            public void onFailure(String errno, String error) {
                answer.set(error);
            }
        });
        await(() -> answer.get() != null);
        return (ClubDetailResult.Data) answer.get();
    }

    /** Signs in as the local account through the app's Pass login. */
    public static void signIn(Activity activity) {
        LoginManager.getInstance().startPassLogin(activity);
        await(NaniApplication2::isLoggedIn);
    }

    /** Every text the shown views hold, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the toast shown last ("" when none was), whether a plain or the app's own toast. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        return toast.getView() != null ? texts(toast.getView()).trim() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view, then runs the main looper, where the click debounce re-arms. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown view that holds the text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            fail("no \"" + text + "\" in\n" + texts(root));
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    /** Clicks the text in the dialog shown last. */
    public static void clickInDialog(String text) {
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String screen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root);
    }
}
