/*
 * ButterKnife binder for EditBottomLayout. The constructor finds each required child in source,
 * writes it into the layout's package-private fields and attaches debouncing click listeners that
 * call the matching onXxxClick method. Every view that gets a listener is also kept in this
 * binder's own fields so unbind can detach it later. unbind works once: it nulls the target's
 * fields and all listeners, and a second call throws IllegalStateException.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class EditBottomLayout_ViewBinding implements Unbinder {
  private EditBottomLayout target;

  private View editTitleView;

  private View clubView;

  private View addTopicView;

  private View addLocationView;

  private View secretView;

  private View saveLocalView;

  private View draftView;

  private View postView;

  public EditBottomLayout_ViewBinding(EditBottomLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method that needed it, for the error message.
    view = Utils.findRequiredView(source, R.id.edit_title, "field 'mEditText' and method 'onEditTitleClick'");
    // One view serves as both the field and the click target, so it is cast once for the field and
    // also kept as editTitleView for unbind.
    target.mEditText = Utils.castView(view, R.id.edit_title, "field 'mEditText'", EditText.class);
    editTitleView = view;
    // DebouncingOnClickListener ignores a repeat click until its guard resets, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditTitleClick();
      }
    });
    target.mTopicImageView = Utils.findRequiredViewAsType(source, R.id.img_topic_icon, "field 'mTopicImageView'", ImageView.class);
    target.mTopicTextView = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'mTopicTextView'", TextView.class);
    target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mLocationTextView'", TextView.class);
    // The club container is needed only as a plain View, so no cast is made.
    view = Utils.findRequiredView(source, R.id.club_name_container, "field 'mClubLayout' and method 'onClubClick'");
    target.mClubLayout = view;
    clubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClubClick();
      }
    });
    target.mClubTextView = Utils.findRequiredViewAsType(source, R.id.club_name_tv, "field 'mClubTextView'", TextView.class);
    target.mSecretImageView = Utils.findRequiredViewAsType(source, R.id.iv_serect, "field 'mSecretImageView'", ImageView.class);
    target.mSaveLocalImageView = Utils.findRequiredViewAsType(source, R.id.iv_local_save, "field 'mSaveLocalImageView'", ImageView.class);
    // Views bound only for clicks are never written into the target; they live only in this
    // binder's fields.
    view = Utils.findRequiredView(source, R.id.layout_add_topic, "method 'onTopicClick'");
    addTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_location, "method 'onLocationClick'");
    addLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_serect, "method 'onSecretClick'");
    secretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecretClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_local_save, "method 'onSaveLocalClick'");
    saveLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveLocalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_draft, "method 'onDraftClick'");
    draftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDraftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_post, "method 'onPostClick'");
    postView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local before clearing the field lets the rest of unbind use it, while a
    // second call fails fast on the null check.
    EditBottomLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mTopicImageView = null;
    target.mTopicTextView = null;
    target.mLocationTextView = null;
    target.mClubLayout = null;
    target.mClubTextView = null;
    target.mSecretImageView = null;
    target.mSaveLocalImageView = null;

    // The anonymous listeners capture target, so removing them stops the child views from keeping
    // the layout reachable.
    editTitleView.setOnClickListener(null);
    editTitleView = null;
    clubView.setOnClickListener(null);
    clubView = null;
    addTopicView.setOnClickListener(null);
    addTopicView = null;
    addLocationView.setOnClickListener(null);
    addLocationView = null;
    secretView.setOnClickListener(null);
    secretView = null;
    saveLocalView.setOnClickListener(null);
    saveLocalView = null;
    draftView.setOnClickListener(null);
    draftView = null;
    postView.setOnClickListener(null);
    postView = null;
  }
}
