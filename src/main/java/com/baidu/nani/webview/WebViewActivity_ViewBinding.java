/*
 * Wires the views of WebViewActivity's layout into its fields and connects the back button to
 * onBackClick, then undoes both in unbind. The constructor looks up each view in the source tree
 * and fails when one is absent or has the wrong type. It keeps the back button in backView so that
 * unbind can detach its listener.
 */
package com.baidu.nani.webview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View backView;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    target.mNavigationLayout = Utils.findRequiredView(source, R.id.layout_navigation, "field 'mNavigationLayout'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTitleView'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", NaniWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_navi_left, "field 'mBackReturnView' and method 'onBackClick'");
    target.mBackReturnView = Utils.castView(view, R.id.img_navi_left, "field 'mBackReturnView'", ImageView.class);
    backView = view;
    // Rapid repeated clicks are filtered before onBackClick runs with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // The target is cleared right after this check, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigationLayout = null;
    target.mTitleView = null;
    target.mWebView = null;
    target.mProgressBar = null;
    target.mBackReturnView = null;

    // Removing the listener drops its reference to the activity, which the anonymous listener
    // captured.
    backView.setOnClickListener(null);
    backView = null;
  }
}
