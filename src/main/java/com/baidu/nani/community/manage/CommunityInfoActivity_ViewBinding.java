/*
 * Binds the views of the community info layout into the activity's fields and sends clicks on ten
 * of them to the activity's single onClick method; unbind undoes both. The constructor looks up
 * each id in the given root view: findRequiredView throws if the id is missing, and castView
 * throws if the view has the wrong type. Each view that gets a click listener is also stored in a
 * field of this object, so unbind can still remove its listener after the activity's fields have
 * been set to null. unbind works once; a second call throws because target is already null.
 */
package com.baidu.nani.community.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class CommunityInfoActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    private CommunityInfoActivity target;

    /**
     * This field and the nine below each hold a view that got a click listener, so unbind can
     * detach it without going through the activity's fields.
     */
    private View viceLeftIconView;

    private View viceRightIconView;

    private View presidentIconView;

    private View invitationView;

    private View qqGroupView;

    private View quitView;

    private View backView;

    private View dataEntranceView;

    private View noticeEntranceView;

    private View membersEntranceView;

    /**
     * The local variable view is reused for each clickable view: it is assigned, cast into the
     * activity field, saved here and given its listener before the next lookup overwrites it.
     */
    public CommunityInfoActivity_ViewBinding(CommunityInfoActivity target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        View view;
        // The description string names both the field and the method, so an error about a missing
        // id reports both uses of the view.
        view = Utils.findRequiredView(source, R.id.vice_left_img, "field 'mViceLeftIcon' and method 'onClick'");
        target.mViceLeftIcon = Utils.castView(view, R.id.vice_left_img, "field 'mViceLeftIcon'", HeadImageView.class);
        viceLeftIconView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous debounced
        // click has been handled on the main thread, so a quick double tap triggers onClick only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener here calls the same target.onClick, so the activity must tell the
                // views apart by the id of the view passed in.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.vice_right_img, "field 'mViceRightIcon' and method 'onClick'");
        target.mViceRightIcon = Utils.castView(view, R.id.vice_right_img, "field 'mViceRightIcon'", HeadImageView.class);
        viceRightIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.president_img, "field 'mPresidentIcon' and method 'onClick'");
        target.mPresidentIcon = Utils.castView(view, R.id.president_img, "field 'mPresidentIcon'", HeadImageView.class);
        presidentIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These layouts get no listener and no field here, so unbind only has to null the
        // activity's fields for them.
        target.mViceLeftLayout = Utils.findRequiredView(source, R.id.vice_left, "field 'mViceLeftLayout'");
        target.mViceRightLayout = Utils.findRequiredView(source, R.id.vice_right, "field 'mViceRightLayout'");
        target.mPresidentLayout = Utils.findRequiredView(source, R.id.president, "field 'mPresidentLayout'");
        target.mManagePanel = Utils.findRequiredView(source, R.id.manage_panel, "field 'mManagePanel'");
        // mInvitationLayout is declared as a plain View, so no castView step is needed before
        // storing it.
        view = Utils.findRequiredView(source, R.id.community_invitation, "field 'mInvitationLayout' and method 'onClick'");
        target.mInvitationLayout = view;
        invitationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qq_group_layout, "field 'mQQGroupLayout' and method 'onClick'");
        target.mQQGroupLayout = view;
        qqGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // findRequiredViewAsType does the lookup and the type check in one call, for views that
        // need no listener.
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ImageView.class);
        target.mTotalMembers = Utils.findRequiredViewAsType(source, R.id.members, "field 'mTotalMembers'", TextView.class);
        target.mJoinQQGroup = Utils.findRequiredViewAsType(source, R.id.community_qq_group, "field 'mJoinQQGroup'", TextView.class);
        view = Utils.findRequiredView(source, R.id.community_quit, "field 'mQuitCommunity' and method 'onClick'");
        target.mQuitCommunity = Utils.castView(view, R.id.community_quit, "field 'mQuitCommunity'", TextView.class);
        quitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mInvitation = Utils.findRequiredViewAsType(source, R.id.community_invitation_text, "field 'mInvitation'", TextView.class);
        target.mViceLeftName = Utils.findRequiredViewAsType(source, R.id.vice_left_name, "field 'mViceLeftName'", TextView.class);
        target.mViceRightName = Utils.findRequiredViewAsType(source, R.id.vice_right_name, "field 'mViceRightName'", TextView.class);
        target.mPresidentName = Utils.findRequiredViewAsType(source, R.id.president_name, "field 'mPresidentName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
        target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mPresidentRemark = Utils.findRequiredViewAsType(source, R.id.president_remark, "field 'mPresidentRemark'", TextView.class);
        target.mLeftViceManagerRemark = Utils.findRequiredViewAsType(source, R.id.left_vice_manager_remark, "field 'mLeftViceManagerRemark'", TextView.class);
        target.mRightViceManagerRemark = Utils.findRequiredViewAsType(source, R.id.right_vice_manager_remark, "field 'mRightViceManagerRemark'", TextView.class);
        // The three entrance views have no activity field and are bound only for their click
        // listener, so the field in this object is the only reference to them.
        view = Utils.findRequiredView(source, R.id.community_data_entrance, "method 'onClick'");
        dataEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.community_notice_entrance, "method 'onClick'");
        noticeEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.community_members_entrance, "method 'onClick'");
        membersEntranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local variable so that the null check and all of the
        // clearing below use the same reference.
        CommunityInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null before anything else means a later unbind call fails at the check
        // above.
        this.target = null;

        // Clearing these fields drops the activity's references to the layout's views.
        target.mTitle = null;
        target.mViceLeftIcon = null;
        target.mViceRightIcon = null;
        target.mPresidentIcon = null;
        target.mViceLeftLayout = null;
        target.mViceRightLayout = null;
        target.mPresidentLayout = null;
        target.mManagePanel = null;
        target.mInvitationLayout = null;
        target.mQQGroupLayout = null;
        target.mBanner = null;
        target.mTotalMembers = null;
        target.mJoinQQGroup = null;
        target.mQuitCommunity = null;
        target.mInvitation = null;
        target.mViceLeftName = null;
        target.mViceRightName = null;
        target.mPresidentName = null;
        target.mBack = null;
        target.mPresidentRemark = null;
        target.mLeftViceManagerRemark = null;
        target.mRightViceManagerRemark = null;

        // Listeners are removed through this object's fields because the activity's fields were
        // just set to null, and three of these views never had an activity field.
        viceLeftIconView.setOnClickListener(null);
        viceLeftIconView = null;
        viceRightIconView.setOnClickListener(null);
        viceRightIconView = null;
        presidentIconView.setOnClickListener(null);
        presidentIconView = null;
        invitationView.setOnClickListener(null);
        invitationView = null;
        qqGroupView.setOnClickListener(null);
        qqGroupView = null;
        quitView.setOnClickListener(null);
        quitView = null;
        backView.setOnClickListener(null);
        backView = null;
        dataEntranceView.setOnClickListener(null);
        dataEntranceView = null;
        noticeEntranceView.setOnClickListener(null);
        noticeEntranceView = null;
        membersEntranceView.setOnClickListener(null);
        membersEntranceView = null;
    }
}
