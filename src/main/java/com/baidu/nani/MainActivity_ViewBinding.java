/*
 * Looks up each of MainActivity's bound views in the source view by id and stores it in the
 * matching field, and wires the two clickable views to their handler methods. The constructor does
 * all the binding at once. unbind undoes it by nulling the activity's fields and removing the
 * listeners, using its own references to the two clickable views so it can still reach them after
 * the fields are cleared.
 */
package com.baidu.nani;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.corelib.widget.TbVImageView;

/**
 * Binds MainActivity's views by the ids of its @BindView fields, and its two @OnClick methods
 * (post_first_img, logo_view). unbind clears them and may run only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target is how a second unbind is detected.
     */
    private MainActivity target;
    /**
     * These two references are kept apart from the activity's fields so that unbind can take off
     * the click listeners, and are cleared after that.
     */
    private View postFirstImgView;
    private View logoView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mContainer'", ConstraintLayout.class);
        target.mNavigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mNavigation'", TabLayout.class);
        target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
        // The logo is stored as a plain View, so no cast is needed. The description string names
        // both the field and the method for the error raised if the id is missing.
        View view = Utils.findRequiredView(source, R.id.logo_view, "field 'mLogoView' and method 'onLogoClick'");
        target.mLogoView = view;
        logoView = view;
        // The debouncing listener suppresses rapid repeated clicks and then calls the activity's
        // handler with no arguments; the clicked view p0 is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.post_first_img, "field 'mPostFirstImg' and method 'onPostFirstImgClick'");
        // Unlike the logo, this view is cast to ImageView before it is stored, while the uncast
        // reference still goes to postFirstImgView.
        target.mPostFirstImg = Utils.castView(view, R.id.post_first_img, "field 'mPostFirstImg'", ImageView.class);
        postFirstImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPostFirstImgClick();
            }
        });
        target.mPostGuideView = Utils.findRequiredViewAsType(source, R.id.post_guide_view, "field 'mPostGuideView'", TbVImageView.class);
        target.mGestureStubView = Utils.findRequiredViewAsType(source, R.id.gesture_guide_stub, "field 'mGestureStubView'", ViewStub.class);
        target.mLongTouchView = Utils.findRequiredView(source, R.id.long_touch_view, "field 'mLongTouchView'");
        target.mScoreTips = Utils.findRequiredViewAsType(source, R.id.score_tips, "field 'mScoreTips'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is read into a local and nulled before any field is cleared, so a second call
        // fails at the check instead of clearing again.
        MainActivity btarget = target;
        if (btarget == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btarget.mContainer = null;
        btarget.mNavigation = null;
        btarget.mFragmentContainer = null;
        btarget.mLogoView = null;
        btarget.mPostFirstImg = null;
        btarget.mPostGuideView = null;
        btarget.mGestureStubView = null;
        btarget.mLongTouchView = null;
        btarget.mScoreTips = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so these
        // views no longer reach it.
        logoView.setOnClickListener(null);
        logoView = null;
        postFirstImgView.setOnClickListener(null);
        postFirstImgView = null;
    }
}
