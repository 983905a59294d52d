/*
 * Loading overlay whose ellipsis text steps through a string array resource every 200 ms while it
 * is attached. Attaching shows the first string and posts a Runnable that reposts itself;
 * detaching or calling stopAnimation() removes it. A top margin given at construction pushes the
 * progress bar down.
 */
package com.baidu.nani.corelib.widget.overlay;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.nani.corelib.R;

public class AnimatedLoadingOverlay extends OverlayView {

  private TextView ellipsisView;
  private TextView textView;

  private Handler handler = new Handler();
  private String[] texts;
  private final int textCount;
  private int currentIndex = 0;

  public AnimatedLoadingOverlay(Context context) {
    this(context, context.getResources().getDimensionPixelSize(R.dimen.ds480));
  }

  /**
   * Wraps back to 0 at the end, so with three strings the index goes 1, 2, 0, 1 and so on.
   */
  private int nextIndex() {
    this.currentIndex += 1;
    if (this.currentIndex >= textCount) {
      this.currentIndex = 0;
    }
    return currentIndex;
  }

  private Runnable textUpdater = new Runnable() {
    @Override
    public void run() {
      int index = nextIndex();
      ellipsisView.setText(texts[index]);
      // Removing before reposting keeps only one pending update at a time.
      handler.removeCallbacks(textUpdater);
      handler.postDelayed(textUpdater, 200);
    }
  };

  /**
   * Field initializers run after the super constructor, so this.view is already the inflated
   * layout here.
   */
  private ProgressBar progressBar = (ProgressBar) this.view.findViewById(R.id.pb_loading_dialog);

  public AnimatedLoadingOverlay(Context context, int marginTop) {
    super(LayoutInflater.from(context).inflate(R.layout.loading_view_layout, null));

    // The margin is applied only when it is positive and the bar's layout params support margins.
    if (marginTop > 0) {
      ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
      if (lp instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams) lp).topMargin = marginTop;
        progressBar.setLayoutParams(lp);
      }
    }
    ellipsisView = (TextView) this.view.findViewById(R.id.loading_anim_ellipsis);
    textView = (TextView) this.view.findViewById(R.id.loading_text);
    texts = context.getResources().getStringArray(R.array.loading_anim_text_array);
    textCount = texts.length;
  }

  @Override
  protected void onAttached() {
    ellipsisView.setText(texts[0]);
    handler.removeCallbacks(textUpdater);
    handler.postDelayed(textUpdater, 200);
    // A clickable view consumes touches, so views beneath the overlay do not get them.
    view.setClickable(true);
  }

  @Override
  protected void onDetached() {
    stopAnimation();
  }

  public void stopAnimation() {
    handler.removeCallbacks(textUpdater);
  }

  @Override
  public void detach(View rootView) {
    super.detach(rootView);
  }

  public void setBackgroundColor(int color) {
    if (view != null) {
      view.setBackgroundColor(color);
    }
  }
}
