/*
 * Lets the user enter a topic title and description, submits them through TopicCreatePresenter,
 * and acts on the presenter's answer. Two text watchers cap the title at 12 and the description at
 * 140 characters, toggle the clear icon and submit button, and update the character counter.
 * presenterCallback handles the answer. A result flagged isCreated == 1 opens a dialog offering to
 * join that topic. Otherwise, depending on the pageFrom and club extras read in onCreate, the
 * screen opens the recorder after a permission request, posts an event, or returns the topic to
 * the caller as an OK result.
 */
package com.baidu.nani.record.topic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.editvideo.data.ClubData;

public class TopicCreateActivity extends BaseActivity {

    @BindView(R.id.topic_create_edit_name)
    EditText mEditTitle;
    @BindView(R.id.topic_create_edit_description)
    EditText mEditDesc;
    @BindView(R.id.topic_create_remainder_num)
    TextView mWordNum;
    @BindView(R.id.topic_search_edit_clear)
    ImageView mTitleClear;
    @BindView(R.id.topic_create_submit)
    TextView mSubmitView;

    private TopicCreatePresenter presenter;
    /**
     * pageFrom and club are read once in onCreate and later choose the route taken in
     * onCreateSuccess. Both stay null when the activity has no intent.
     */
    private String pageFrom;
    private ClubData club;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before a content view is set, so these calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            pageFrom = intent.getStringExtra("PAGE_FROM");
            club = (ClubData) intent.getSerializableExtra("video_record_club");
        }
        // The watchers are attached before the title is prefilled below. That way setText on a
        // passed topic_title also runs the 12-character cap and shows the clear icon.
        mEditTitle.addTextChangedListener(titleWatcher);
        mEditDesc.addTextChangedListener(descWatcher);
        // The counter shows characters used, starting at 0, and descWatcher updates it on every
        // edit.
        mWordNum.setText(getString(R.string.topic_create_remainder_num, 0));
        presenter = new TopicCreatePresenter();
        presenter.setCallBack(presenterCallback);
        // Submit starts enabled when there are no extras and when a non-empty topic_title is
        // passed. It starts disabled when extras exist but carry no title.
        if (getIntent() == null || getIntent().getExtras() == null) {
            mSubmitView.setEnabled(true);
        } else {
            String title = (String) getIntent().getExtras().get("topic_title");
            if (!StringUtils2.isEmpty(title)) {
                mEditTitle.setText(title);
                mSubmitView.setEnabled(true);
            } else {
                mSubmitView.setEnabled(false);
            }
        }
        StatsReporter.report(new StatsEvent("c12998"));
    }

    /**
     * Abandon only dismisses the dialog and keeps this screen open. Participate returns the topic
     * as RESULT_OK, with topic_id parsed from the string id and -1 as the default.
     */
    private void showExistingTopicDialog(final TopicListResult.TopicData data) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.topic_create_existed_content);
        dialog.setNegativeButton(R.string.topic_create_abandon, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.topic_create_participate, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("topic_id", ParseUtils.parseIntOrDefault(data.id, -1));
                intent.putExtra("topic", data.name);
                intent.putExtra("is_first", data.is_first);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        dialog.create(this);
        dialog.prepare();
        dialog.show();
    }

    /**
     * A success call with null data does nothing, so the screen stays open. A failure shows the
     * server message and leaves the form as it was, so the user can edit and resubmit.
     */
    private TopicCreatePresenter.TopicCreateCallback presenterCallback =
            new TopicCreatePresenter.TopicCreateCallback() {
                @Override
                public void onCreateSuccess(TopicListResult.TopicData data, int isCreated) {
                    if (data != null) {
                        // An isCreated of 1 goes to the join dialog; any other value takes one of
                        // the routes for a new topic.
                        if (isCreated == 1) {
                            showExistingTopicDialog(data);
                        } else {
                            // true while a permission request is pending; its callback opens the recorder
                            boolean result = false;
                            // This branch runs when pageFrom equals either the club-detail or the
                            // activity-center key and a club was passed. Activity center without a
                            // club falls through to the next branch.
                            if ((!StringUtils2.isEmpty(pageFrom) && "KEY_PAGE_FRPM_CLUB_DETAIL"
                                    .equals(pageFrom) ||
                                    "KEY_PAGE_FROM_ACTIVITY_CENTER".equals(pageFrom))
                                    && club != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("video_record_club", club);
                                bundle.putString("video_record_act_id", data.id);
                                bundle.putString("video_record_topic", data.name);
                                // page_from is filled by parsing the literal "3", with -1 as the
                                // default.
                                bundle.putInt("page_from",
                                        ParseUtils.parseIntOrDefault("3", -1));
                                final PermissionJudgePolicy policy = new PermissionJudgePolicy();
                                // The list is cleared first so the request holds only these three
                                // permissions.
                                policy.clearRequestPermissionList();
                                policy.appendRequestPermission(TopicCreateActivity.this, Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE);
                                policy.appendRequestPermission(TopicCreateActivity.this, Manifest.permission.CAMERA);
                                policy.appendRequestPermission(TopicCreateActivity.this, Manifest.permission
                                        .RECORD_AUDIO);
                                // The callback is registered before startRequestPermission so the
                                // answer cannot arrive unheard. Its request code 10012 must match
                                // the one passed below. The recorder opens and the screen finishes
                                // only when every permission is granted.
                                addPermissionResultCallback((requestCode, permissions, isAllGranted) -> {
                                    if (requestCode == 10012 && isAllGranted) {
                                        UriRouter.open(TopicCreateActivity.this,
                                                "com.baidu.nani://record", bundle);
                                        TopicCreateActivity.this.finish();
                                    }
                                });
                                result = policy.startRequestPermission(TopicCreateActivity.this, 10012);
                                // A false result means no request was started, so the recorder
                                // opens at once and finish runs below.
                                if (!result) {
                                    UriRouter.open(TopicCreateActivity.this, "com.baidu.nani://record",
                                            bundle);
                                }
                            } else if (!StringUtils2.isEmpty(pageFrom)
                                    && "KEY_PAGE_FROM_ACTIVITY_CENTER"
                                    .equals(pageFrom)) {
                                // In this branch no activity result is set; the screen only posts
                                // event 162 and then finishes.
                                TbEvent.post(Envelope.obtain(162));

                            } else {
                                // This is the default route: the new topic goes back to the caller
                                // with the same extras the join dialog uses.
                                showToast(R.string.topic_create_success);
                                Intent intent = new Intent();
                                intent.putExtra("topic_id", ParseUtils.parseIntOrDefault
                                        (data.id, -1));
                                intent.putExtra("topic", data.name);
                                intent.putExtra("is_first", data.is_first);
                                setResult(Activity.RESULT_OK, intent);
                            }
                            // Every route finishes except while a permission request is pending.
                            // Then only the permission callback can finish, so a denial leaves
                            // this screen open.
                            if (!result) {
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onCreateFailed(String errorCode, String errMsg) {
                    showToast(errMsg);
                }
            };

    @OnClick(R.id.topic_search_edit_clear)
    public void onTitleClear() {
        mEditTitle.setText("");
    }

    @OnClick(R.id.topic_create_submit)
    public void onSubmitTopic() {
        // The club id is sent only when a club with a non-empty id was passed; otherwise an empty
        // string goes to the presenter.
        if (club != null && !TextUtils.isEmpty(club.mClubId)) {
            presenter.createTopic(mEditTitle.getText().toString(), mEditDesc.getText().toString(),
                    club.mClubId);
        } else {
            presenter.createTopic(mEditTitle.getText().toString(), mEditDesc.getText().toString(),
                    "");
        }
        // obj_type 2 marks a submit, while 1 marks leaving by the close button or back key.
        StatsReporter.report(new StatsEvent("c12969").addParam("obj_type", 2));
    }

    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For example, pasting 15 characters trims the text to its first 12, moves the cursor
            // to the end and shows the limit toast. The setText call re-enters this watcher, which
            // then sees 12 and stops.
            int len = mEditTitle.getText().toString().length();
            if (len > 12) {
                mEditTitle.setText(mEditTitle.getText().toString().substring(0, 12));
                mEditTitle.setSelection(12);
                showToast(R.string.topic_create_title_limit);
            }
            // An empty title hides the clear icon and disables submit, so an empty name can only
            // be sent if submit was enabled in onCreate.
            if (!StringUtils2.isEmpty(mEditTitle.getText().toString())) {
                mTitleClear.setVisibility(View.VISIBLE);
                mSubmitView.setEnabled(true);
            } else {
                mTitleClear.setVisibility(View.GONE);
                mSubmitView.setEnabled(false);
            }
        }
    };

    private TextWatcher descWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For example, 150 characters are cut to 140 and the counter shows 140. The nested
            // watcher call from setText also writes 140.
            int len = mEditDesc.getText().toString().length();
            if (len > 140) {
                mEditDesc.setText(mEditDesc.getText().toString().substring(0, 140));
                mEditDesc.setSelection(140);
                mWordNum.setText(getString(R.string.topic_create_remainder_num, 140));
                showToast(R.string.topic_create_desc_max_limit);
            } else {
                mWordNum.setText(getString(R.string.topic_create_remainder_num, len));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy so the presenter is told the screen is gone before any
        // late callback could touch released views.
        presenter.onDetach();
    }

    @Override
    protected int getImmersiveMode() {
        return 3;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_topic_create_layout;
    }

    @OnClick(R.id.topic_close)
    public void onCloseActivity() {
        StatsReporter.report(new StatsEvent("c12969").addParam("obj_type", 1));
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                StatsReporter.report(new StatsEvent("c12969").addParam("obj_type", 1));
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
