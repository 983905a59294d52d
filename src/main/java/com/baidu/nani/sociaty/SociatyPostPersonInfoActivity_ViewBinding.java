/*
 * Binds SociatyPostPersonInfoActivity's form fields and click handlers to the layout, and unbind
 * reverses this. Views that are both fields and click targets, namely the photo area, the two edit
 * rows and the finish button, are looked up once, cast into their field and given a
 * DebouncingOnClickListener that forwards to the activity. The back arrow gets a listener only.
 * The five clickable views are held in private fields so unbind can clear their listeners after
 * nulling the nine activity fields; a second unbind throws.
 */
package com.baidu.nani.sociaty;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class SociatyPostPersonInfoActivity_ViewBinding implements Unbinder {
    private SociatyPostPersonInfoActivity target;

    private View viewSelectPic;
    private View viewEditName;
    private View viewEditCred;
    private View viewFinish;
    private View viewNaviLeft;

    public SociatyPostPersonInfoActivity_ViewBinding(final SociatyPostPersonInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTvTitle'", TextView.class);
        // The description names both the field and the method, so a missing layout_select_pic
        // fails with a message that points at both.
        view = Utils.findRequiredView(source, R.id.layout_select_pic, "field 'mSelectPicLayout' and method 'clickSelectPic'");
        target.mSelectPicLayout = Utils.castView(view, R.id.layout_select_pic, "field 'mSelectPicLayout'", FrameLayout.class);
        viewSelectPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelectPic(p0);
            }
        });
        // Plain field bindings with no listener, so no view field is kept for them.
        target.mTbVImageView = Utils.findRequiredViewAsType(source, R.id.img_select_pic, "field 'mTbVImageView'", TbVImageView.class);
        target.mSelectTxt = Utils.findRequiredViewAsType(source, R.id.tv_select_pic, "field 'mSelectTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_edit_name, "field 'mEditNameLayout' and method 'clickNameLayout'");
        target.mEditNameLayout = Utils.castView(view, R.id.layout_edit_name, "field 'mEditNameLayout'", RelativeLayout.class);
        viewEditName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNameLayout(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_edit_cred, "field 'mEditCredLayout' and method 'clickCredLayout'");
        target.mEditCredLayout = Utils.castView(view, R.id.layout_edit_cred, "field 'mEditCredLayout'", RelativeLayout.class);
        viewEditCred = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCredLayout(p0);
            }
        });
        target.mEditName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mEditName'", EditText.class);
        target.mEditCred = Utils.findRequiredViewAsType(source, R.id.edit_cred, "field 'mEditCred'", EditText.class);
        // The activity enables this button only when the form is complete, and a disabled view
        // gets no clicks, so joinSociaty's own checks act as a second guard.
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'mTvFinish' and method 'joinSociaty'");
        target.mTvFinish = Utils.castView(view, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
        viewFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.joinSociaty(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBack'");
        viewNaviLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared before anything else, so any second call throws here.
        SociatyPostPersonInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mSelectPicLayout = null;
        target.mTbVImageView = null;
        target.mSelectTxt = null;
        target.mEditNameLayout = null;
        target.mEditCredLayout = null;
        target.mEditName = null;
        target.mEditCred = null;
        target.mTvFinish = null;

        // Detaching the listeners drops their references to the activity before the view fields
        // are nulled.
        viewSelectPic.setOnClickListener(null);
        viewSelectPic = null;
        viewEditName.setOnClickListener(null);
        viewEditName = null;
        viewEditCred.setOnClickListener(null);
        viewEditCred = null;
        viewFinish.setOnClickListener(null);
        viewFinish = null;
        viewNaviLeft.setOnClickListener(null);
        viewNaviLeft = null;
    }
}
