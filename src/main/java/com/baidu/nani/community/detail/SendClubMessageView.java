/*
 * An input panel for writing a club message. It holds an edit field with a live character counter
 * against a fixed total, a title, and a send icon whose click is passed to a listener. The
 * constructor inflates the layout, binds its views and installs a text watcher. The watcher
 * records the text before each edit and afterwards either rolls back an edit containing emoji or
 * refreshes the counter. Callers read the text with getEditText, clear it, and show or hide the
 * soft keyboard. The context passed in must be an Activity, because the constructor casts it.
 */
package com.baidu.nani.community.detail;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;

public class SendClubMessageView extends RelativeLayout {
    @BindView(R.id.edit_number_tv)
    TextView mEditNumberTextView;
    @BindView(R.id.applican_edit_view)
    EditText mEditText;
    @BindView(R.id.send_message_title)
    TextView mTitleTv;
    private InputMethodManager inputMethodManager;
    /**
     * Text as it stood before the latest edit; the watcher restores it when an edit adds emoji.
     */
    private String previousText;
    /**
     * Public, and also set by setSendClubMessageClickListener; while it is null, taps on the send
     * icon do nothing.
     */
    public SendClubMessageListener sendListener;

    public SendClubMessageView(Context context) {
        this(context, null);
    }

    public SendClubMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendClubMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.previousText = "";
        // The cast throws ClassCastException for any context that is not an Activity, such as an
        // application context.
        this.inputMethodManager = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views under this RelativeLayout, and
        // bind must follow before any bound field is used.
        View view = inflate(getContext(), R.layout.layout_applicent_club, this);
        ButterKnife.bind(this, view);
        // The counter starts at zero: it reads "0", then the split string, then the fifty string.
        updateCountText(this.mEditNumberTextView, String.valueOf(0), ResourceUtil.getStringById(R.string.fifty));
        this.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on every change, including the rollback below, so it holds the text from
                // just before the most recent edit.
                SendClubMessageView.this.previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Emoji input is rejected and the text before the edit is restored
                if (StringUtils2.containsEmoji(input)) {
                    ToastUtil.showShortToast(SendClubMessageView.this.getContext(), R.string.not_supprot_emoji_tip);
                    // This setText runs the watcher again. The restored text has no emoji, so that
                    // nested pass updates the counter, and the return below skips a second update.
                    SendClubMessageView.this.mEditText.setText(SendClubMessageView.this.previousText);
                    // Moves the caret to the end of the restored text.
                    SendClubMessageView.this.mEditText.setSelection(SendClubMessageView.this.mEditText.getText().length());
                    return;
                }
                // The count is s.length(), a count of UTF-16 chars. With 12 characters typed, the
                // counter reads "12", then the split string, then the total.
                SendClubMessageView.updateCountText(SendClubMessageView.this.mEditNumberTextView, String.valueOf(s.length()), ResourceUtil.getStringById(R.string.fifty));
            }
        });
    }

    @OnClick(R.id.send_message_iv)
    public void onClick(View v) {
        if (this.sendListener != null) {
            this.sendListener.onSendClick();
        }
    }

    public void setSendClubMessageClickListener(SendClubMessageListener listener) {
        this.sendListener = listener;
    }

    /**
     * Returns an empty string when the edit field is not bound; otherwise returns its current
     * text.
     */
    public String getEditText() {
        String text = new String();
        if (this.mEditText != null) {
            return this.mEditText.getText().toString();
        }
        return text;
    }

    public void clearText() {
        this.mEditText.setText("");
    }

    public void showKeyboard() {
        this.mEditText.requestFocus();
        // The request to show the soft keyboard is posted, so it runs on a later pass of the UI
        // thread, after the focus request above.
        this.mEditText.post(new Runnable() {
            @Override
            public void run() {
                SendClubMessageView.this.inputMethodManager.showSoftInput(SendClubMessageView.this.mEditText, 0);
            }
        });
    }

    public void hideKeyboard() {
        // Uses the edit field's window token, so the field must be attached to a window for the
        // keyboard to close.
        this.inputMethodManager.hideSoftInputFromWindow(this.mEditText.getWindowToken(), 0);
    }

    /**
     * Static, so it needs only a TextView; it does nothing when that view is null.
     */
    private static void updateCountText(TextView textView, String text, String total) {
        if (textView != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.append(ResourceUtil.getStringById(R.string.split)).append(total);
            textView.setText(builder);
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitleText(int title) {
        this.mTitleTv.setText(title);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setHint(int hint) {
        this.mEditText.setHint(hint);
    }

    public interface SendClubMessageListener {
        void onSendClick();
    }
}
