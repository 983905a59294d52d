/*
 * Shows a red packet as an overlay on a given root view and flies it into a LuckyBagView. show
 * inflates the overlay, pops it with a pulse, schedules an automatic close after 6 seconds and
 * reports a stats event. Tapping the packet's button cancels that timer and starts the same flight
 * at once. The flight moves, spins and shrinks the packet onto the bag's centre, then removes the
 * overlay, pulses the bag and adds the packet's cash to its total.
 */
package com.baidu.nani.corelib.springactivity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.springactivity.data.RedPacketInfo;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.MainHandler;

public class RedPacketDialog implements View.OnClickListener {

    RedPacketInfo packetInfo;
    private Activity activity;
    private ViewGroup rootView;
    private ViewGroup dialogView;
    private LuckyBagView luckyBagView;
    private RedPacketView redPacketView;
    /**
     * Set when a flight starts and never cleared, so any later timer or click is ignored and the
     * flight runs once per dialog.
     */
    private boolean animating = false;
    private Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            flyToLuckyBag();
        }
    };

    public RedPacketDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(RedPacketInfo packet, ViewGroup root, LuckyBagView luckyBag) {
        // Nothing is shown when the spring activity switch is off or when any argument is null.
        if (packet == null || !FeatureSwitchManager.getInstance().isSpringActivityEnabled() || root == null
                || luckyBag == null) {
            return;
        }
        packetInfo = packet;
        rootView = root;
        luckyBagView = luckyBag;
        dialogView = (ViewGroup) LayoutInflater.from(NaniApplication2.getInstance())
                .inflate(R.layout.spring_red_packet_dialog, rootView, false);
        redPacketView = (RedPacketView) dialogView.findViewById(R.id.red_envelope_view);
        redPacketView.setOnClickListener(this);
        redPacketView.setRedEnvelope(packet);
        // Zero specs mean UNSPECIFIED, so the packet is measured at its own wanted size before it
        // is added.
        redPacketView.measure(0, 0);
        rootView.addView(dialogView);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(redPacketView, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(redPacketView, "scaleY", 1f, 1.1f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
        // After 6000 ms this runs flyToLuckyBag, unless a button tap has already cancelled it.
        MainHandler.getInstance().postDelayed(autoCloseTask, 6000);
        StatsReporter.report(new StatsEvent("c12987"));
    }

    @Override
    public void onClick(View v) {
        // RedPacketView forwards only its button's clicks, passing the button as v, so this check
        // matches the button tap.
        if (v == redPacketView.buttonView) {
            MainHandler.getInstance().removeCallbacks(autoCloseTask);
            flyToLuckyBag();
            StatsReporter.report(new StatsEvent("c12986"));
        }
    }

    private void flyToLuckyBag() {
        if (animating) {
            return;
        }
        animating = true;
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        redPacketView.getLocationInWindow(location1);
        luckyBagView.getLocationInWindow(location2);

        // These are centres in window coordinates; for example, a packet at (100, 400) sized
        // 200x300 has its centre at (200, 550), and a bag at (600, 1000) sized 80x80 has its
        // centre at (640, 1040).
        int x1 = location1[0] + redPacketView.getWidth() / 2;
        int y1 = location1[1] + redPacketView.getHeight() / 2;
        int x2 = location2[0] + luckyBagView.getWidth() / 2;
        int y2 = location2[1] + luckyBagView.getHeight() / 2;

        // Adding the gap between centres to the current translation gives the target that lands
        // the packet's centre on the bag's; with the numbers above and no prior translation, that
        // is (440, 490).
        float x = redPacketView.getTranslationX() + (x2 - x1);
        float y = redPacketView.getTranslationY() + (y2 - y1);

        // Animates from the current rotation to 360, which is one full turn when it starts at 0.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(redPacketView, "rotation", 360);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(redPacketView, "translationX", x);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(redPacketView, "translationY", y);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(redPacketView, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(redPacketView, "scaleY", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(rotationAnimator, translationXAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.start();

        // All five animators share the 1000 ms duration, so this one ending marks the end of the
        // whole flight.
        scaleYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Looked up by index so the overlay is removed only while it is still a child of
                // rootView.
                int i = rootView.indexOfChild(dialogView);
                if (i >= 0) {
                    rootView.removeViewAt(i);
                }
                luckyBagView.playPulseAnimation();
                if (packetInfo != null) {
                    luckyBagView.addCash(packetInfo.cash);
                }
            }
        });
    }
}
