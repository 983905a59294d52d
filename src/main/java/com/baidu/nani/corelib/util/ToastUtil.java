/*
 * Shows messages through one shared Toast that is created on first use and then reused. showToast
 * builds that Toast from the view supplied by viewProvider, or from the standard toast text when
 * no view is available, with the long duration and centred gravity. A main-thread handler then
 * cancels it after the requested number of milliseconds. The other show methods resolve resource
 * ids or choose 2000 or 3500 ms and pass the message to showToast.
 */
package com.baidu.nani.corelib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;

public class ToastUtil {

    /**
     * Created once and reused; how long it stays on screen is set by cancelToastTask rather than
     * by its duration.
     */
    private static Toast toast = null;
    /**
     * The text last shown, compared so that identical text is not set again.
     */
    private static String lastMessage;

    private static View toastView;

    public interface ToastViewProvider {
        /**
         * 为Toast设置显示文字。
         *
         * @param text 文字
         */
        void setText(String text);

        /**
         * 获取Toast视窗。
         *
         * @return 视图对象
         */
        View getView();
    }

    /**
     * Inflates custom_toast_textview once into toastView; setText applies only when that view is a
     * TextView.
     */
    private static ToastViewProvider viewProvider = new ToastViewProvider() {
        @Override
        public void setText(String text) {
            if (getView() instanceof TextView) {
                ((TextView) getView()).setText(text);
            }
        }

        @Override
        public View getView() {
            if (toastView == null) {
                toastView = LayoutInflater.from(NaniApplication2.getAppContext()).inflate(R.layout.custom_toast_textview, null);
            }
            return toastView;
        }
    };

    /**
     * Bound to the main looper, so the cancel runs on the main thread whichever thread called
     * show.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static Runnable cancelToastTask = new Runnable() {
        public void run() {
            if (toast != null) {
                toast.cancel();
            }
        }
    };

    public static void showToast(Context context, String message, int showMilliseconds) {
        // Null or empty messages are ignored and leave any current toast and its timer untouched.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Removing the pending cancel restarts the timer: a 2000 ms toast shown at 0 and shown
        // again at 1500 ms is cancelled at 3500 ms, not at 2000 ms.
        handler.removeCallbacks(cancelToastTask);
        if (toast == null) {
            if (viewProvider == null || viewProvider.getView() == null) {
                toast = Toast.makeText(NaniApplication2.getAppContext(), message, Toast.LENGTH_LONG);
            } else {
                toast = new Toast(NaniApplication2.getAppContext());
                // The long duration lets the handler's cancel end shorter requests early.
                toast.setDuration(Toast.LENGTH_LONG);
                viewProvider.setText(message);
                toast.setView(viewProvider.getView());
            }
            ScreenUtils.dpToPx(NaniApplication2.getAppContext(), 100.0F);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // The text is rewritten only when the message has changed.
            if (!message.equals(lastMessage)) {
                if (viewProvider == null || viewProvider.getView() == null) {
                    toast.setText(message);
                } else {
                    viewProvider.setText(message);
                }
            }
            ScreenUtils.dpToPx(NaniApplication2.getAppContext(), 100.0F);
            if (NaniApplication2.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        lastMessage = message;
        handler.postDelayed(cancelToastTask, showMilliseconds);
        toast.show();
    }

    /**
     * 显示默认时长的Toast
     */
    public static void showShortToast(final Context context, final String message) {
        showToast(context, message, 2000);
    }

    public static void showShortToast(final Context context, final int msgId) {
        // The string is resolved through the given context, while the toast itself is built on the
        // application context.
        String message = context.getResources().getString(msgId);
        showShortToast(context, message);
    }

    /**
     * 显示较长时长的Toast
     */
    public static void showLongToast(final Context context, final String message) {
        showToast(context, message, 3500);
    }

    public static void showLongToast(final Context context, final int msgId) {
        String message = context.getResources().getString(msgId);
        showLongToast(context, message);
    }

    public static void showToast(Context context, String message) {
        showShortToast(context, message);
    }

    public static void showShortToastText(Context context, String message) {
        showShortToast(context, message);
    }

    public static void showShortToastRes(Context context, int msgId) {
        showShortToast(context, msgId);
    }

    public static void show(Context context, int msgId) {
        showShortToast(context, msgId);
    }

    /**
     * A short toast from wherever, shown through the application context.
     */
    public static void showToast(String message) {
        showShortToast(NaniApplication2.getAppContext(), message);
    }

    public static void show(String message) {
        showToast(message);
    }

    public static void show(int msgId) {
        showShortToast(NaniApplication2.getAppContext(), msgId);
    }
}
