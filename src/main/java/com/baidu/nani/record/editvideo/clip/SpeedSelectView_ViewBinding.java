/*
 * Butter Knife binding that wires the five speed options and the root layout of SpeedSelectView to
 * their fields and routes clicks on every option to onItemClick. Each option view is also kept in
 * a field here, so unbind can remove its click listener after the target's fields have been
 * nulled. Unbind runs once; a second call throws.
 */
package com.baidu.nani.record.editvideo.clip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class SpeedSelectView_ViewBinding implements Unbinder {
    private SpeedSelectView target;

    private View viewSlowest;
    private View viewSlow;
    private View viewNormal;
    private View viewFast;
    private View viewFastest;

    public SpeedSelectView_ViewBinding(final SpeedSelectView target, View source) {
        this.target = target;

        View view;
        // Each option is found by id, cast to TextView, stored and given the same handler; the
        // description strings only feed the error thrown when an id is missing or of the wrong
        // type.
        view = Utils.findRequiredView(source, R.id.tv_speed_slow_two, "field 'mTvSlowest' and method 'onItemClick'");
        target.mTvSlowest = Utils.castView(view, R.id.tv_speed_slow_two, "field 'mTvSlowest'", TextView.class);
        viewSlowest = view;
        // Setting a click listener also makes the view clickable, so every option starts enabled
        // until setClickable or setVideoLength turns it off. The debouncing listener drops clicks
        // that arrive before the main thread has run its reset, so a rapid double tap calls
        // onItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_slow_one, "field 'mTvSlow' and method 'onItemClick'");
        target.mTvSlow = Utils.castView(view, R.id.tv_speed_slow_one, "field 'mTvSlow'", TextView.class);
        viewSlow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_normal, "field 'mTvNormal' and method 'onItemClick'");
        target.mTvNormal = Utils.castView(view, R.id.tv_speed_normal, "field 'mTvNormal'", TextView.class);
        viewNormal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_fast, "field 'mTvFast' and method 'onItemClick'");
        target.mTvFast = Utils.castView(view, R.id.tv_speed_fast, "field 'mTvFast'", TextView.class);
        viewFast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_fastest, "field 'mTvFastest' and method 'onItemClick'");
        target.mTvFastest = Utils.castView(view, R.id.tv_speed_fastest, "field 'mTvFastest'", TextView.class);
        viewFastest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        target.mRootLayout = Utils.findRequiredView(source, R.id.layout_speed, "field 'mRootLayout'");
    }

    @Override
    public void unbind() {
        SpeedSelectView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvSlowest = null;
        target.mTvSlow = null;
        target.mTvNormal = null;
        target.mTvFast = null;
        target.mTvFastest = null;
        target.mRootLayout = null;

        // These saved references are needed because the target's fields were already cleared
        // above; removing the listeners drops the handlers' hold on the target.
        viewSlowest.setOnClickListener(null);
        viewSlowest = null;
        viewSlow.setOnClickListener(null);
        viewSlow = null;
        viewNormal.setOnClickListener(null);
        viewNormal = null;
        viewFast.setOnClickListener(null);
        viewFast = null;
        viewFastest.setOnClickListener(null);
        viewFastest = null;
    }
}
