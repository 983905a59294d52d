/*
 * Loading popup built on BasePopupDialog that shows a spinner layout with optional text. The text
 * goes into the content view only after the base show() has produced it, and an empty string
 * leaves the layout's own text.
 */
package com.baidu.nani.corelib.widget.dialog;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.util.StringUtils2;

public class CircleLoadingDialog extends BasePopupDialog {

  private String text;
  private PopupWindow.OnDismissListener dismissListener;

  public CircleLoadingDialog(Activity context, String text) {
    super(context, R.layout.dialog_circle_loading, R.id.layout_loading_dialog_container);
    this.text = text;
  }

  @Override
  public BasePopupDialog show() {
    BasePopupDialog dialog = super.show();
    if (getContentView() != null) {
      if (!StringUtils2.isEmpty(text)) {
        TextView textView = (TextView) getContentView().findViewById(R.id.txt_loading_dialog);
        textView.setText(text);
      }
    }
    // The dismiss listener is attached only when both it and the base popup exist.
    if (rootViewGroup != null) {
      if (dismissListener != null) {
        rootViewGroup.setOnDismissListener(dismissListener);
      }
    }
    return dialog;
  }
}
