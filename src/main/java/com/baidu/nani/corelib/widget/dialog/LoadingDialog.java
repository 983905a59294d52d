/*
 * Loading popup built on BasePopupDialog with an optional title and a progress bar. show() runs
 * the base show first, then finds the title and the bar in the content view, hides an empty title
 * and passes on any dismiss listener. setProgress() moves the secondary progress over a primary
 * progress that is fixed at full.
 */
package com.baidu.nani.corelib.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.util.StringUtils2;

public class LoadingDialog extends BasePopupDialog {

  private TextView titleView;
  private String title = "";
  private ProgressBar progressBar;
  private PopupWindow.OnDismissListener dismissListener;

  public LoadingDialog(Activity context) {
    super(context, R.layout.dialog_loading, R.id.loading_dialog_container);
  }

  public LoadingDialog(Activity context, String title) {
    super(context, R.layout.dialog_loading, R.id.loading_dialog_container);
    this.title = title;
  }

  @Override
  public BasePopupDialog show() {
    BasePopupDialog dialog = super.show();
    if (getContentView() != null) {
      titleView = (TextView) getContentView().findViewById(R.id.loading_title);
      progressBar = (ProgressBar) getContentView().findViewById(R.id.loading_progressbar);
      // The primary progress is pinned at 100, and progress is shown through the secondary value,
      // which starts at 0 on a scale of 0 to 100.
      progressBar.setMax(100);
      progressBar.setProgress(100);
      progressBar.setSecondaryProgress(0);
    }
    if (titleView != null) {
      if (!StringUtils2.isEmpty(title)) {
        titleView.setText(title);
      }
      else {
        titleView.setVisibility(View.GONE);
      }
    }
    if (rootViewGroup != null) {
      if (dismissListener != null) {
        rootViewGroup.setOnDismissListener(dismissListener);
      }
    }
    return dialog;
  }

  /**
   * Expects show() to have run, because the bar is only looked up there.
   */
  public void setProgress(int progress) {
    progressBar.setSecondaryProgress(progress);
  }

  /**
   * Has to be set before show(), since show() is where it is handed to the popup.
   */
  public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
    this.dismissListener = onDismissListener;
  }
}
