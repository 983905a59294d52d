package com.baidu.nani.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.baidu.nani.R;
import com.baidu.nani.share.core.ShareCallbacks;
import com.baidu.nani.share.core.SocializeMedia;
import com.baidu.nani.share.core.shareparam.ShareParamWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet as its callers build it: copying puts the link on the clipboard and reports 200;
 * a platform whose app is missing (WeChat, QQ and Weibo are not on the test device) says so and
 * reports 202.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private final List<String> results = new ArrayList<>();

    private ShareDialog open(Activity activity) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareParam(new ShareParamWebPage("A video", "so smooth", "https://share.example/item/50"));
        dialog.setShareListener(new ShareCallbacks.ShareCallbackAdapter() {
            @Override
            protected void onResult(SocializeMedia media, int code, Throwable error) {
                results.add(media + " " + code);
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** What a tap on a share item does: the item view hands its icon to the dialog. */
    private static void tap(ShareDialog dialog, int drawable) {
        dialog.onShareItemClick(drawable);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = open(activity);
        assertTrue(dialog.isShowing());

        tap(dialog, R.drawable.btn_copy_bg);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/item/50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[COPY 200]", results.toString());
    }

    @Test
    public void aMissingAppIsReportedAsAFailedShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = open(activity);

        tap(dialog, R.drawable.btn_wechat_bg);
        tap(dialog, R.drawable.btn_qq_bg);

        assertEquals("[WEIXIN 202, QQ 202]", results.toString());
        assertEquals(activity.getString(R.string.not_install_qq), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The share bar shown at the top after a post: a row view handed back for another target
     * shows and shares that target.
     */
    @Test
    public void aRecycledIconOfTheTopShareBarTakesItsNewTarget() {
        TopShareDialog bar = new TopShareDialog();
        TopShareDialog.ShareIconAdapter icons = bar.new ShareIconAdapter();
        List<TopShareDialog.ShareItem> items = new ArrayList<>();
        for (int drawable : new int[] {R.drawable.btn_wechat_bg, R.drawable.btn_qq_bg}) {
            TopShareDialog.ShareItem item = bar.new ShareItem();
            item.drawableId = drawable;
            items.add(item);
        }
        icons.setItems(items);
        View row = icons.getView(0, null, null);
        assertEquals(R.drawable.btn_qq_bg, icons.getView(1, row, null).getTag());
    }
}
