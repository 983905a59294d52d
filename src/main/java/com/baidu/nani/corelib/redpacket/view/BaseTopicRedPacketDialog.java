/*
 * Base for red packet dialogs that overlay a view on a container. show builds the view through
 * createView, fills it and adds it. animateIn fades the whole view in while bouncing the inner red
 * packet view. dismiss fades it out, removes it when the fade ends and posts an event. Subclasses
 * decide whether a click or a timer triggers closing, and both paths go through close.
 */
package com.baidu.nani.corelib.redpacket.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.redpacket.data.TopicRedPacket;

public abstract class BaseTopicRedPacketDialog implements View.OnClickListener {

    protected BaseTopicRedPacketView view;
    protected ViewGroup container;

    /**
     * Makes dismiss one-shot, so a click and a timer firing close together run the exit only once.
     */
    private boolean isDismissed;

    // Creates the red packet view that is added to the container.
    public abstract BaseTopicRedPacketView createView(ViewGroup container);

    public void show(TopicRedPacket redPacket, ViewGroup rootView){
        if (redPacket != null && rootView != null) {
            container = rootView;
            view = createView(container);

            view.setData(redPacket);
            container.addView(view);

            animateIn();
        }
    }

    public void animateIn() {
        // Bounce -> Alpha
        view.setAlpha(0f);
        view.animate().setDuration(300).alpha(1f);

        View redPacketView = view.getRedPacketView();

        // The scale overshoots to 1.02, dips to 0.96 and settles at 1.0, on both axes, over the
        // same 300 ms as the fade.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(redPacketView, "scaleX", 0.9f, 1.02f, 0.96f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(redPacketView, "scaleY", 0.9f, 1.02f, 0.96f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300).playTogether(scaleXAnimator, scaleYAnimator);
        set.start();
    }

    public void close() {
        dismiss();
    }

    public void dismiss() {
        if (!isDismissed) {
            view.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The index is looked up only when the fade ends, and removal is skipped when
                    // the view is no longer a child, which gives index -1.
                    int i = container.indexOfChild(view);
                    if (i >= 0) {
                        container.removeViewAt(i);
                    }
                }
            });

            view.getRedPacketView().animate().scaleX(0.9f).scaleY(0.9f).setDuration(200);

            isDismissed = true;

            // Posted once per dialog, as soon as dismissal starts rather than when the fade ends.
            Envelope envelope = Envelope.obtain(ActionCode.ACTION_UPLOAD_SHOW_PERSON_REWARD_GUIDE);
            TbEvent.post(envelope);
        }
    }

    @Override
    public void onClick(View v) {
        // Do nothing.
    }
}
