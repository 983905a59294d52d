/*
 * Shows an on/off control for danmaku, either as an image that toggles its selected state or as a
 * platform Switch, chosen by a styled attribute. The on/off value lives in shared preferences
 * under key_danmaku_switch_state, with 1 for open and 0 for closed, and defaults to open. A click
 * on either control calls toggle, which shows a toast, writes the new value, updates both
 * controls, calls the optional listener and posts an event. The whole view is hidden when the app
 * state manager reports a restricted state.
 */
package com.baidu.nani.corelib.danmaku;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.AppStateManager;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;

public class DanmakuSwitchView extends FrameLayout implements View.OnClickListener {
    /**
     * These are two alternative controls from the inflated layout, and switchType decides which
     * one is visible.
     */
    ImageView radioSwitch;
    Switch toggleSwitch;
    private SwitchStateListener stateListener;
    /**
     * A value of 0 shows the image control and 1 shows the Switch. Any other value leaves both as
     * the layout declares them.
     */
    private int switchType = 0;
    /**
     * Read from preferences only in the constructor to draw the initial state. toggle reads the
     * preference directly instead of this field.
     */
    private int switchState = 1;

    public interface SwitchStateListener {
        void onDanmakuOpened();

        void onDanmakuClosed();
    }

    public DanmakuSwitchView(Context context) {
        this(context, null);
    }

    public DanmakuSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.danmaku_switch_view_layout, this, true);
        this.radioSwitch = (ImageView) view.findViewById(R.id.radio_switch);
        this.toggleSwitch = (Switch) view.findViewById(R.id.toggle_switch);
        // Defaults to 1, so the control starts open until a choice has been saved.
        switchState = SharedPrefManager.getInstance().getInt("key_danmaku_switch_state", 1);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DanmakuSwitchView, defStyleAttr, 0);
        if (array != null) {
            if (array.hasValue(R.styleable.DanmakuSwitchView_swith_type)) {
                switchType = array.getInt(R.styleable.DanmakuSwitchView_swith_type, 0);
            }
            array.recycle();
        }
        if (this.switchType == 0) {
            this.toggleSwitch.setVisibility(View.GONE);
            this.radioSwitch.setVisibility(View.VISIBLE);
        } else if (this.switchType == 1) {
            this.toggleSwitch.setVisibility(View.VISIBLE);
            this.radioSwitch.setVisibility(View.GONE);
        }
        this.radioSwitch.setOnClickListener(this);
        this.toggleSwitch.setOnClickListener(this);
        // Applies the saved state to both controls, whichever one is visible.
        updateSwitchState(switchState);
        if (AppStateManager.getInstance().isRestricted()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any state other than 1 counts as closed: the image is selected and the Switch unchecked.
     * Selection on the image therefore marks the closed state.
     */
    private void updateSwitchState(int state) {
        if (state == 1) {
            this.radioSwitch.setSelected(false);
            this.toggleSwitch.setChecked(true);
            return;
        }
        this.radioSwitch.setSelected(true);
        this.toggleSwitch.setChecked(false);
    }

    private void closeDanmaku() {
        ToastUtil.show(ResourceUtil.getString(R.string.all_video_danmaku_has_closed));
        // The value is written before the listener runs, so a listener that calls isDanmakuOpen
        // already sees the new state.
        SharedPrefManager.getInstance().putInt("key_danmaku_switch_state", 0);
        updateSwitchState(0);
        SwitchStateListener switchStateListener = this.stateListener;
        if (switchStateListener != null) {
            switchStateListener.onDanmakuClosed();
        }
    }

    private void openDanmaku() {
        ToastUtil.show(ResourceUtil.getString(R.string.all_video_danmaku_has_open));
        SharedPrefManager.getInstance().putInt("key_danmaku_switch_state", 1);
        updateSwitchState(1);
        SwitchStateListener switchStateListener = this.stateListener;
        if (switchStateListener != null) {
            switchStateListener.onDanmakuOpened();
        }
    }

    /**
     * Static, so it works without an instance. Any stored value other than 1 reads as closed.
     */
    public static boolean isDanmakuOpen() {
        return SharedPrefManager.getInstance().getInt("key_danmaku_switch_state", 1) == 1;
    }

    @Override
    public void onClick(View v) {
        // Only the two child controls are handled, and both route to the same toggle.
        if (v == this.radioSwitch || v == this.toggleSwitch) {
            toggle();
        }
    }

    public void setOnDanmakuSwitchChangeStateListener(SwitchStateListener listener) {
        this.stateListener = listener;
    }

    public void toggle() {
        // Decides from the stored preference rather than from the controls, so it flips whatever
        // value was saved last.
        if (isDanmakuOpen()) {
            closeDanmaku();
        } else {
            openDanmaku();
        }
        // Posted after the preference is written, so receivers that read isDanmakuOpen see the new
        // value.
        sendSwitchEvent();
    }

    private void sendSwitchEvent() {
        // Sends event code 170 with no further data attached here.
        Envelope envelope = Envelope.obtain(170);
        TbEvent.post(envelope);
    }
}
