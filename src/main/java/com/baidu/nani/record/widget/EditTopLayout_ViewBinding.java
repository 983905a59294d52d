/*
 * Binder for EditTopLayout. It finds the back icon and title in source, assigns them to the
 * layout's fields and routes debounced back taps to onCloseClick. unbind clears both fields and
 * the back listener once, and a repeat call throws IllegalStateException.
 */
package com.baidu.nani.record.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class EditTopLayout_ViewBinding implements Unbinder {
  private EditTopLayout target;

  private View backView;

  public EditTopLayout_ViewBinding(EditTopLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackImageView' and method 'onCloseClick'");
    // iv_back is both a field and a click target, so the found view is cast for the field and kept
    // as backView for unbind.
    target.mBackImageView = Utils.castView(view, R.id.iv_back, "field 'mBackImageView'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_edit_video_title, "field 'mTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EditTopLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImageView = null;
    target.mTitleTextView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
