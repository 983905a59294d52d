/*
 * Collects a photo, a real name and a cred id for a sociaty invite and submits them along with
 * three chosen videos. onCreate reads the invite and video list from the intent and finishes
 * unless both are valid. It then creates PersonInfoPresenter and text watchers that keep the
 * finish button's enabled state in step with the inputs. The photo comes from the system image
 * picker through onActivityResult. Tapping finish re-checks the inputs and asks for confirmation
 * before the presenter uploads and submits; its dismissLoading callback opens the result page,
 * posts ACTION_HAD_POST_SOCIATY and closes.
 */
package com.baidu.nani.sociaty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.sociaty.data.InviteItemData;
import com.baidu.nani.sociaty.presenter.PersonInfoPresenter;
import com.baidu.nani.sociaty.view.SociatyStatusView;

import java.util.ArrayList;

public class SociatyPostPersonInfoActivity extends BaseActivity implements SociatyStatusView {

    @BindView(R.id.txt_navi_center)
    TextView mTvTitle;

    @BindView(R.id.layout_select_pic)
    FrameLayout mSelectPicLayout;
    @BindView(R.id.img_select_pic)
    TbVImageView mTbVImageView;
    @BindView(R.id.tv_select_pic)
    TextView mSelectTxt;
    @BindView(R.id.layout_edit_name)
    RelativeLayout mEditNameLayout;
    @BindView(R.id.layout_edit_cred)
    RelativeLayout mEditCredLayout;
    @BindView(R.id.edit_name)
    EditText mEditName;
    @BindView(R.id.edit_cred)
    EditText mEditCred;
    @BindView(R.id.tv_finish)
    TextView mTvFinish;

