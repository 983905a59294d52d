/*
 * Connects an AggregationDebugLayout to its ten text views. The constructor finds each one by id
 * in source and stores it in the matching field, and unbind clears those fields. No click
 * listeners are set, so only the target reference is kept for unbinding.
 */
package com.baidu.nani.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class AggregationDebugLayout_ViewBinding implements Unbinder {
  private AggregationDebugLayout target;

  /**
   * ButterKnife.bind in the layout's onFinishInflate leads here, after the child views exist.
   */
  public AggregationDebugLayout_ViewBinding(AggregationDebugLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView. The quoted string
    // names the field in that error message.
    target.mTopLeftTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_top_left, "field 'mTopLeftTextView'", TextView.class);
    target.mTopMiddleTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_top_middle, "field 'mTopMiddleTextView'", TextView.class);
    target.mTopRightTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_top_right, "field 'mTopRightTextView'", TextView.class);
    target.mMiddleLeftTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_middle_left, "field 'mMiddleLeftTextView'", TextView.class);
    target.mMiddleMiddleTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_middle_middle, "field 'mMiddleMiddleTextView'", TextView.class);
    target.mMiddleRightTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_middle_right, "field 'mMiddleRightTextView'", TextView.class);
    target.mBottomLeftTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_bottom_left, "field 'mBottomLeftTextView'", TextView.class);
    target.mBottomMiddleTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_bottom_middle, "field 'mBottomMiddleTextView'", TextView.class);
    target.mBottomRightTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_bottom_right, "field 'mBottomRightTextView'", TextView.class);
    target.mLineTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug_line, "field 'mLineTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AggregationDebugLayout target = this.target;
    // unbind may run once; a second call throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLeftTextView = null;
    target.mTopMiddleTextView = null;
    target.mTopRightTextView = null;
    target.mMiddleLeftTextView = null;
    target.mMiddleMiddleTextView = null;
    target.mMiddleRightTextView = null;
    target.mBottomLeftTextView = null;
    target.mBottomMiddleTextView = null;
    target.mBottomRightTextView = null;
    target.mLineTextView = null;
  }
}
