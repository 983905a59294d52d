/*
 * A chainable toast builder that shows a custom layout with an optional icon and a message.
 * makeToast creates an instance, sets the message and duration, then calls build. build creates
 * the Toast, cancels the toast from the previous build and applies the icon, text color, gravity,
 * duration and padding. show reapplies the message, gravity and duration before displaying. build
 * must run before show, because the toast field is assigned only in build; without it show throws
 * a NullPointerException.
 */
package com.baidu.nani.corelib.util;

import com.baidu.nani.corelib.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import java.lang.ref.SoftReference;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class BdToast {

    /**
     * Keys for iconResMap, one for each choice of icon.
     */
    public enum DefaultIcon {
        SUCCESS, FAILURE, NOT
    }

    /**
     * Maps each icon choice to a drawable resource id, and NOT maps to 0. A capacity of 2 only
     * sizes the map at the start; all three entries are still stored.
     */
    private static HashMap<DefaultIcon, Integer> iconResMap = new HashMap<>(2);

    static {
        iconResMap.put(DefaultIcon.SUCCESS, R.drawable.icon_unite_pass);
        iconResMap.put(DefaultIcon.FAILURE, R.drawable.icon_unite_lose);
        iconResMap.put(DefaultIcon.NOT, 0);
    }

    private final Context context;
    private final ViewGroup layout;
    private final ImageView iconView;
    private final TextView messageView;
    private CharSequence message;
    /**
     * -1 means no icon. With this default, build hides the icon view.
     */
    private int iconRes = -1;
    private int gravity = Gravity.CENTER_VERTICAL;
    private int duration = Toast.LENGTH_SHORT;
    private int xOffset = 0;
    private int yOffset = 0;
    private int padding = 0;
    private Toast toast;
    /**
     * Static, so all instances share it. It holds the toast from the latest build, so the next
     * build can cancel it. If the reference has been cleared, nothing is cancelled.
     */
    private static SoftReference<Toast> toastRef;

    private BdToast(Context context) {
        this.context = context;
        layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_bdtoast, null);
        iconView = (ImageView) layout.findViewById(R.id.toast_icon);
        messageView = (TextView) layout.findViewById(R.id.toast_message);
    }

    public BdToast setMessage(CharSequence message) {
        this.message = message;
        messageView.setText(message);

        return this;
    }

    public BdToast setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BdToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public BdToast build() {
        toast = new Toast(context);

        // Runs after the new Toast is created, so the reference saved here points to the new toast
        // and not the old one.
        cancelPrevious();

        if (iconRes != -1) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        messageView.setTextColor(context.getResources().getColor(R.color.cp_cont_g));
        messageView.setText(message);

        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        // With the default padding of 0 this does nothing; only positive values change the layout.
        applyPadding(padding);

        toast.setView(layout);

        return this;
    }

    /**
     * 取消上一个弹出框
     */
    private void cancelPrevious() {
        if (null != toastRef && null != toastRef.get()) {
            toastRef.get().cancel();
        }

        // Replaces the shared reference, so the next build of any instance cancels this toast.
        toastRef = new SoftReference<Toast>(toast);
    }

    private void applyPadding(int padding) {
        if (padding > 0) {
            final int top = layout.getTop();
            final int bottom = layout.getBottom();
            layout.setPadding(padding, top, padding, bottom);
        }
    }

    public BdToast show() {
        messageView.setText(message);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);

        toast.show();
        return this;
    }

    public static BdToast makeToast(Context context, CharSequence message, int duration) {
        return new BdToast(context).setMessage(message).setDuration(duration).build();
    }
}
