/*
 * A row of three management buttons for a club video: cover, top and delete. Their labels can be
 * set from outside, and their clicks are reported to a single listener as an action code. Clicks
 * reach onViewClicked through ClubVideoManageView_ViewBinding, which also fills the three label
 * fields, so the label setters need that binding to have run first.
 */
package com.baidu.nani.community.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;

public class ClubVideoManageView extends LinearLayout {
    /**
     * Optional; while it is null, button clicks are ignored.
     */
    private ClubVideoManageListener manageListener;
    @BindView(R.id.cover_btn_text)
    TextView coverBtnText;
    @BindView(R.id.del_btn_text)
    TextView delBtnText;
    @BindView(R.id.top_btn_text)
    TextView topBtnText;

    protected ClubVideoManageView() {
        super(null);
    }

    public ClubVideoManageView(Context context) {
        super(context);
    }

    public ClubVideoManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @OnClick({R.id.cover_btn, R.id.top_btn, R.id.del_btn})
    public void onViewClicked(View view) {
        // Maps the button id to a code: cover_btn gives 1, top_btn gives 2 and del_btn gives 3.
        // Any other id is ignored.
        switch (view.getId()) {
            case R.id.cover_btn:
                if (this.manageListener != null) {
                    this.manageListener.onManageAction(1);
                    return;
                }
                return;
            case R.id.top_btn:
                if (this.manageListener != null) {
                    this.manageListener.onManageAction(2);
                    return;
                }
                return;
            case R.id.del_btn:
                if (this.manageListener != null) {
                    this.manageListener.onManageAction(3);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns the clicks off.
     */
    public void setClubVideoManageViewListener(ClubVideoManageListener listener) {
        this.manageListener = listener;
    }

    /**
     * Only the label changes; this button still sends action 2.
     */
    public void setTopText(String cancelTopText) {
        this.topBtnText.setText(cancelTopText);
    }

    /**
     * Only the label changes; this button still sends action 1.
     */
    public void setCoverText(String text) {
        this.coverBtnText.setText(text);
    }

    /**
     * Only the label changes; this button still sends action 3.
     */
    public void setDelText(String delVideoText) {
        this.delBtnText.setText(delVideoText);
    }

    public interface ClubVideoManageListener {
        /**
         * action is always 1, 2 or 3, as sent from onViewClicked.
         */
        void onManageAction(int action);
    }
}
