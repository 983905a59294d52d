/*
 * Shows a profile-editing screen for the UserItemData passed in the "user" extra and sends the
 * edits to UserInfoPresenterImpl. onCreate builds the presenter, wires the text watchers and binds
 * this activity as the presenter's view. showUserInfo fills the fields, and getSex, getIntro,
 * getBirth and getNickName turn them back into the values given to submitProfile from the complete
 * button or the exit dialog's save button. The birthday view shows a formatted date while its tag
 * holds the same birthday in seconds. New avatar paths arrive as an ACTION_AVATAR_CHANGE event and
 * are handed to the presenter.
 */
package com.baidu.nani.setting;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.corelib.widget.dialog.CircleLoadingDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.CameraHelper;
import com.baidu.nani.setting.contract.UserInfoContract;
import com.baidu.nani.setting.presenter.UserInfoPresenterImpl;
import com.bigkoo.pickerview.TimePickerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditInfoActivity extends BaseActivity implements UserInfoContract.UserInfoView {
    @BindView(R.id.img_navi_left)
    View mBackView;
    @BindView(R.id.view_navi_divider)
    View mNaviDividerView;
    @BindView(R.id.txt_navi_left)
    TextView mNaviCancelTextView;
    @BindView(R.id.txt_navi_right_0)
    TextView mSaveTextView;
    @BindView(R.id.txt_navi_center)
    TextView mNaviCenterTextView;
    @BindView(R.id.edit_edit_info_nickname)
    EditText mNickNameEditText;
    @BindView(R.id.txt_edit_info_input_number)
    TextView mNumberTextView;
    @BindView(R.id.img_edit_info_clear_input)
    View mClearInputView;
    @BindView(R.id.edit_edit_info_signature)
    EditText mSignatureEditText;
    @BindView(R.id.edit_edit_info_signature_number)
    TextView mSignatureNumberTextView;
    @BindView(R.id.img_edit_info_clear_signature)
    View mClearSignatureView;
    @BindView(R.id.txt_edit_info_sex)
    TextView mSexTextView;
    @BindView(R.id.img_edit_info_avatar)
    HeadImageView mHeadImageView;
    @BindView(R.id.edit_edit_info_nani_id)
    TextView mEditEditInfoNaniId;
    @BindView(R.id.edit_edit_info_copy_nani_id)
    TextView mEditEditInfoCopyNaniId;
    @BindView(R.id.txt_edit_info_birthday)
    TextView mTxtEditInfoBirthday;
    @BindView(R.id.nani_id_layout)
    RelativeLayout mEditInfoNaniIdLayout;
    @BindView(R.id.nani_birth_layout)
    RelativeLayout mEditInfoNaniBirthLayout;

    /**
     * Stays null when onCreate finishes early for a missing "user" extra, which is why every later
     * use checks it first.
     */
    private UserInfoPresenterImpl presenter;
    /**
     * Built on the first tap of the sex row and reused after that.
     */
    private BdListDialog sexDialog;
    /**
     * Order matters: index 0 is the girl label and index 1 the boy label, and both getSex and
     * showUserInfo map gender codes through these positions.
     */
    private String[] sexOptions;
    private BdListDialog avatarDialog;
    private ConfirmDialog exitDialog;
    /**
     * Set just before the camera is launched, then read and cleared in onActivityResult.
     */
    private String photoPath;
    private CircleLoadingDialog loadingDialog;
    /**
     * Created on the first birthday tap, so its start date is taken from the tag only once.
     */
    private TimePickerView birthdayPicker;
    /**
     * Name shown when the profile was loaded; getNickName compares the field against it to tell
     * whether the name changed.
     */
    private String originalNickName;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a user parcel there is nothing to edit, so the activity closes before any view
        // or presenter setup runs.
        if (getIntent() == null
                || getIntent().getExtras() == null
                || getIntent().getExtras().getParcelable("user") == null) {
            finish();
            return;
        }

        // Reports a stats event each time the screen opens with valid data.
        StatsReporter.report(new StatsEvent("c12691"));

        presenter = new UserInfoPresenterImpl(
                (UserItemData) getIntent().getExtras().getParcelable("user"));

        // The back arrow is hidden because the text cancel button on the left takes its place.
        mBackView.setVisibility(View.GONE);
        mNaviDividerView.setVisibility(View.GONE);

        mSaveTextView.setVisibility(View.VISIBLE);
        mSaveTextView.setText(ResourceUtil.getStringById(R.string.complete));

        mNaviCancelTextView.setVisibility(View.VISIBLE);
        mNaviCancelTextView.setText(ResourceUtil.getStringById(R.string.cancel));

        mNaviCenterTextView.setVisibility(View.VISIBLE);
        mNaviCenterTextView.setText(ResourceUtil.getStringById(R.string.edit_info));

        initSexOptions();
        // The watchers are attached before bindView, so text set later by showUserInfo also passes
        // through them.
        mNickNameEditText.addTextChangedListener(nickNameWatcher);
        mSignatureEditText.addTextChangedListener(signatureWatcher);
        mSignatureEditText.setOnFocusChangeListener(signatureFocusListener);
        presenter.bindView(this);
    }

    /**
     * Range of the current edit, written in beforeTextChanged and read in afterTextChanged of
     * nickNameWatcher.
     */
    private int selectionStart;
    private int selectionEnd;
    private TextWatcher nickNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // range of the text about to be inserted, removed again if the name gets too long
            selectionStart = start;
            selectionEnd = start + after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            // Length is measured with NumberUtils.getCharLength rather than String.length, so the
            // limit of 20 is in that method's units.
            int length = NumberUtils.getCharLength(input);
            // Example: a name of 18 units plus a pasted 5-unit word gives 23, so the pasted range
            // from selectionStart to selectionEnd is deleted. The delete fires the watcher again,
            // and that second pass sees the shorter text.
            if (length > 20) {
                s.delete(selectionStart, selectionEnd);
                ToastUtil.showShortToast(EditInfoActivity.this, R.string.edit_info_nick_name_length);
            }
            // An empty name hides the clear button and keeps the cursor in the field.
            if (length == 0) {
                mClearInputView.setVisibility(View.INVISIBLE);
                mNickNameEditText.requestFocus();
            } else {
                mClearInputView.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextWatcher signatureWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts UTF-16 characters, so 12 typed characters show as 12, then the split string,
            // then the fifty string.
            setSignatureCount(mSignatureNumberTextView,
                    String.valueOf(s.length()),
                    ResourceUtil.getStringById(R.string.fifty));
        }
    };

    private View.OnFocusChangeListener nickNameFocusListener = (v, hasFocus) -> {
        mNumberTextView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        mClearInputView.setVisibility(!hasFocus ? View.INVISIBLE : View.VISIBLE);
    };

    /**
     * Shows the signature clear button only while the signature field has focus.
     */
    private View.OnFocusChangeListener signatureFocusListener = (v, hasFocus) -> {
        mClearSignatureView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        if (!hasFocus) {
            // Resetting the text to its own plain string drops the colored span, so the count
            // shows uncolored while unfocused.
            mSignatureNumberTextView.setText(mSignatureNumberTextView.getText().toString());
        } else {
            // On focus the count is rebuilt with the colored current number.
            setSignatureCount(mSignatureNumberTextView,
                    String.valueOf(mSignatureEditText.getText().length()),
                    ResourceUtil.getStringById(R.string.fifty));
        }
    };

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    private void initSexOptions() {
        // Index 0 is the girl label and index 1 the boy label.
        sexOptions = new String[]{ResourceUtil.getStringById(R.string.sex_girl),
                ResourceUtil.getStringById(R.string.sex_boy)};
    }

    @OnClick({R.id.img_edit_info_clear_input})
    public void onClearInputClick(View view) {
        // Clearing the text also runs nickNameWatcher with an empty string.
        mNickNameEditText.setText("");
        mNickNameEditText.requestFocus();
        mClearInputView.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.edit_edit_info_copy_nani_id})
    public void onCopyNaniIdClick(View view) {
        // Reports a stats event before copying.
        StatsReporter.report(new StatsEvent("c12972"));
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, in which case nothing is copied and no toast is shown.
        if (clip != null) {
            // Copies the id as it is displayed, with no clip label.
            clip.setPrimaryClip(ClipData.newPlainText(null, mEditEditInfoNaniId.getText()));
            ToastUtil.showShortToast(this, R.string.edit_info_copy_nani_id);
        }
    }

    @OnClick({R.id.txt_edit_info_birthday})
    public void onBirthdayClick(View view) {
        // Hides the keyboard first so it does not cover the picker.
        hideSoftKeyboard();
        // The picker is built once and reused, so later taps open it at its own last state rather
        // than rereading the tag.
        if (birthdayPicker == null) {
            // 控制时间范围
            // 因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
            Calendar startDate = Calendar.getInstance();
            startDate.set(1970, 0, 1);
            // endDate is left at the current time, so no future birthday can be picked.
            Calendar endDate = Calendar.getInstance();
            Calendar selectedDate = Calendar.getInstance();
            if (TextUtils.isEmpty(mTxtEditInfoBirthday.getText())) {
                //默认2000年
                selectedDate.set(2000, 0, 1);
            } else {
                // the tag holds the birthday in seconds
                selectedDate.setTimeInMillis((ParseUtils.parseLongOrDefault((String) mTxtEditInfoBirthday.getTag(), 0L) * 1000));
            }
            //时间选择器
            birthdayPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The text and the tag are updated together; getBirth reads the tag only when
                    // the text is non-empty.
                    mTxtEditInfoBirthday.setText(formatBirthday(date));
                    // Milliseconds are cut down to whole seconds, so 86400500 ms is stored as
                    // "86400".
                    mTxtEditInfoBirthday.setTag(String.valueOf(date.getTime() / 1000));
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(Color.DKGRAY)
                    .setContentSize(21)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setBackgroundId(0x00FFFFFF)
                    .setDecorView(null)
                    .build();
        }
        // Also reached on every later tap, reusing the picker built above.
        birthdayPicker.show();
    }

    private String formatBirthday(Date date) {
        // Pattern gives a four-digit year, then a two-digit month and a two-digit day, joined by
        // dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @OnClick({R.id.img_edit_info_clear_signature})
    public void onClearSignatureClick(View view) {
        mSignatureEditText.setText("");
    }

    /**
     * Builds "current", then the split string, then max, with only the current number colored; a
     * null view is ignored.
     */
    private static void setSignatureCount(TextView textView, String currentNumber, String max) {
        if (textView != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(currentNumber);
            // The span covers just the digits added so far, so the appended split and max keep the
            // default color.
            ssb.setSpan(new ForegroundColorSpan(textView.getContext().getResources().getColor(R.color.cont_a)),
                    0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ResourceUtil.getStringById(R.string.split)).append(max);
            textView.setText(ssb);
        }
    }

    @OnClick({R.id.txt_edit_info_sex})
    public void onSexClick(View view) {
        StatsReporter.report(new StatsEvent("c12695"));
        hideSoftKeyboard();
        // Built once; later taps only show it again.
        if (sexDialog == null) {
            sexDialog = new BdListDialog(this);
            sexDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            sexDialog.setItemGravity(Gravity.CENTER);
            sexDialog.setTitle(ResourceUtil.getStringById(R.string.sex_change));
            sexDialog.setGravity(Gravity.BOTTOM);
            // which indexes sexOptions directly, so the list order and the array order must stay
            // the same.
            sexDialog.setItems(sexOptions, (dialog, which, view1) -> {
                mSexTextView.setText(sexOptions[which]);
                dialog.dismiss();
            });
            sexDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel),
                    dialog -> dialog.dismiss());
            sexDialog.build();
        }
        sexDialog.show();
    }

    @OnClick({R.id.txt_navi_right_0})
    public void onSaveClick(View view) {
        StatsReporter.report(new StatsEvent("c12693"));
        // An empty name is rejected before the byte check.
        if (TextUtils.isEmpty(mNickNameEditText.getText())) {
            ToastUtil.showShortToast(this, R.string.nick_name_cannot_null);
        } else if (!TextUtils.isEmpty(mNickNameEditText.getText())
                && mNickNameEditText.getText().toString().getBytes().length < 4) {
            ToastUtil.showShortToast(this, R.string.nick_name_length_too_short);
        } else {
            hideSoftKeyboard();
            if (presenter != null) {
                // Sends the current form values; the loading, error and success callbacks below
                // report the outcome.
                presenter.submitProfile(getSex(), getIntro(), getBirth(), getNickName());
            }
        }
    }

    @OnClick({R.id.txt_navi_left})
    public void onBackClick(View view) {
        // Reports a stats event, then goes through the same change check as the system back key.
        StatsReporter.report(new StatsEvent("c12692"));
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes the exit dialog is shown instead of leaving right away.
        if (presenter != null && presenter.hasChanges()) {
            if (!showExitDialog()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private boolean showExitDialog() {
        hideSoftKeyboard();
        // A dialog that is already showing is not shown again.
        if (exitDialog == null || !exitDialog.isShowing()) {
            if (exitDialog == null) {
                exitDialog = new ConfirmDialog(this);
                exitDialog.setMessage(ResourceUtil.getStringById(R.string.edit_info_exit));
                // Save submits the form; leaving then follows from onSaveSuccess, which finishes
                // the activity.
                exitDialog.setPositiveButton(ResourceUtil.getStringById(R.string.save), dialog -> {
                    dialog.dismiss();
                    if (presenter != null) {
                        presenter.submitProfile(getSex(), getIntro(), getBirth(), getNickName());
                    }
                });
                exitDialog.setNegativeButton(ResourceUtil.getStringById(R.string.cancel), dialog -> {
                    dialog.dismiss();
                    // Inside the lambda, super refers to the activity's base class, so this leaves
                    // without running the change check again.
                    super.onBackPressed();
                });
                // Tapping outside or pressing back closes the dialog and keeps the user on the
                // screen.
                exitDialog.setCancelable(true);
                exitDialog.create(this);
            }
            exitDialog.show();
        }
        return true;
    }

    @OnClick({R.id.img_edit_info_avatar})
    public void onAvatarClick() {
        // The chooser is shown only when both storage and camera permissions are already granted.
        if (PermissionUtil.hasStoragePermission(NaniApplication2.getInstance())
                && PermissionUtil.hasCameraPermission(NaniApplication2.getInstance())) {
            showAvatarDialog();
        } else {
            // The callback is registered before the request so the result is not missed; it reacts
            // only to request code 10014 and only when permission is granted.
            this.addPermissionResultCallback(new OnPermissionResultCallback() {
                @Override
                public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> shouldShowList,
                                     boolean granted) {
                    if (requestCode == 10014
                            && granted) {
                        showAvatarDialog();
                    }
                }
            });
            PermissionJudgePolicy policy = new PermissionJudgePolicy();
            // Clears earlier entries, then asks for both permissions in one request under the same
            // code the callback checks.
            policy.clearPermissions();
            policy.addPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            policy.addPermission(this, Manifest.permission.CAMERA);
            policy.requestPermissions(this, 10014);
        }
    }

    private void showAvatarDialog() {
        hideSoftKeyboard();
        if (avatarDialog == null) {
            // Item 0 opens the album and item 1 the camera, matching the which check below.
            String[] itemsOperate = {ResourceUtil.getStringById(R.string.choose_one_from_album),
                    ResourceUtil.getStringById(R.string.take_photo)};
            avatarDialog = new BdListDialog(this);
            avatarDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            avatarDialog.setItemGravity(Gravity.CENTER);
            avatarDialog.setGravity(Gravity.BOTTOM);
            avatarDialog.setItems(itemsOperate, (dialog, which, view) -> {
                if (which == 0) {
                    UriRouter.open(this, "com.baidu.nani://album");
                } else {
                    // The capture path is stored in the field so onActivityResult can find the
                    // photo once the camera returns.
                    photoPath = CameraHelper.getCacheFilePath(CameraHelper.createAvatarPhotoName());
                    if (StringUtils2.isEmpty(photoPath)) {
                        // With no cache path the dialog stays open and the camera is not started.
                        return;
                    }
                    Uri uri = Uri.fromFile(new File(photoPath));
                    CameraHelper.startCaptureIntent(this, uri);
                }
                // Reached after either the album route or the camera launch.
                dialog.dismiss();
            });
            avatarDialog.setCancelButton(true, ResourceUtil.getStringById(R.string.cancel),
                    dialog -> dialog.dismiss());
            avatarDialog.build();
        }
        avatarDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideSoftKeyboard();
        // photo taken with the camera
        if (requestCode == 4399) {
            // Goes by whether the photo file exists rather than by resultCode; a missing file
            // skips the crop step.
            if (!StringUtils2.isEmpty(photoPath) && new File(photoPath).exists()) {
                Bundle bundle = new Bundle();
                bundle.putString("path", photoPath);
                bundle.putInt("from", 1);
                // Opens the crop route with the photo path and a from value of 1.
                UriRouter.open(this, "com.baidu.nani://cut", bundle);
            }
            // Cleared in both cases so a later result cannot reuse an old path.
            photoPath = null;
        } else {
            // Other request codes are left to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showUserInfo(UserItemData user) {
        // Setting the name runs nickNameWatcher, which updates the clear button.
        mNickNameEditText.setText(user.getUserShowName());
        mSignatureEditText.setText(user.intro);
        // Plain count without the colored span, matching the look of the unfocused field.
        mSignatureNumberTextView.setText(mSignatureEditText.getText().length()
                + ResourceUtil.getStringById(R.string.split)
                + ResourceUtil.getStringById(R.string.fifty));
        // Puts the signature cursor at the start.
        mSignatureEditText.setSelection(0);
        // Gender "1" selects the boy label; any other value, null included, selects the girl
        // label.
        if (TextUtils.equals(user.gender, "1")) {
            mSexTextView.setText(sexOptions[1]);
        } else {
            mSexTextView.setText(sexOptions[0]);
        }
        mHeadImageView.loadPortrait(user.portrait, 1);
        // The tag keeps the raw seconds string from the user data, and the text shows it
        // formatted.
        if (!TextUtils.isEmpty(user.birth)) {
            mTxtEditInfoBirthday.setText(formatBirthday(new Date(ParseUtils.parseLongOrDefault(user.birth, 0L) * 1000)));
            mTxtEditInfoBirthday.setTag(user.birth);
        }

        //是否展示nani号
        if (TextUtils.isEmpty(user.nani_id)) {
            mEditInfoNaniIdLayout.setVisibility(View.GONE);
        } else {
            mEditEditInfoNaniId.setVisibility(View.VISIBLE);
            mEditEditInfoNaniId.setText(user.nani_id);
        }
        // Stored after the field is filled, so getNickName reports no change until the user edits
        // the name.
        originalNickName = user.getUserShowName();
        if (mNickNameEditText.getText().toString().length() > 0) {
            // Puts the cursor at the end of the name.
            mNickNameEditText.setSelection(mNickNameEditText.getText().toString().length());
        }
    }

    @Override
    public void showAvatar(String picUrl) {
        mHeadImageView.refreshPortrait(picUrl, 1);
    }

    @Override
    public String getSex() {
        String sex = mSexTextView.getText().toString();
        // "2" for the first option (girl), "1" otherwise
        if (!StringUtils2.isEmpty(sex) && sexOptions != null) {
            // Reverses showUserInfo: the girl label gives "2" and any other label gives "1". An
            // empty label or missing options give null.
            return TextUtils.equals(sexOptions[0], sex) ? "2" : "1";
        }
        return null;
    }

    @Override
    public String getIntro() {
        return mSignatureEditText.getText().toString();
    }

    @Override
    public void onSaveSuccess() {
        showToast(R.string.success);
        // Closes the screen once the save succeeds.
        finish();
    }

    @Override
    public void showError(String errorCode, String error) {
        hideSoftKeyboard();
        showToast(error);
    }

    @Override
    public void showLoading() {
        hideSoftKeyboard();
        // Created once and not cancelable, so the user cannot dismiss it while a save is running.
        if (loadingDialog == null) {
            loadingDialog = new CircleLoadingDialog(this, ResourceUtil.getStringById(R.string.saving));
            loadingDialog.setCancelable(false);
            loadingDialog.create();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Safe to call when nothing is showing or the dialog was never created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Handled on the main thread because the presenter may update views.
     */
    @Receiver(action = ActionCode.ACTION_AVATAR_CHANGE,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onAvatarChangedEvent(Envelope msg) {
        if (msg != null && presenter != null) {
            // The path is read from the "avatar_path" key; empty or missing paths are ignored.
            String avatarPath = (String) msg.readObject("avatar_path");
            if (!StringUtils2.isEmpty(avatarPath)) {
                presenter.updateAvatar(avatarPath);
            }
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(
                focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @OnClick({R.id.edit_edit_info_nickname})
    public void onNickNameClick(View view) {
        // Reports a stats event on each tap of the name field.
        StatsReporter.report(new StatsEvent("c12695"));
        mNickNameEditText.requestFocus();
        // Moves the cursor to the end of the current name.
        mNickNameEditText.setSelection(mNickNameEditText.getText().toString().length());
    }

    @OnClick({R.id.layout_edit_info})
    public void onLayoutClick(View view) {
        // A tap on the background closes the keyboard.
        hideSoftKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Detaches before the base cleanup; the presenter is null when onCreate finished early.
        if (presenter != null) {
            presenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public String getBirth() {
        // An empty birthday text gives "", otherwise the seconds string kept in the tag.
        return !TextUtils.isEmpty(mTxtEditInfoBirthday.getText()) ? (String) mTxtEditInfoBirthday.getTag() : "";
    }

    @Override
    public String getNickName() {
        // Gives "" when the name is empty or equal to originalNickName, so only a changed name is
        // sent as text.
        return !TextUtils.isEmpty(mNickNameEditText.getText()) && !TextUtils.equals(originalNickName, mNickNameEditText.getText()) ? mNickNameEditText.getText().toString() : "";
    }
}
