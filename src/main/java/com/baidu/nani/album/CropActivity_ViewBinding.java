/*
 * Connects CropActivity's crop image view to its field and wires the cancel and confirm texts to
 * onBackClick and onSureClick through debouncing click listeners. unbind clears the field and both
 * listeners and may run only once.
 */
package com.baidu.nani.album;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.widget.EditHeadsImageView;

public class CropActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is set to null by unbind, which then refuses a second call.
   */
  private CropActivity target;

  private View cancelView;
  private View sureView;

  public CropActivity_ViewBinding(CropActivity target, View source) {
    this.target = target;

    // Fails with the quoted description if the id is missing or the view is not an
    // EditHeadsImageView.
    target.mEditHeadsImageView = Utils.findRequiredViewAsType(source, R.id.img_crop, "field 'mEditHeadsImageView'", EditHeadsImageView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.txt_crop_cancel, "method 'onBackClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_crop_sure, "method 'onSureClick'");
    sureView = view;
    // Repeat clicks on confirm that arrive before the debounce reset runs are dropped, so they do
    // not start extra crop tasks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSureClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    CropActivity target = this.target;
    // The first unbind clears target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditHeadsImageView = null;

    // Both stored views lose their listeners, so the views no longer refer back to the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
