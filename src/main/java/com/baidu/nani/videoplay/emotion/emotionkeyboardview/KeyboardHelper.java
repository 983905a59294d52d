/*
 * Switches between the system soft keyboard and a custom emoji panel for one EditText in an
 * Activity. Chained bind methods store the views, and init sets the window to resize for the
 * keyboard and hides it. Touching the EditText or clicking the emoji button swaps which input is
 * visible, with posted or delayed steps between hiding one and showing the other. Keyboard
 * visibility is measured from the window's visible frame rather than tracked. The listeners and
 * public methods read emotionView and editText, so both must be bound before they run.
 */
package com.baidu.nani.videoplay.emotion.emotionkeyboardview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.nani.R;

public class KeyboardHelper {

	private Activity activity;
	private View contentView;
	private EditText editText;
	private ImageView emotionButton;
	private View emotionView;
	private View publishView;

	private InputMethodManager inputMethodManager;

	/**
	 * The input method service is fetched once and reused for every show and hide.
	 */
	public KeyboardHelper(Activity activity) {
		this.activity = activity;
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public KeyboardHelper bindContentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public KeyboardHelper bindEditText(EditText editText) {
		this.editText = editText;
		this.editText.requestFocus();
		this.editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Releasing a touch while the panel shows swaps it for the keyboard. Returning
				// false lets the EditText still handle the touch, so cursor placement works.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& emotionView.isShown()) {
					onBeforeShowEmotion();
					hideEmotionView(true);
					editText.postDelayed(new Runnable() {
						@Override
						public void run() {
							onAfterShowEmotion();
						}
					}, 200);
				} else if (event.getAction() == MotionEvent.ACTION_UP && !emotionView.isShown() && null != publishView) {
					// With the panel hidden, a touch only reveals the publish view, and only if
					// one was bound.
					publishView.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		return this;
	}

	public KeyboardHelper bindEmotionButton(ImageView emotionButton) {
		this.emotionButton = emotionButton;
		this.emotionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles: a visible panel is swapped for the keyboard.
				if (emotionView.isShown()) {
					onBeforeShowEmotion();
					hideEmotionView(true);
					onAfterShowEmotion();
				} else {
					if (isSoftInputShown()) {
						onBeforeShowEmotion();
						showEmotionView();
						onAfterShowEmotion();
					} else {
						// With neither input open, the panel is shown directly.
						showEmotionView();
					}
				}
			}
		});
		return this;
	}

	public KeyboardHelper bindEmotionView(View emotionView) {
		this.emotionView = emotionView;
		return this;
	}

	public KeyboardHelper bindPublishView(View publishview) {
		this.publishView = publishview;
		return this;
	}

	public KeyboardHelper init() {
		// ADJUST_RESIZE shrinks the layout for the keyboard, and ALWAYS_HIDDEN keeps the keyboard
		// from opening on its own when the window appears.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		hideSoftInput();
		return this;
	}

	private void showEmotionView() {
		if (null != emotionButton) {
			// The button shows a keyboard icon while the panel is open; hideEmotionView restores
			// the expression icon.
			emotionButton.setImageResource(R.drawable.btn_comment_keyboard);
		}
		hideSoftInput();
		// The panel appears 100 ms after the keyboard is asked to hide, rather than in the same
		// step.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				emotionView.setVisibility(View.VISIBLE);
			}
		}, 100);
	}

	public void hideEmotionView(boolean showSoftInput) {
		if (null != emotionButton) {
			emotionButton.setImageResource(R.drawable.btn_comment_expression);
		}
		// The icon is reset even when the panel is already hidden, but the keyboard opens only if
		// the panel was actually closed here.
		if (emotionView.isShown()) {
			emotionView.setVisibility(View.GONE);
			if (showSoftInput) {
				showSoftInput();
			}
		}
	}

	private void onBeforeShowEmotion() {
	}

	private void onAfterShowEmotion() {
	}

	public void showSoftInput() {
		editText.requestFocus();
		// The show request is posted to the EditText's queue, so it runs after the focus request
		// is handled.
		editText.post(new Runnable() {
			@Override
			public void run() {
				inputMethodManager.showSoftInput(editText, 0);
			}
		});
	}

	private void hideSoftInput() {
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private boolean isSoftInputShown() {
		return getSoftInputHeight() > 0;
	}

	private int getSoftInputHeight() {
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int screenHeight = activity.getWindow().getDecorView().getRootView()
				.getHeight();
		// The keyboard height is the root view height minus the bottom of the visible frame: a
		// 1920 px root with the frame ending at 1100 gives 820 before the navigation bar is
		// subtracted.
		int softInputHeight = screenHeight - r.bottom;
		// From API 20 on, the navigation bar height is removed so that a bar alone does not count
		// as an open keyboard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			// 减去导航栏的高度
			softInputHeight = softInputHeight - getNavigationBarHeight();
		}
		return softInputHeight;
	}

	/**
	 * 真实屏幕高度与可用高度之差。
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getNavigationBarHeight() {
		int usableHeight;
		int realHeight;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		usableHeight = metrics.heightPixels;

		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		realHeight = metrics.heightPixels;

		// Yields 0 when the real display is no taller than the usable area.
		return realHeight > usableHeight ? (realHeight - usableHeight) : 0;
	}
	
	public void toggleEmotionKeyboard() {
		if (emotionView.isShown()) {
			onBeforeShowEmotion();
			hideEmotionView(true);
			onAfterShowEmotion();
		} else {
			// A hidden panel never opens here; the keyboard opens only if it is not already shown.
			if (!isSoftInputShown()) {
				showSoftInput();
			}
		}
	}
	
	public void hideAll() {
		if (emotionView.isShown()) {
			// The panel closes without reopening the keyboard, so both inputs end hidden.
			hideEmotionView(false);
		} else {
			if (isSoftInputShown()) {
				hideSoftInput();
			}
		}
	}

	public boolean isKeyboardVisible() {
		return emotionView.isShown() || isSoftInputShown();
	}
}
