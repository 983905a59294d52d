/*
 * A text box for entering a member remark, with a clear icon, that shows the soft keyboard as soon
 * as it is built. A TextWatcher records the text before each edit and shows or hides the clear
 * icon as the text changes. After each edit it checks the text. Input with characters other than
 * digits, Latin letters or CJK characters from U+4E00 to U+9FA5 is replaced by the previous text.
 * Text longer than six characters is cut to six. getRemark reads the value and setInputEditText
 * prefills it.
 */
package com.baidu.nani.community.members.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemarkEditView extends FrameLayout {
    /**
     * Holds the text as it was before the latest edit, which is restored when the new text fails
     * the pattern.
     */
    private String previousText = "";
    private InputMethodManager inputMethodManager;
    private Pattern inputPattern;
    @BindView(R.id.nani_input_box_edit)
    EditText mInputEditText;
    @BindView(R.id.nani_input_edit_clear)
    ImageView mTextClear;

    public RemarkEditView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_remark_edit_view, this, true);
        ButterKnife.bind(this, view);
        mInputEditText.addTextChangedListener(textWatcher);
        mInputEditText.setFocusable(true);
        mInputEditText.requestFocus();
        // The context is cast to Activity, so building this view from any other kind of context
        // throws ClassCastException.
        inputMethodManager = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
        // Posted to the view's queue instead of called directly while the view is still being
        // built.
        mInputEditText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(mInputEditText, 0);
            }
        });
        // The trailing * also matches the empty string, so clearing the box passes the check.
        inputPattern = Pattern.compile("([0-9]|[a-zA-Z]|[\u4E00-\u9FA5])*");
    }



    @OnClick(R.id.nani_input_edit_clear)
    public void onBtnClick(View view) {
        mInputEditText.setText("");
        // setText above already fires the watcher, which hides the icon with GONE. This line then
        // leaves it INVISIBLE, so it keeps its space.
        mTextClear.setVisibility(View.INVISIBLE);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateClearButton(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            Matcher matcher = inputPattern.matcher(content);
            // setText inside afterTextChanged runs this watcher again on the restored or cut text.
            // For example, typing a seventh letter into "abcdef" gives "abcdefg"; its length of 7
            // is over 6, so the box is set back to "abcdef", and that text passes both checks on
            // the second pass.
            if (!matcher.matches()) {
                ToastUtil.show(R.string.not_supprot_text_remark_tip);
                mInputEditText.setText(previousText);
                mInputEditText.setSelection(mInputEditText.getText().length());
            } else if (content.length() > 6) {
                ToastUtil.showToast(ResourceUtil.getString(R.string.max_text_size_remark_tip, 6));
                mInputEditText.setText(content.substring(0, 6));
                mInputEditText.setSelection(mInputEditText.getText().length());
            }

        }
    };

    private void updateClearButton(CharSequence s) {
        // Reads the EditText instead of s; during onTextChanged both already hold the new text.
        CharSequence text = mInputEditText.getText();
        boolean enabled = !TextUtils.isEmpty(text);

        if (enabled) {
            mTextClear.setVisibility(VISIBLE);
        } else {
            mTextClear.setVisibility(GONE);
        }
    }

    public String getRemark() {
        // Returns an empty string, never null, when the box is empty.
        return !TextUtils.isEmpty(mInputEditText.getText()) ? mInputEditText.getText().toString() : "";
    }

    /**
     * Null or empty text is ignored, so this never clears the box. The cursor is placed at the end
     * of the new text.
     */
    public void setInputEditText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mInputEditText.setText(text);
            mInputEditText.setSelection(text.length());
        }
    }
}
