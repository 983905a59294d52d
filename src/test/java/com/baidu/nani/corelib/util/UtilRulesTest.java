/*
 * Runs under Robolectric; each test sets up its own inputs and shares no state with the others.
 * filterDuplicates answers through a callback, so that test polls the main looper until the result
 * arrives. The UrlUtils checks are direct calls. The sync tests write the last sync time into
 * SharedPrefManager and then look for a started service on the shadow application. The keyboard
 * test fakes a keyboard by shrinking the display height between two calls.
 */
package com.baidu.nani.corelib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.nani.corelib.featureSwitch.NaniSyncService;
import com.baidu.nani.corelib.request.DailySyncManager;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.notification.DailyReminderPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Rules of corelib.util that the jobs rest on: a next page drops what the list already shows, query
 * strings for signed links, and the daily sync that a request starts on a new day.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void nextPageDropsItemsAlreadyShown() throws Exception {
        final List<String> result = new ArrayList<>();
        // Example: shown a, b, c and next page b, d, a, e; b and a match by String::equals, so d
        // and e remain, in page order.
        ListUtils.filterDuplicates(Arrays.asList("a", "b", "c"), Arrays.asList("b", "d", "a", "e"),
                (ItemMatcher<String, String>) String::equals, new ListLoadCallback<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onResult(List<String> list) {
                        result.addAll(list);
                    }
                });
        // Waits at most 100 rounds of 10 ms; each round idles the main looper, where the callback
        // may be posted, and the loop stops as soon as a result has arrived.
        for (int i = 0; i < 100 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("d", "e"), result);
    }

    @Test
    public void queryStringsOfSignedLinks() {
        String url = "https://h5.example/page?key_from_js=value_from_js&Tid=42";
        assertTrue(UrlUtils.hasUrlParam(url, "key_from_js", "value_from_js"));
        // Everything from "?" onward is cut off.
        assertEquals("https://h5.example/page", UrlUtils.getUrlWithoutQuery(url));
        Map<String, String> params = UrlUtils.parseUrlParams(url);
        // "Tid" in the link is read back under "tid": the key comes back lowercased and the value
        // unchanged.
        assertEquals("42", params.get("tid"));
        // The space becomes "+", and each pair ends with "&", the last one included.
        assertEquals("a=x+y&", UrlUtils.buildQueryString(java.util.Collections.singletonMap("a", "x y")));
    }

    @Test
    public void requestOnANewDayStartsTheSync() {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        // A sync recorded just now means the same day, so nothing may be started.
        SharedPrefManager.getInstance().putLong("key_last_sync_time", System.currentTimeMillis());
        DailySyncManager.getInstance().syncIfNewDay();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A sync 24 hours earlier counts as a new day, and NaniSyncService must be started.
        SharedPrefManager.getInstance().putLong("key_last_sync_time", System.currentTimeMillis() - day);
        DailySyncManager.getInstance().syncIfNewDay();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NaniSyncService.class.getName(), sync.getComponent().getClassName());
    }

    @Test
    public void requestAWeekAfterTheLastSyncStartsTheSync() {
        // Seven days back, well past any day boundary.
        SharedPrefManager.getInstance().putLong("key_last_sync_time",
                System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000);
        DailySyncManager.getInstance().syncIfNewDay();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NaniSyncService.class.getName(), sync.getComponent().getClassName());
    }

    @Test
    public void theNotificationGuideShowsAgainOnALaterDay() {
        // Notifications are off and the stored date is an earlier day, so the guide must be
        // offered again; the argument 1 is passed as the test gives it.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SharedPrefManager.getInstance().putString("key_notification_comment_date", "2000-01-01");
        assertTrue(new DailyReminderPolicy().shouldShowReminder(1));
    }

    @Test
    public void keyboardTakingHalfTheScreenIsReportedShownAndItsLeavingHidden() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View content = activity.findViewById(android.R.id.content);
        final List<String> calls = new ArrayList<>();
        VisibilityListener listener = new VisibilityListener() {
            @Override
            public void onShow() {
                calls.add("show");
            }

            @Override
            public void onHide() {
                calls.add("hide");
            }
        };
        int height = content.getRootView().getHeight();
        // Halving the display height makes the visible area look as if a keyboard covers half the
        // screen.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(height / 2);
        // The full height is passed as the previous visible height, so the drop is reported as
        // "show". The returned value becomes the previous height for the next call.
        int visible = KeyboardUtils.adjustLayoutForKeyboard(activity, listener, content, height, content.getLayoutParams());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(height);
        // With the display back to full height and the returned value as the previous height, the
        // rise is reported as "hide".
        KeyboardUtils.adjustLayoutForKeyboard(activity, listener, content, visible, content.getLayoutParams());
        assertEquals(Arrays.asList("show", "hide"), calls);
    }
}
