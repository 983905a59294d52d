/*
 * Bottom bar of the video edit screen. It inflates its layout into itself, binds child views with
 * ButterKnife and forwards each tapped item to a single OnBottomItemClickListener, skipping the
 * call when none is set. The setters fill the club, location, title and toggle icons from outside.
 * A tap on the secret item also flips its icon locally before the listener hears of it. As a
 * TextWatcher on the title field it cuts any text beyond 31 characters and shows a toast.
 */
package com.baidu.nani.record.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;

public class EditBottomLayout extends FrameLayout implements TextWatcher {

    public interface OnBottomItemClickListener {
        void onTopicClicked();
        void onLocationClicked();
        void onClubClicked();
        void onSecretClicked();
        void onSaveLocalClicked();
        void onDraftClicked();
        void onPostClicked();
        void onEditTitleClicked();
    }

    private OnBottomItemClickListener bottomItemClickListener;

    @BindView(R.id.edit_title)
    EditText mEditText;

    @BindView(R.id.img_topic_icon)
    ImageView mTopicImageView;

    @BindView(R.id.tv_topic)
    TextView mTopicTextView;

    @BindView(R.id.tv_location)
    TextView mLocationTextView;

    @BindView(R.id.club_name_container)
    View mClubLayout;

    @BindView(R.id.club_name_tv)
    TextView mClubTextView;

    @BindView(R.id.iv_serect)
    ImageView mSecretImageView;

    @BindView(R.id.iv_local_save)
    ImageView mSaveLocalImageView;

    /**
     * Title length cap: pasting 40 characters leaves only the first 31.
     */
    private static int maxContentCount = 31;

    public EditBottomLayout(Context context) {
        this(context, null);
    }

    public EditBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(context, R.layout.layout_edit_bottom, this);
        // Binding must come before addTextChangedListener, because mEditText stays null until
        // ButterKnife fills it.
        ButterKnife.bind(root);
        mEditText.addTextChangedListener(this);
    }

    @OnClick(R.id.layout_add_topic)
    public void onTopicClick() {
        if (bottomItemClickListener != null) {
            bottomItemClickListener.onTopicClicked();
        }
    }

    @OnClick(R.id.layout_add_location)
    public void onLocationClick() {
        if (bottomItemClickListener != null) {
            bottomItemClickListener.onLocationClicked();
        }
    }

    @OnClick(R.id.club_name_container)
    public void onClubClick() {
        if (bottomItemClickListener != null) {
            bottomItemClickListener.onClubClicked();
        }
    }

    @OnClick(R.id.layout_serect)
    public void onSecretClick() {
        // The icon state is flipped before notifying, so a listener that reads the icon sees the
        // new value.
        mSecretImageView.setSelected(!mSecretImageView.isSelected());
        if (bottomItemClickListener != null) {
            bottomItemClickListener.onSecretClicked();
        }
    }

    @OnClick(R.id.layout_local_save)
    public void onSaveLocalClick() {
        if (bottomItemClickListener != null) {
            bottomItemClickListener.onSaveLocalClicked();
        }
    }

    @OnClick(R.id.tv_draft)
    public void onDraftClick() {
        if (bottomItemClickListener != null) {
            bottomItemClickListener.onDraftClicked();
        }
    }

    @OnClick(R.id.layout_post)
    public void onPostClick() {
        if (bottomItemClickListener != null) {
            bottomItemClickListener.onPostClicked();
        }
    }

    @OnClick(R.id.edit_title)
    public void onEditTitleClick() {
        if (bottomItemClickListener != null) {
            bottomItemClickListener.onEditTitleClicked();
        }
    }

    public void setClubName(String name) {
        // An empty name shows the default send-to-club label instead of blank text.
        if (!StringUtils2.isEmpty(name)) {
            mClubTextView.setText(name);
        } else {
            mClubTextView.setText(ResourceUtil.getString(R.string.send_to_club));
        }
    }

    public void setLocationName(String name) {
        mLocationTextView.setText(name);
    }

    public void setSaveLocalSelected(boolean isSelected) {
        mSaveLocalImageView.setSelected(isSelected);
    }

    /**
     * Sets the secret icon directly and does not notify the listener, unlike a tap.
     */
    public void setPrivateVideo(boolean isPrivate) {
        mSecretImageView.setSelected(isPrivate);
    }

    public void setClubVisible(boolean visible) {
        mClubLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEditTitle(String title) {
        mEditText.setText(title);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: at 32 characters, 31 - 32 = -1, so the text is cut to 31 and the toast shows.
        // The setText call re-enters this callback, but the length is then 31, so the check fails
        // and the loop ends.
        if (maxContentCount - getContentCount() < 0) {
            mEditText.setText(mEditText.getText().toString().substring(0, maxContentCount));
            // setText resets the cursor, so it is moved back to the end of the trimmed text.
            mEditText.setSelection(mEditText.getText().length());
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), ResourceUtil.getString(R.string.video_content_overflow));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Length of the current text, or 0 when getText returns null.
     */
    private long getContentCount() {
        return mEditText.getText() != null && mEditText.getText().toString() != null
                ? mEditText.getText().length() : 0l;
    }

    public void setOnBottomItemClickListener(OnBottomItemClickListener onBottomItemClickListener) {
        this.bottomItemClickListener = onBottomItemClickListener;
    }

    public String getEditTitle() {
       return mEditText.getText().toString();
    }
}
