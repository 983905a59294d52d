/*
 * initView inflates the layout, binds the views, hides the emotion panel and sets up a
 * KeyboardHelper that coordinates the soft keyboard, panel, edit text, emotion icon and publish
 * icon. A text watcher switches the publish icon and turns off its clicks while the text is empty,
 * and caps input at 200 characters. Tapping publish hands the text to the CommentView given
 * through setPublisCallback. A host can route back presses through consumeBackPress.
 */
package com.baidu.nani.videoplay.comment.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.videoplay.comment.contract.CommentView;
import com.baidu.nani.videoplay.emotion.util.EmotionSpanUtils;
import com.baidu.nani.videoplay.emotion.emotionkeyboardview.EmotionManagerView;
import com.baidu.nani.videoplay.emotion.emotionkeyboardview.KeyboardHelper;

/***
 * 评论底部输入栏，含表情面板与发布按钮
 */
public class CommentBottomView extends LinearLayout {
    @BindView(R.id.comment_edit_view)
    EditText mEditView;

    @BindView(R.id.comment_emoj_img)
    ImageView mEmotionIcon;

    @BindView(R.id.emotion_manager_layout)
    EmotionManagerView mManagerView;

    @BindView(R.id.comment_bottom_root_view)
    LinearLayout mRootView;

    @BindView(R.id.common_publish_img)
    ImageView mPublishIcon;
    /**
     * Built by initKeyboard from every constructor, so it is set before any public method runs.
     */
    private KeyboardHelper emotionKeyboard;

    private CommentView publishCallback;
    /**
     * Set by setReplyData and cleared by clearInput.
     */
    private PostItemData replyData;

    public CommentBottomView(Context context) {
        super(context);
        initView();
    }

    public CommentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setPublisCallback(CommentView commentView) {
        this.publishCallback = commentView;
    }

    /**
     * Runs from each constructor. ButterKnife.bind must come before any use of the bound fields.
     * The view must be created with an Activity context, because initKeyboard casts getContext()
     * to Activity.
     */
    public void initView() {
        inflate(getContext(), R.layout.comment_bottom_layout, this);
        ButterKnife.bind(this);
        mManagerView.setEidtText(mEditView);
        mManagerView.setVisibility(View.GONE);
        mPublishIcon.setVisibility(View.VISIBLE);
        initKeyboard();
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null or empty text switches to the btn_comment_release_n icon, makes the icon
                // unclickable and returns before the length check.
                if (s == null || StringUtils2.isEmpty(s.toString())) {
                    mPublishIcon.setImageResource(R.drawable.btn_comment_release_n);
                    mPublishIcon.setClickable(false);
                    return;
                }
                mPublishIcon.setImageResource(R.drawable.btn_comment_release_s);
                mPublishIcon.setClickable(true);
                // 输入超过 200 字时截断
                if (s.toString().length() > 200) {
                    // For example, pasting text up to 230 characters shows the toast, keeps the
                    // first 200 characters and puts the caret at position 200.
                    ToastUtil.showShortToast(getContext(), getContext().getString(R.string.not_more_than_two_hundred));

                    EmotionSpanUtils.setEmotionText(mEditView, s.toString().substring(0, 200));
                    mEditView.setSelection(200);
                }
            }
        });
    }

    /**
     * Only asks the keyboard helper to show the soft input.
     */
    public void resetKeyboard() {
        emotionKeyboard.showSoftInput();
    }

    protected void initKeyboard() {
        emotionKeyboard=new KeyboardHelper((Activity) getContext()).bindEmotionView(mManagerView)
                .bindContentView(mRootView).bindEditText(mEditView).bindEmotionButton(mEmotionIcon).bindPublishView(mPublishIcon).init();
    }

    /**
     * Returns true after hiding everything when the helper reports the keyboard as visible, so the
     * caller should skip its own back handling; otherwise it returns false.
     */
    public boolean consumeBackPress() {
        if(emotionKeyboard.isKeyboardVisible()){
            emotionKeyboard.hideAll();
            return true;
        }
        return false;
    }

    public void hideEmotionPanel() {
        emotionKeyboard.hideAll();
    }

    /**
     * Returns the bar to plain-comment mode with empty text, the default hint and no reply target.
     */
    public void clearInput() {
        mEditView.setText("");
        mEditView.setHint(getResources().getString(R.string.comment_say_something));
        replyData = null;
    }

    /**
     * The helper toggle runs even when data is rejected. The reply target and hint change only
     * when the user has a non-empty id and display name; for example, a user with an empty show
     * name leaves the current text and hint untouched.
     */
    public void setReplyData(PostItemData data) {
        emotionKeyboard.toggleEmotionKeyboard();
        if (data != null&&data.user!=null&&!StringUtils2.isEmpty(data.user.user_id)&&!StringUtils2.isEmpty(data.user.getUserShowName())) {
            replyData = data;
            mEditView.setText("");
            mEditView.setHint(String.format(getResources().getString(R.string.comment_reply_username_tv), data.user.getUserShowName()));
        }
    }

    @OnClick({R.id.common_publish_img})
    public void setOnPubulishClick(View view) {
        // Offline taps only show a network toast. Otherwise the text is forwarded when it is
        // non-empty and a callback is set, and the input is not cleared here.
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showShortToast(getContext(), ResourceUtil.getStringById(R.string.please_check_network));
        } else if (!(StringUtils2.isEmpty(mEditView.getText().toString()) || publishCallback == null)) {
            publishCallback.onReply(mEditView.getText().toString());
        }
    }
}
