/*
 * Lets the user create a club or, when started with PAGE_FROM "4", edit an existing club's logo
 * and introduction. onCreate runs initData to read the intent extras, build the category list and
 * compile the name pattern. It then runs initViews to choose create or edit mode and attach text
 * watchers that reject bad input and cut text to its limit. Every change to the icon, name,
 * category, introduction or agreement toggle calls updateCreateButton, which enables creation only
 * when all five are set. The logo arrives in steps: a picker dialog opens the album or camera, a
 * camera shot goes to the crop route from onActivityResult, and event 154 then sets the uploaded
 * URL and the local crop path.
 */
package com.baidu.nani.community.createclub;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.community.data.ClubCategoryData;
import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.corelib.BaseActivity;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.permission.PermissionJudgePolicy;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.ImageLoader;
import com.baidu.nani.corelib.widget.dialog.BdListDialog;
import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;
import com.baidu.nani.record.CameraHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建社团界面
 */
public class CreateClubActivity extends BaseActivity {
    @BindView(R.id.club_icon_img)
    HeadImageView clubIconImg;
    @BindView(R.id.club_introduce_et)
    EditText clubIntroduceEt;
    @BindView(R.id.club_name_et)
    EditText clubNameEt;
    @BindView(R.id.club_category_btn)
    TextView clubCategoryBtn;
    @BindView(R.id.club_introduce_text_number)
    TextView clubIntroduceTextNumber;
    @BindView(R.id.clear_club_introduce)
    ImageView clearClubIntroduce;
    @BindView(R.id.protocol_confirm_btn)
    ImageView protocolConfirmBtn;
    @BindView(R.id.create_club_btn)
    TextView createClubBtn;
    @BindView(R.id.create_club_protocol)
    TextView createClubProtocol;
    @BindView(R.id.txt_navi_center)
    TextView txtNaviCenter;
    @BindView(R.id.club_logo_tip)
    TextView mClubLogoTip;
    @BindView(R.id.create_club_tip)
    TextView mCreateClubTip;
    @BindView(R.id.txt_navi_right_0)
    TextView mRightTV;
    @BindView(R.id.protocol_confirm_root)
    LinearLayout mProtocolConfirmLL;

