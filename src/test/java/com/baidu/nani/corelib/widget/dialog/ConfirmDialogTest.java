package com.baidu.nani.corelib.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void buttonsCallBackWithTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final ConfirmDialog[] given = new ConfirmDialog[1];
        ConfirmDialog dialog = new ConfirmDialog(activity)
                .setMessage(R.string.del_video_tip)
                .setNegativeButton(R.string.cancel, d -> clicks.add("cancel"))
                .setPositiveButton(R.string.confirm, d -> {
                    clicks.add("confirm");
                    given[0] = d;
                    d.dismiss();
                });
        assertTrue(DialogUtils.showDialog(dialog, activity));
        assertTrue(dialog.isShowing());

        TextView message = dialog.getRootView().findViewById(R.id.confirm_dialog_message);
        assertEquals(activity.getString(R.string.del_video_tip), message.getText().toString());

        dialog.getRootView().findViewById(R.id.confirm_dialog_negative).performClick();
        assertTrue(dialog.isShowing());
        dialog.getRootView().findViewById(R.id.confirm_dialog_positive).performClick();
        assertEquals("[cancel, confirm]", clicks.toString());
        assertSame(dialog, given[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unsetButtonStaysHiddenAndDeadActivityGetsNoDialog() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ConfirmDialog dialog = new ConfirmDialog(controller.get()).setPositiveButton(R.string.know_it, null);
        assertEquals(View.GONE, dialog.getRootView().findViewById(R.id.confirm_dialog_negative).getVisibility());

        controller.get().finish();
        assertFalse(DialogUtils.showDialog(dialog, controller.get()));
        assertFalse(dialog.isShowing());
    }
}
