/*
 * Connects a create-club screen's layout views to fields of CreateClubActivity and routes their
 * clicks back to it. The constructor looks up each view by id in the source view, assigns typed
 * fields, and attaches click listeners that all call the target's single onViewClicked, which must
 * tell clicks apart by view id. Views with listeners are also kept in this object so unbind can
 * detach them after clearing the target's fields. Each binding can be unbound once; a second
 * unbind throws.
 */
package com.baidu.nani.community.createclub;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class CreateClubActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the activity's fields; it is null once unbind has run, which is how
     * a second unbind is detected.
     */
    private CreateClubActivity boundTarget;
    /**
     * These fields hold every view that got a click listener, including three that have no field
     * on the target, so unbind can remove the listeners later.
     */
    private View clubCategoryBtnView;
    private View createClubBtnView;
    private View createClubProtocolView;
    private View protocolConfirmBtnView;
    private View rightTextView;
    private View naviLeftView;
    private View clubIconContainerView;
    private View rootContentContainerView;

    /**
     * The source is the view tree to search. Each required lookup throws at bind time if the
     * layout lacks the id, and the typed lookups also throw if the view has another class, so a
     * layout mismatch shows up here rather than as a later null field.
     */
    public CreateClubActivity_ViewBinding(CreateClubActivity target, View source) {
        boundTarget = target;
        target.txtNaviCenter = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'txtNaviCenter'", TextView.class);
        target.clubIconImg = Utils.findRequiredViewAsType(source, R.id.club_icon_img, "field 'clubIconImg'", HeadImageView.class);
        target.clubNameEt = Utils.findRequiredViewAsType(source, R.id.club_name_et, "field 'clubNameEt'", EditText.class);
        // The message names both the field and the method because this one view serves both. The
        // plain find is followed by castView so the untyped view can also be kept for the
        // listener.
        View view = Utils.findRequiredView(source, R.id.club_category_btn, "field 'clubCategoryBtn' and method 'onViewClicked'");
        target.clubCategoryBtn = Utils.castView(view, R.id.club_category_btn, "field 'clubCategoryBtn'", TextView.class);
        clubCategoryBtnView = view;
        // Every listener in this constructor funnels into the same onViewClicked. The debouncing
        // base class drops a repeated click that arrives before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.clubIntroduceEt = Utils.findRequiredViewAsType(source, R.id.club_introduce_et, "field 'clubIntroduceEt'", EditText.class);
        target.clubIntroduceTextNumber = Utils.findRequiredViewAsType(source, R.id.club_introduce_text_number,
                "field 'clubIntroduceTextNumber'", TextView.class);
        target.clearClubIntroduce = Utils.findRequiredViewAsType(source, R.id.clear_club_introduce,
                "field 'clearClubIntroduce'", ImageView.class);
        // The local view variable is reused for each clickable view. Its value is copied into a
        // field before it is reassigned, so unbind can still remove this listener.
        view = Utils.findRequiredView(source, R.id.create_club_btn, "field 'createClubBtn' and method 'onViewClicked'");
        target.createClubBtn = Utils.castView(view, R.id.create_club_btn, "field 'createClubBtn'", TextView.class);
        createClubBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.create_club_protocol, "field 'createClubProtocol' and method 'onViewClicked'");
        target.createClubProtocol = Utils.castView(view, R.id.create_club_protocol, "field 'createClubProtocol'", TextView.class);
        createClubProtocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.protocol_confirm_btn, "field 'protocolConfirmBtn' and method 'onViewClicked'");
        target.protocolConfirmBtn = Utils.castView(view, R.id.protocol_confirm_btn, "field 'protocolConfirmBtn'", ImageView.class);
        protocolConfirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_navi_right_0, "field 'mRightTV' and method 'onViewClicked'");
        target.mRightTV = Utils.castView(view, R.id.txt_navi_right_0, "field 'mRightTV'", TextView.class);
        rightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCreateClubTip = Utils.findRequiredViewAsType(source, R.id.create_club_tip, "field 'mCreateClubTip'", TextView.class);
        target.mProtocolConfirmLL = Utils.findRequiredViewAsType(source, R.id.protocol_confirm_root, "field 'mProtocolConfirmLL'",
                LinearLayout.class);
        target.mClubLogoTip = Utils.findRequiredViewAsType(source, R.id.club_logo_tip, "field 'mClubLogoTip'", TextView.class);
        // This view and the two after it are bound only for clicks. The target has no field for
        // them, so the stored reference is the only handle unbind has.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onViewClicked'");
        naviLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.club_icon_container, "method 'onViewClicked'");
        clubIconContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.root_content_container, "method 'onViewClicked'");
        rootContentContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading into a local first lets the null check and the clearing of boundTarget happen
        // before any field is touched. A second call then throws instead of doing a partial clear.
        CreateClubActivity target = boundTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        boundTarget = null;

        // Nulling the target's fields releases its references into the view tree.
        target.txtNaviCenter = null;
        target.clubIconImg = null;
        target.clubNameEt = null;
        target.clubCategoryBtn = null;
        target.clubIntroduceEt = null;
        target.clubIntroduceTextNumber = null;
        target.clearClubIntroduce = null;
        target.createClubBtn = null;
        target.createClubProtocol = null;
        target.protocolConfirmBtn = null;
        target.mRightTV = null;
        target.mCreateClubTip = null;
        target.mProtocolConfirmLL = null;
        target.mClubLogoTip = null;

        // Each listener captured the target, so leaving them attached would keep the activity
        // reachable through its own views.
        clubCategoryBtnView.setOnClickListener(null);
        clubCategoryBtnView = null;
        createClubBtnView.setOnClickListener(null);
        createClubBtnView = null;
        createClubProtocolView.setOnClickListener(null);
        createClubProtocolView = null;
        protocolConfirmBtnView.setOnClickListener(null);
        protocolConfirmBtnView = null;
        rightTextView.setOnClickListener(null);
        rightTextView = null;
        naviLeftView.setOnClickListener(null);
        naviLeftView = null;
        clubIconContainerView.setOnClickListener(null);
        clubIconContainerView = null;
        rootContentContainerView.setOnClickListener(null);
        rootContentContainerView = null;
    }
}
