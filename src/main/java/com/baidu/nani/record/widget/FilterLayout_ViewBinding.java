/*
 * Binder for FilterLayout. It assigns the effect list view and wires debounced clicks on
 * close_page and tv_ok to onCloseClick and onCompleteClick. The two click views are kept only here
 * so unbind can detach their listeners. unbind also nulls mListView and throws
 * IllegalStateException on a second call.
 */
package com.baidu.nani.record.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.horizonalList.widget.HListView;

public class FilterLayout_ViewBinding implements Unbinder {
  private FilterLayout target;

  private View closeView;

  private View okView;

  public FilterLayout_ViewBinding(FilterLayout target, View source) {
    this.target = target;

    View view;
    // The list view is bound only as a field, so no listener or extra reference is kept for it.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.effect_list_view, "field 'mListView'", HListView.class);
    view = Utils.findRequiredView(source, R.id.close_page, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onCompleteClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    FilterLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    closeView.setOnClickListener(null);
    closeView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