    /**
     * Parcelled invite from the intent. member_id identifies the submission; union_name fills the
     * confirm text and union_id goes into the success event.
     */
    private InviteItemData inviteItem;
    /**
     * Video entries from the intent; onCreate requires exactly three.
     */
    private ArrayList<String> videoList;
    private PersonInfoPresenter joinPresenter;
    private ConfirmDialog joinDialog;
    /**
     * Null until the picker returns a Uri; both the finish button and submission require it.
     */
    private Uri selectedPicUri;
    /**
     * Name length cap enforced by nameWatcher.
     */
    private final int nameMaxLength = 9;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_post_person_info_activity;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentData();

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.society_upload_data);

        // The title is set before this check, so it is already shown when the activity closes
        // here. Any other video count, or an empty member_id, ends the activity, and the return
        // skips the presenter and the watchers.
        if (inviteItem == null || ListUtils.size(videoList) != 3 || StringUtils2.isEmpty(inviteItem.member_id)) {
            finish();
            return;
        }
        joinPresenter = new PersonInfoPresenter(this, this, videoList, inviteItem.member_id);

        mEditCred.addTextChangedListener(credWatcher);
        mEditName.addTextChangedListener(nameWatcher);
        // Called once here so the button starts out disabled, since no photo has been chosen yet.
        updateFinishButton();
    }

    /**
     * Leaves both fields null when there is no intent or extra, and onCreate then rejects them.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            inviteItem = intent.getParcelableExtra("key_sociaty_data");
            videoList = intent.getStringArrayListExtra("key_video_list_data");
        }
    }

    @OnClick(R.id.img_navi_left)
    public void onBack(View view) {
        finish();
    }

    @OnClick(R.id.layout_edit_name)
    public void clickNameLayout(View view) {
        // Tapping anywhere in a field's row moves focus to that field's EditText and away from the
        // other one.
        mEditCred.clearFocus();
        mEditName.requestFocus();
    }

    @OnClick(R.id.layout_edit_cred)
    public void clickCredLayout(View view) {
        mEditName.clearFocus();
        mEditCred.requestFocus();
    }

    @OnClick(R.id.layout_select_pic)
    public void clickSelectPic(View view) {
        pickImage();
    }

    @OnClick(R.id.tv_finish)
    public void joinSociaty(View view) {
        // The checks run in form order: photo, then name, then cred id. Only the first missing
        // item is reported.
        if (selectedPicUri == null) {
            showError(ResourceUtil.getStringById(R.string.please_select_pic));
        } else if (StringUtils2.isEmpty(mEditName.getText().toString())) {
            showError(ResourceUtil.getStringById(R.string.please_input_real_name));
        } else if (StringUtils2.isEmpty(mEditCred.getText().toString())) {
            showError(ResourceUtil.getStringById(R.string.please_input_cred_id));
        } else {
            // A new dialog replaces joinDialog on each tap; the button callbacks dismiss whichever
            // dialog joinDialog holds when they run.
            joinDialog = new ConfirmDialog(this);
            joinDialog.setMessage(String.format(ResourceUtil.getStringById(R.string.join_sociaty_tips),
                    inviteItem.union_name));
            joinDialog.setPositiveButton(R.string.sure_join, dialog -> {
                // The texts are read when the user confirms. The presenter reports back through
                // the SociatyStatusView methods below.
                joinPresenter.uploadPhotoAndSubmit(selectedPicUri, mEditName.getText().toString(),
                        mEditCred.getText().toString());
                joinDialog.dismiss();
            });
            joinDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(ConfirmDialog btDialog) {
                    joinDialog.dismiss();
                }
            });
            joinDialog.setContext(this);
            joinDialog.show();
        }

    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that is too long is cut to the first nine characters and the cursor is moved to
            // the end. setText calls this watcher again, but the new length is 9, so the branch
            // does not repeat. Example: typing a tenth character gives length 10, the text becomes
            // characters 0 to 8, and one toast is shown.
            if (s.length() > nameMaxLength) {
                mEditName.setText(s.toString().substring(0, nameMaxLength));
                mEditName.setSelection(nameMaxLength);
                ToastUtil.showShortToast(SociatyPostPersonInfoActivity.this,
                        ResourceUtil.getStringById(R.string.max_text_size));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both watchers re-evaluate the finish button after every edit.
            updateFinishButton();
        }
    };

    private TextWatcher credWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateFinishButton();
        }
    };

    private void pickImage() {
        // Request code 1 is the one onActivityResult checks for.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks leave the current photo and button state as they
        // were.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selectedPicUri = data.getData();
                if (selectedPicUri != null) {
                    // With a photo now set, the button may become enabled; the preview then loads
                    // the image and the label changes to upload again.
                    updateFinishButton();
                    mTbVImageView.loadImage(selectedPicUri);
                    mSelectTxt.setText(R.string.upload_again);
                }
            }
        }
    }


    @Override
    public void showError(String toast) {
        // An empty message shows nothing.
        if (!StringUtils2.isEmpty(toast)) {
            ToastUtil.showShortToast(this, toast);
        }
    }

    @Override
    public void dismissLoading() {
        Bundle bundle = new Bundle();
        bundle.putString("sociaty_invite_status", "2");
        UriRouter.open(this, "com.baidu.nani://society_result", bundle);
        if (inviteItem != null && !StringUtils2.isEmpty(inviteItem.union_id)) {
            Envelope message = Envelope.obtain(ActionCode.ACTION_HAD_POST_SOCIATY);
            message.writeObject("key_sociaty_id_had_post", inviteItem.union_id);
            TbEvent.post(message);
        }
        finish();
    }

    private void updateFinishButton() {
        // The button is enabled only when photo, name and cred id are all present, the same three
        // checks joinSociaty repeats on tap. The stats event fires on every call that finds the
        // form complete, so each later keystroke reports it again.
        if (selectedPicUri != null && !StringUtils2.isEmpty(mEditName.getText().toString())
                && !StringUtils2.isEmpty(mEditCred.getText().toString())) {
            mTvFinish.setEnabled(true);
            mTvFinish.setTextColor(getResources().getColor(R.color.font_a));
            StatsReporter.report("c13166");
        } else {
            mTvFinish.setEnabled(false);
            mTvFinish.setTextColor(getResources().getColor(R.color.font_a_30));

        }
    }
}
