/*
 * Connects EditInfoActivity to its layout: the constructor finds each required view in source by
 * id, stores it in the activity's field, and for clickable views attaches a debouncing listener
 * that calls the matching handler. Each view that gets a listener is also kept in a field here so
 * unbind can detach it. unbind must be called at most once after the constructor; it nulls every
 * activity field, removes every listener, and throws if the bindings were already cleared.
 */
package com.baidu.nani.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class EditInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which uses this as its guard against a second
   * call.
   */
  private EditInfoActivity target;

  /**
   * Views below are kept only so unbind can remove their click listeners.
   */
  private View nickNameView;

  private View cancelView;

  private View saveView;

  private View clearInputView;

  private View avatarView;

  private View clearSignatureView;

  private View sexView;

  private View copyNaniIdView;

  private View birthdayView;

  private View layoutView;

  public EditInfoActivity_ViewBinding(final EditInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is missing from the layout.
    target.mBackView = Utils.findRequiredView(source, R.id.img_navi_left, "field 'mBackView'");
    target.mNaviDividerView = Utils.findRequiredView(source, R.id.view_navi_divider, "field 'mNaviDividerView'");
    view = Utils.findRequiredView(source, R.id.txt_navi_left, "field 'mNaviCancelTextView' and method 'onBackClick'");
    // castView throws when the view found is not of the expected type.
    target.mNaviCancelTextView = Utils.castView(view, R.id.txt_navi_left, "field 'mNaviCancelTextView'", TextView.class);
    cancelView = view;
    // The debouncing listener drops a second click that comes before the main thread re-enables
    // clicks, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_navi_right_0, "field 'mSaveTextView' and method 'onSaveClick'");
    target.mSaveTextView = Utils.castView(view, R.id.txt_navi_right_0, "field 'mSaveTextView'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick(p0);
      }
    });
    // Views without a click handler are bound directly and are not kept for unbind.
    target.mNaviCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mNaviCenterTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_edit_info_nickname, "field 'mNickNameEditText' and method 'onNickNameClick'");
    target.mNickNameEditText = Utils.castView(view, R.id.edit_edit_info_nickname, "field 'mNickNameEditText'", EditText.class);
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNickNameClick(p0);
      }
    });
    target.mNumberTextView = Utils.findRequiredViewAsType(source, R.id.txt_edit_info_input_number, "field 'mNumberTextView'", TextView.class);
    // Bound as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.img_edit_info_clear_input, "field 'mClearInputView' and method 'onClearInputClick'");
    target.mClearInputView = view;
    clearInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearInputClick(p0);
      }
    });
    target.mSignatureEditText = Utils.findRequiredViewAsType(source, R.id.edit_edit_info_signature, "field 'mSignatureEditText'", EditText.class);
    target.mSignatureNumberTextView = Utils.findRequiredViewAsType(source, R.id.edit_edit_info_signature_number, "field 'mSignatureNumberTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_edit_info_clear_signature, "field 'mClearSignatureView' and method 'onClearSignatureClick'");
    target.mClearSignatureView = view;
    clearSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSignatureClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_edit_info_sex, "field 'mSexTextView' and method 'onSexClick'");
    target.mSexTextView = Utils.castView(view, R.id.txt_edit_info_sex, "field 'mSexTextView'", TextView.class);
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSexClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_edit_info_avatar, "field 'mHeadImageView' and method 'onAvatarClick'");
    target.mHeadImageView = Utils.castView(view, R.id.img_edit_info_avatar, "field 'mHeadImageView'", HeadImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onAvatarClick takes no argument, so the clicked view is not passed on.
        target.onAvatarClick();
      }
    });
    target.mEditEditInfoNaniId = Utils.findRequiredViewAsType(source, R.id.edit_edit_info_nani_id, "field 'mEditEditInfoNaniId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_edit_info_copy_nani_id, "field 'mEditEditInfoCopyNaniId' and method 'onCopyNaniIdClick'");
    target.mEditEditInfoCopyNaniId = Utils.castView(view, R.id.edit_edit_info_copy_nani_id, "field 'mEditEditInfoCopyNaniId'", TextView.class);
    copyNaniIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyNaniIdClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_edit_info_birthday, "field 'mTxtEditInfoBirthday' and method 'onBirthdayClick'");
    target.mTxtEditInfoBirthday = Utils.castView(view, R.id.txt_edit_info_birthday, "field 'mTxtEditInfoBirthday'", TextView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClick(p0);
      }
    });
    target.mEditInfoNaniIdLayout = Utils.findRequiredViewAsType(source, R.id.nani_id_layout, "field 'mEditInfoNaniIdLayout'", RelativeLayout.class);
    target.mEditInfoNaniBirthLayout = Utils.findRequiredViewAsType(source, R.id.nani_birth_layout, "field 'mEditInfoNaniBirthLayout'", RelativeLayout.class);
    // Background layout has no field in the activity; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.layout_edit_info, "method 'onLayoutClick'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditInfoActivity target = this.target;
    // A second unbind fails here instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above holds even if a later step throws.
    this.target = null;

    // Nulling the fields releases the activity's references to the layout views.
    target.mBackView = null;
    target.mNaviDividerView = null;
    target.mNaviCancelTextView = null;
    target.mSaveTextView = null;
    target.mNaviCenterTextView = null;
    target.mNickNameEditText = null;
    target.mNumberTextView = null;
    target.mClearInputView = null;
    target.mSignatureEditText = null;
    target.mSignatureNumberTextView = null;
    target.mClearSignatureView = null;
    target.mSexTextView = null;
    target.mHeadImageView = null;
    target.mEditEditInfoNaniId = null;
    target.mEditEditInfoCopyNaniId = null;
    target.mTxtEditInfoBirthday = null;
    target.mEditInfoNaniIdLayout = null;
    target.mEditInfoNaniBirthLayout = null;

    // Listeners are removed so the views no longer call back into the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    clearInputView.setOnClickListener(null);
    clearInputView = null;
    clearSignatureView.setOnClickListener(null);
    clearSignatureView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    copyNaniIdView.setOnClickListener(null);
    copyNaniIdView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
