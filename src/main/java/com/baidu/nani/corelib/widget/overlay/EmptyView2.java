/*
 * Empty-state overlay with an icon, a message and an action button, inflated from a layout and
 * attached through OverlayView. The button runs the caller's listener. The text setters ignore
 * null, so the layout defaults stay. showButton and hideButton toggle the button without detaching
 * the overlay.
 */
package com.baidu.nani.corelib.widget.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.nani.corelib.R;

public class EmptyView2 extends OverlayView {

  protected ImageView iconView;
  protected TextView textView;
  protected TextView buttonView;

  public EmptyView2(Context context, View.OnClickListener listener) {
    super(LayoutInflater.from(context).inflate(R.layout.empty_view, null));
    iconView = (ImageView) this.view.findViewById(R.id.icon);
    textView = (TextView) this.view.findViewById(R.id.text);
    buttonView = (TextView) this.view.findViewById(R.id.btn);
    buttonView.setOnClickListener(listener);
    view.setOnClickListener(null);
  }

  public void setText(String text) {
    if (text != null) {
      textView.setText(text);
    }
  }

  public void setButtonText(String text) {
    if (text != null) {
      buttonView.setText(text);
    }
  }

  @Override
  protected void onAttached() {
    super.onAttached();
  }

  @Override
  protected void onDetached() {
    super.onDetached();
  }

  /**
   * Exposes the inflated root so callers can adjust it directly.
   */
  public View getView() {
    return view;
  }

  public void showButton() {
    buttonView.setVisibility(View.VISIBLE);
  }

  public void hideButton() {
    buttonView.setVisibility(View.GONE);
  }
}