    /**
     * Entry source from the PAGE_FROM extra. The value "4" selects edit mode, and the value is
     * also sent as a stats parameter.
     */
    private String pageFrom;
    /**
     * Uploaded logo URL, set only by the icon-changed event. While it is empty the create button
     * stays disabled, and an edit save sends no new logo.
     */
    private String clubIconUrl;
    /**
     * File the camera writes to. It is set when the camera item is chosen and cleared once
     * onActivityResult has handled request code 4399.
     */
    private String tempPhotoPath;
    /**
     * Existing club passed as the clubInfo extra. It prefills the form in edit mode and supplies
     * the club id and original introduction when saving.
     */
    private ClubInfoData clubInfo;
    /**
     * Whether the protocol box is ticked. It starts true and flips on each tap of the box.
     */
    private boolean protocolAgreed;
    /**
     * Categories shown in the popup, one per club channel from the feature switch. The list stays
     * empty when there are no channels.
     */
    private List<ClubCategoryData> categoryList;
    /**
     * The category popup, its view, the photo dialog and the confirm dialog are each built on
     * first use and then reused.
     */
    private PopupWindow categoryPopup;
    private ClubCategoryView categoryView;
    private BdListDialog photoDialog;
    private ConfirmDialog confirmDialog;
    private CreateClubRequest createClubPresenter;
    private SetClubInfoRequest editClubPresenter;
    private Pattern clubNamePattern;
    /**
     * Text before the latest edit, saved by beforeTextChanged so that a rejected edit can be
     * undone by restoring it.
     */
    private String previousClubName = "";
    private String previousIntroduce = "";
    /**
     * Local path of the cropped logo. It is shown in the icon view and sent with event 166 after
     * an edit is saved.
     */
    private String cropImgPath;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_club;
    }

    /**
     * Reads the intent extras and sets up the category list, the request objects and the name
     * pattern. It must run before initViews, which reads pageFrom and clubInfo.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            pageFrom = intent.getStringExtra("PAGE_FROM");
            clubInfo = (ClubInfoData) intent.getSerializableExtra("clubInfo");
        }
        // Each channel name becomes a ClubCategoryData holding only category_name. A null or empty
        // channel list leaves the category list empty.
        categoryList = new ArrayList<>();
        List<String> clubChannels = FeatureSwitchManager.getInstance().getClubChannels();
        if (!ListUtils.isListEmpty(clubChannels)) {
            for (int i = 0; i < clubChannels.size(); i++) {
                ClubCategoryData data = new ClubCategoryData();
                data.category_name = clubChannels.get(i);
                categoryList.add(data);
            }
        }
        createClubPresenter = new CreateClubRequest();
        editClubPresenter = new SetClubInfoRequest();
        clubNamePattern = Pattern.compile("([0-9]|[a-zA-Z]|[\u4e00-\u9fa5])*");
        protocolAgreed = true;
        // Entry from the web view is reported with obj_locate "3". Any other entry sends the raw
        // pageFrom, which may be null when the extra is absent.
        if ("page_from_nani_webview".equals(pageFrom)) {
            StatsReporter.report(new StatsEvent("c13205").addParam("obj_locate", "3"));
        } else {
            StatsReporter.report(new StatsEvent("c13205").addParam("obj_locate", pageFrom));
        }
    }

    /**
     * Sets up the page for edit or create mode, attaches the two text watchers and gives the
     * create button its first state.
     */
    private void initViews() {
        txtNaviCenter.setVisibility(View.VISIBLE);
        // Each hint is formatted with the limit that the matching watcher enforces: 18 for the
        // name and 20 for the introduction.
        clubNameEt.setHint(ResourceUtil.getString(R.string.club_introduce_hint, 18));
        clubIntroduceEt.setHint(ResourceUtil.getString(R.string.club_introduce_hint, 20));
        // In edit mode the name is locked, the category can't be tapped and the create controls
        // are hidden. The right navigation text becomes the save action.
        if ("4".equals(pageFrom)) {
            txtNaviCenter.setText(R.string.club_edit);
            mRightTV.setVisibility(View.VISIBLE);
            mRightTV.setText(ResourceUtil.getString(R.string.complete));
            mClubLogoTip.setText(ResourceUtil.getString(R.string.community_manage_info_edit_logo));
            clubNameEt.setFocusable(false);
            clubNameEt.setEnabled(false);
            clubCategoryBtn.setClickable(false);
            createClubBtn.setVisibility(View.GONE);
            mCreateClubTip.setVisibility(View.GONE);
            mProtocolConfirmLL.setVisibility(View.GONE);
            // fillClubInfo runs before the watchers are attached, so its setText calls skip the
            // checks. For that reason it sets the counter itself.
            fillClubInfo();
        } else {
            txtNaviCenter.setText(R.string.create_club);
        }
        // Introduction watcher: emoji are rejected, text is cut to 20 characters, and otherwise
        // the counter and button are refreshed.
        clubIntroduceEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousIntroduce = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The setText calls below run this watcher again, so a restored or cut text passes
                // the checks a second time and reaches the counter branch. For example, pasting 23
                // characters shows the limit toast and keeps the first 20, and the second pass
                // shows a count of 20.
                String content = s.toString();
                // Any emoji undoes the whole edit by restoring the text saved in
                // beforeTextChanged.
                if (StringUtils2.containsEmoji(content)) {
                    ToastUtil.showShortToast(CreateClubActivity.this, R.string.not_supprot_emoji_tip);
                    clubIntroduceEt.setText(previousIntroduce);
                    // Puts the cursor after the last character of the replaced text.
                    clubIntroduceEt.setSelection(clubIntroduceEt.getText().length());
                } else if (content.length() > 20) {
                    ToastUtil.showShortToast(CreateClubActivity.this, ResourceUtil.getString(R.string.max_text_size_tip, 20));
                    clubIntroduceEt.setText(content.substring(0, 20));
                    clubIntroduceEt.setSelection(clubIntroduceEt.getText().length());
                } else {
                    setNumberText(clubIntroduceTextNumber, String.valueOf(content.length()), String.valueOf(20));
                    updateCreateButton();
                }

                // The edit-mode save text is clickable only while the introduction has at least
                // one character. The selected state is set while it is empty.
                if (null != content && content.length() >= 1) {
                    mRightTV.setClickable(true);
                    mRightTV.setSelected(false);
                } else {
                    mRightTV.setSelected(true);
                    mRightTV.setClickable(false);
                }
            }
        });

        clubNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousClubName = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole name must match the pattern. A failing edit is reverted to the
                // previous name, and a matching name over 18 characters keeps only its first 18.
                String content = s.toString();
                Matcher matcher = clubNamePattern.matcher(content);
                if (!matcher.matches()) {
                    ToastUtil.showShortToast(CreateClubActivity.this, R.string.not_supprot_text_tip);
                    clubNameEt.setText(previousClubName);
                    clubNameEt.setSelection(clubNameEt.getText().length());
                } else if (content.length() > 18) {
                    ToastUtil.showShortToast(CreateClubActivity.this, ResourceUtil.getString(R.string.max_text_size_tip, 18));
                    clubNameEt.setText(content.substring(0, 18));
                    clubNameEt.setSelection(clubNameEt.getText().length());
                } else {
                    updateCreateButton();
                }
            }
        });
        // Sets the initial state, which is disabled in create mode because no logo URL exists yet.
        updateCreateButton();
    }

    /**
     * Does nothing without clubInfo. The counter is shown only when the stored introduction is
     * non-empty.
     */
    private void fillClubInfo() {
        if (null != clubInfo) {
            clubIconImg.setImageUrl(clubInfo.club_logo);
            clubNameEt.setText(clubInfo.club_name);
            clubNameEt.setTextColor(ResourceUtil.getColor(R.color.font_b));
            clubIntroduceEt.setText(clubInfo.club_intro);
            clubCategoryBtn.setText(clubInfo.club_category);
            clubCategoryBtn.setTextColor(ResourceUtil.getColor(R.color.font_b));

            if (!TextUtils.isEmpty(clubInfo.club_intro)) {
                setNumberText(clubIntroduceTextNumber, String.valueOf(clubInfo.club_intro.length()), String
                    .valueOf(20));
            }
        }
    }

    /**
     * The keyboard is hidden first so it doesn't cover the bottom dialog. Item 0 opens the album
     * route with the upload path, and any other item starts the camera writing to a new cache
     * file.
     */
    private void showIconPicker() {
        hideKeyboard();
        if (null == photoDialog) {
            String[] itemsOperate = {ResourceUtil.getString(R.string.choose_one_from_album), ResourceUtil.getString(R.string.take_photo)};
            photoDialog = new BdListDialog(this);
            photoDialog.setAnimation(BdListDialog.DialogAnimation.BOTTOM_TO_TOP);
            photoDialog.setItemGravity(Gravity.CENTER);
            photoDialog.setWindowGravity(Gravity.BOTTOM);
            photoDialog.setItems(itemsOperate, (dialog, which, targetView) -> {
                if (which == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("upload_img_url", "c/s/uploadPicture");
                    UriRouter.open(CreateClubActivity.this, "com.baidu.nani://album", bundle);
                } else {
                    tempPhotoPath = CameraHelper.getCacheFilePath(CameraHelper.createAvatarPhotoName());
                    // With no cache path the handler returns before dismissing, so the dialog
                    // stays open and the camera is not started.
                    if (StringUtils2.isEmpty(tempPhotoPath)) {
                        return;
                    }

                    CameraHelper.startCaptureIntent(CreateClubActivity.this, Uri.fromFile(new File(tempPhotoPath)));
                }

                dialog.dismiss();
            });
            photoDialog.setCancelButton(true,
                    ResourceUtil.getString(R.string.cancel),
                    dialog -> dialog.dismiss());
            photoDialog.create();
        }
        photoDialog.show();
    }

    /**
     * Needs a focused view for its window token. When nothing has focus, no call is made.
     */
    private void hideKeyboard() {
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return;
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds the counter text from the current count, tinted with cont_a, followed by the split
     * string resource and the maximum. For example "7" and "20" give a coloured 7, the split
     * string, then 20. A null view is ignored.
     */
    private static void setNumberText(TextView textView, String currentNumber, String max) {
        if (textView != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(currentNumber);
            ssb.setSpan(new ForegroundColorSpan(textView.getContext().getResources().getColor(R.color.cont_a)), 0, ssb
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ResourceUtil.getString(R.string.split)).append(max);
            textView.setText(ssb);
        }
    }

    /**
     * Checks are made in order: logo URL, name, category, introduction, agreement. The category
     * counts as unset while the button still shows the R.string.club_name_hint text.
     */
    private void updateCreateButton() {
        boolean canCreate;
        if (StringUtils2.isEmpty(clubIconUrl)) {
            canCreate = false;
        } else if (StringUtils2.isEmpty(clubNameEt.getText().toString())) {
            canCreate = false;
        } else if (TextUtils.equals(ResourceUtil.getString(R.string.club_name_hint), clubCategoryBtn.getText())) {
            canCreate = false;
        } else if (StringUtils2.isEmpty(clubIntroduceEt.getText().toString())) {
            canCreate = false;
        } else if (!protocolAgreed) {
            canCreate = false;
        } else {
            canCreate = true;
        }

        // An alpha of 229 is about 90% of 255 for the enabled look, and 76 is about 30% for the
        // disabled look.
        if (canCreate) {
            createClubBtn.getBackground().setAlpha(229);
            createClubBtn.setTextColor(ResourceUtil.getColor(R.color.common_color_10129));
            createClubBtn.setEnabled(true);
        } else {
            createClubBtn.getBackground().setAlpha(76);
            createClubBtn.setTextColor(ResourceUtil.getColor(R.color.common_color_10129_alpha30));
            createClubBtn.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data must be loaded before the views, because initViews reads pageFrom, clubInfo and the
        // pattern.
        initData();
        initViews();
    }

    /**
     * Single click handler for all bound controls, dispatched by view id.
     */
    @OnClick({R.id.club_category_btn, R.id.create_club_btn, R.id.create_club_protocol, R.id.protocol_confirm_btn, R.id.txt_navi_right_0, R.id.img_navi_left, R.id.club_icon_container, R.id.root_content_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.root_content_container:
                hideKeyboard();
                break;
            case R.id.club_icon_container:
                // Both storage and camera permission are needed to open the picker.
                if (PermissionUtil.hasStoragePermission(NaniApplication2.getAppContext())
                        && PermissionUtil.hasCameraPermission(NaniApplication2.getAppContext())) {
                    showIconPicker();
                } else {
                    // The callback is registered before the request starts. It opens the picker
                    // only for request code 10014 and only when all permissions were granted, so a
                    // denial leaves the picker closed.
                    addPermissionResultCallback(new OnPermissionResultCallback() {
                        @Override
                        public void onResult(int requestCode, android.support.v4.util.ArrayMap<String, Boolean> permissions, boolean isGranted) {
                            if (requestCode == 10014 && isGranted) {
                                showIconPicker();
                            }
                        }
                    });
                    PermissionJudgePolicy permissionJudgePolicy = new PermissionJudgePolicy();
                    permissionJudgePolicy.clearRequestList();
                    permissionJudgePolicy.appendRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissionJudgePolicy.appendRequestPermission(this, Manifest.permission.CAMERA);
                    permissionJudgePolicy.startRequestPermission(this, 10014);
                }
                break;
            case R.id.club_category_btn:
                // Built once. Choosing a category dismisses the popup, sets the text and colour
                // and rechecks the button. A null choice or the close action only dismisses it.
                if (null == categoryPopup) {
                    categoryPopup = new PopupWindow(this);
                    categoryView = new ClubCategoryView(this);
                    categoryView.setClubCategoryData(categoryList);
                    categoryView.setSelectClubCategoryViewListener(new ClubCategoryView.ClubCategoryViewListener() {
                        @Override
                        public void onCloseClick() {
                            DialogUtils.dismissPopupWindow(categoryPopup);
                        }

                        @Override
                        public void onCategorySelected(ClubCategoryData data) {
                            DialogUtils.dismissPopupWindow(categoryPopup);
                            if (null != data) {
                                clubCategoryBtn.setTextColor(ResourceUtil.getColor(R.color.common_color_10129));
                                clubCategoryBtn.setText(data.category_name);
                                updateCreateButton();
                            }
                        }
                    });
                    categoryPopup.setContentView(categoryView);
                    categoryPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                    categoryPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    categoryPopup.setAnimationStyle(R.style.dialog_ani_b2t);
                    Drawable drawable = ResourceUtil.getDrawable(R.drawable.popup_window_transparent);
                    categoryPopup.setBackgroundDrawable(drawable);
                    categoryPopup.setFocusable(true);
                    categoryPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }

                // Anchored to the title view with bottom gravity at zero offset.
                DialogUtils.showPopupWindowAtLocation(categoryPopup, txtNaviCenter, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.create_club_btn:
                // Built once. Its listeners read the fields and text views at click time, so later
                // edits to the form are still used.
                if (null == confirmDialog) {
                    confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setTitle(R.string.create_club_confirm_title);
                    confirmDialog.setMessage(R.string.create_club_dialog_tip);
                    confirmDialog.setNegativeButton(R.string.cancel, new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    confirmDialog.setPositiveButton(R.string.confirm, new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                            // When account data shows an unbound phone, the form values go to the
                            // phone check route instead of creating. Missing account data creates
                            // the club directly.
                            if(null != NaniApplication2.getAccountData()
                                    && null != NaniApplication2.getAccountData().mNaniAccountData
                                    && !NaniApplication2.getAccountData().mNaniAccountData.isBindPhone()){
                                Bundle bundle = new Bundle();
                                bundle.putString("club_icon_url", clubIconUrl);
                                bundle.putString("club_name", clubNameEt.getText().toString());
                                bundle.putString("club_category", clubCategoryBtn.getText().toString());
                                bundle.putString("club_introduce", clubIntroduceEt.getText().toString());
                                UriRouter.open(CreateClubActivity.this, "com.baidu.nani://community_check_phone", bundle);
                            }else{
                                // The argument order is icon, name, introduction, category, which
                                // differs from the bundle order above.
                                createClubPresenter.configure(clubIconUrl, clubNameEt.getText().toString(), clubIntroduceEt
                                        .getText().toString(), clubCategoryBtn.getText().toString());
                                createClubPresenter.load(new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        // The detail page opens only when the result is a
                                        // CreateClubResult.Data. The activity finishes on any
                                        // success.
                                        if (result instanceof CreateClubResult.Data) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("club_id", ((CreateClubResult.Data) result).club_id);
                                            bundle.putBoolean("KEY_IS_FROM_CREATE_CLUB", true);
                                            bundle.putString("PAGE_FROM", "7");
                                            UriRouter.open(CreateClubActivity.this,
                                                    "com.baidu.nani://club_detail",
                                                    bundle);
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errMsg) {
                                        // On failure the server message is shown and the form
                                        // stays as it was.
                                        ToastUtil.showShortToast(CreateClubActivity.this, errMsg);
                                    }
                                });
                            }
                        }
                    });
                    confirmDialog.create(this);
                }

                DialogUtils.showDialog(confirmDialog, this);
                break;
            case R.id.protocol_confirm_btn:
                // Each tap flips agreement, swaps the icon and rechecks the button, since
                // agreement is one of the create conditions.
                protocolAgreed = !protocolAgreed;
                if (protocolAgreed) {
                    protocolConfirmBtn.setImageResource(R.drawable.protocol_choice);
                } else {
                    protocolConfirmBtn.setImageResource(R.drawable.protocol_cancel);
                }
                updateCreateButton();
                break;
            case R.id.create_club_protocol:
                // The protocol page opens only when the feature switch provides a URL.
                if (!StringUtils2.isEmpty(FeatureSwitchManager.getInstance().getClubProtocolUrl())) {
                    Bundle params = new Bundle();
                    params.putString("web_url", FeatureSwitchManager.getInstance().getClubProtocolUrl());
                    UriRouter.open(CreateClubActivity.this, "com.baidu.nani://webview", params);
                }
                break;
            case R.id.img_navi_left:
                finish();
                break;
            case R.id.txt_navi_right_0:
                // Edit-mode save. An empty introduction is refused with a toast and the page stays
                // open.
                String introduce = clubIntroduceEt.getText().toString();
                if (TextUtils.isEmpty(introduce)) {
                    ToastUtil.showShortToast(this, ResourceUtil.getString(R.string.club_introduce_not_mull));
                    break;
                }

                // An unchanged introduction is not sent again
                if (null != clubInfo && !TextUtils.isEmpty(clubInfo.club_intro)
                        && clubInfo.club_intro.equals(introduce)) {
                    introduce = "";
                }

                // Nothing to send means no new logo and an unchanged introduction. For example,
                // with the original introduction "abc", no new logo and the text left as "abc",
                // the page just closes.
                if(TextUtils.isEmpty(clubIconUrl) && TextUtils.isEmpty(introduce)){
                    finish();
                    break;
                }
                // Sends the club id with the logo URL and introduction. Either may be empty, or
                // null for the URL, when that field has no change.
                editClubPresenter.configure(clubIconUrl, clubInfo.club_id, introduce);
                editClubPresenter.load(new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // On success it shows a toast and posts event 166 with the local crop path
                        // under club_info_banner_url.
                        ToastUtil.showShortToast(CreateClubActivity.this, ResourceUtil.getString(R.string.club_already_edited));
                        Envelope obtain = Envelope.obtain(166);
                        obtain.writeObject("club_info_banner_url", cropImgPath);
                        TbEvent.post(obtain);
                    }

                    @Override
                    public void onFailure(String errorCode, String errMsg) {
                        ToastUtil.showShortToast(CreateClubActivity.this, errMsg);
                    }
                });
                // finish runs right after load is started, not inside the callbacks.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        hideKeyboard();
        if (requestCode == 4399) {
            if (!StringUtils2.isEmpty(tempPhotoPath) && FileUtils.isFileExists(tempPhotoPath)) {
                Bundle bundle = new Bundle();
                bundle.putString("path", tempPhotoPath);
                bundle.putInt("from", 2);
                bundle.putString("upload_img_url", "c/s/uploadPicture");
                UriRouter.open(CreateClubActivity.this, "com.baidu.nani://cut", bundle);
            }
            // Cleared whether or not a file was found, so an abandoned capture leaves no path
            // behind.
            tempPhotoPath = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Receiver(thread = ThreadModel.Main, action = 154, priority = Priority.Normal)
    public void onClubIconChangedEvent(Envelope envelope) {
        if (null != envelope) {
            cropImgPath = (String) envelope.readObject("crop_img_path");
            clubIconUrl = (String) envelope.readObject("crop_img_url");
            ImageLoader.with(clubIconImg).load(cropImgPath).into(clubIconImg);
            updateCreateButton();
            mClubLogoTip.setText(ResourceUtil.getString(R.string.community_manage_info_edit_logo));
        }
    }

    @Receiver(thread = ThreadModel.Main, action = 155, priority = Priority.Normal)
    public void onCreateClubSuccessEvent(Envelope envelope) {
        if (null != envelope) {
            finish();
        }
    }
}
