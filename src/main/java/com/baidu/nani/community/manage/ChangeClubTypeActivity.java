/*
 * Lets the user choose whether a club is public and submits the choice. The club id and current
 * type come from the launching Intent and go into a ChangeClubTypePresenter, which is attached in
 * onCreate and detached in onDestroy. Tapping an option only updates the presenter and the two
 * check icons. The complete button shows loading and asks the presenter to submit. The presenter's
 * callback then returns the type, a changed flag and the club id to the caller through setResult
 * and closes the screen.
 */
package com.baidu.nani.community.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.manage.presenter.ChangeClubTypePresenter;
import com.baidu.nani.community.manage.view.IChangeClubTypeView;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.util.ToastUtil;

public class ChangeClubTypeActivity extends BaseActivity implements IChangeClubTypeView {

    @BindView(R.id.txt_navi_center)
    TextView txtNaviCenter;
    @BindView(R.id.txt_navi_right_0)
    TextView txtNaviRight0;
    @BindView(R.id.club_public_iv)
    ImageView clubPublicIv;
    @BindView(R.id.club_public_btn)
    RelativeLayout clubPublicBtn;
    @BindView(R.id.club_not_public_iv)
    ImageView clubNotPublicIv;
    private ChangeClubTypePresenter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_club_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads the presenter created here.
        initIntentData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a loading indicator left up if the screen closes while a submit is still pending.
        hideLoadingView();
        if (presenter != null) {
            presenter.detachView();
        }

    }

    private void initIntentData() {
        Intent intent = getIntent();
        // A missing extra counts as public.
        boolean isPublic = intent.getBooleanExtra("key_club_is_public", true);
        String clubId = intent.getStringExtra("club_id");
        presenter = new ChangeClubTypePresenter(clubId, isPublic);
        presenter.attachView(this);
    }

    private void initViews() {
        // Sets the icons from the initial type and writes that same value back to the presenter.
        updateClubTypeView(presenter.isPublic());
        txtNaviRight0.setVisibility(View.VISIBLE);
        txtNaviCenter.setVisibility(View.VISIBLE);
        txtNaviCenter.setText(R.string.change_club_type);
        txtNaviRight0.setText(R.string.complete);
    }

    @OnClick({R.id.club_public_btn, R.id.club_not_public_btn, R.id.img_navi_left, R.id.txt_navi_right_0})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.club_public_btn:
                //公开
                updateClubTypeView(true);
                break;
            case R.id.club_not_public_btn:
                //不公开
                updateClubTypeView(false);
                break;
            case R.id.img_navi_left:
                finish();
                break;
            // Loading stays visible until the presenter calls onClubTypeChanged or onShowError,
            // and both of them hide it.
            case R.id.txt_navi_right_0:
                if (presenter != null) {
                    showLoadingView(true, false);
                    presenter.submitClubType();
                }
                break;
            default:
                break;
        }
    }

    private void updateClubTypeView(boolean isPublic) {
        // The presenter holds the current selection, so the value submitted later is whatever was
        // tapped last.
        presenter.setPublic(isPublic);
        if (isPublic) {
            clubNotPublicIv.setVisibility(View.GONE);
            clubPublicIv.setVisibility(View.VISIBLE);
        } else {
            clubNotPublicIv.setVisibility(View.VISIBLE);
            clubPublicIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClubTypeChanged(boolean isPublic, boolean isChanged) {
        hideLoadingView();
        Intent intent = new Intent();
        intent.putExtra("key_club_is_public", isPublic);
        intent.putExtra("key_club_type_is_changed", isChanged);
        if (presenter != null) {
            String clubId = presenter.getClubId();
            intent.putExtra("club_id", clubId);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onShowError(String errorCode, String errorMsg) {
        hideLoadingView();
        ToastUtil.showToast(errorMsg);
    }
}
