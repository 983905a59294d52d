/*
 * ButterKnife binding for HomeUserCardView. The constructor finds the avatar, name, intro and
 * follow-button views by ID in the source view and stores them in the card's fields. It sends
 * avatar clicks to onUserClick and follow-button clicks to onAttentionClick. unbind may run only
 * once, and it clears the fields and both click listeners.
 */
package com.baidu.nani.home.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class HomeUserCardView_ViewBinding implements Unbinder {
    private HomeUserCardView target;

    /**
     * Both clickable views are kept so that unbind can detach their listeners.
     */
    private View userAvatarView;
    private View attentionView;

    public HomeUserCardView_ViewBinding(final HomeUserCardView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the ID is missing, and the description names the field and
        // handler in the error.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.user_avatar, "field 'mUserAvatar' and method 'onUserClick'");
        target.mUserAvatar = butterknife.internal.Utils.castView(view, R.id.user_avatar, "field 'mUserAvatar'",
                HeadImageView.class);
        userAvatarView = view;
        // Debouncing drops clicks that come too close together, so one quick double tap opens the
        // profile only once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUserClick(p0);
            }
        });
        target.mUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'",
                TextView.class);
        target.mUserIntro = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_intro, "field 'mUserIntro'",
                TextView.class);
        // The local view variable is reused for the second clickable view after the avatar has
        // been stored in userAvatarView.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.attention, "field 'mAttention' and method 'onAttentionClick'");
        target.mAttention = butterknife.internal.Utils.castView(view, R.id.attention, "field 'mAttention'",
                LottieAnimationView.class);
        attentionView = view;
        // Debouncing here also guards the follow path against a second tap while the first is
        // still being handled.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttentionClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeUserCardView target = this.target;
        // A second unbind throws an IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mUserAvatar = null;
        target.mUserName = null;
        target.mUserIntro = null;
        target.mAttention = null;

        // Detaching both listeners releases the anonymous classes that hold the card.
        userAvatarView.setOnClickListener(null);
        userAvatarView = null;
        attentionView.setOnClickListener(null);
        attentionView = null;
    }
}
