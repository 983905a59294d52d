/*
 * Builds a list-style dialog from an inflated layout holding a title, a divider, item rows and a
 * cancel button. Callers chain the setters, then call build() or create() to fill the views, then
 * call show(), which throws if build has not run. build() writes the title and inflates one row
 * per item only once, so title or item changes made after it no longer reach the views. The
 * AlertDialog is created on the first show() and reused after that, with the prebuilt root view
 * set as its window content.
 */
package com.baidu.nani.corelib.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.util.DialogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * description 用来显示对话框的工具类(列表/取消对话框)，能对对话框进行更加灵活的设置
 */
public class BdListDialog {

  private final Activity activity;
  private final TextView cancelView;
  private final View dividerView;
  private DialogInterface.OnDismissListener dismissListener;
  private final TextView titleView;
  private String title;
  private List<CharSequence> items;
  private final ViewGroup contentView;
  private ItemClickListener itemListener;
  private AlertDialog dialog;
  /**
   * -1 means unset, and show() replaces it with BOTTOM_TO_TOP. -2 makes show() leave the window
   * animation untouched.
   */
  private int animation = -1;
  /**
   * -1 means unset, and show() turns it into Gravity.CENTER before applying it.
   */
  private int gravity = -1;
  /**
   * Row text size in pixels; -1 keeps the size from the row layout.
   */
  private int itemTextSize = -1;
  private int itemLayoutRes;
  /**
   * Set by build(), so rows are added only once and show() can check that the views are filled.
   */
  private boolean created = false;
  private final ViewGroup rootView;
  /**
   * -1 keeps the row layout's own alignment and padding.
   */
  private int itemGravity = -1;
  private LinearLayout.LayoutParams itemLayoutParams;

  public BdListDialog(Activity activity) {
    this.activity = activity;
    // Inflated without a parent so it can be handed to the dialog window as its content later.
    this.rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_bdlist, null);
    this.titleView = rootView.findViewById(R.id.dialog_title_list);
    this.contentView = rootView.findViewById(R.id.dialog_content);
    this.cancelView = rootView.findViewById(R.id.dialog_cancel_outside);
    this.dividerView = rootView.findViewById(R.id.line_bg);
    this.itemLayoutRes = R.layout.dialog_bdlist_item;
  }

  /**
   * 设置对话框title
   */
  public BdListDialog setTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * 设置对话框Dismiss监听器
   */
  public BdListDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
    this.dismissListener = listener;
    return this;
  }

  /**
   * A null or empty array is ignored, which leaves any earlier items and listener in place.
   */
  public BdListDialog setItems(CharSequence[] items, ItemClickListener listener) {
    if (items != null && items.length > 0) {
      return setItems(Arrays.asList(items), listener);
    }
    return this;
  }

  /**
   * 设置对话框列表
   */
  public BdListDialog setItems(List<CharSequence> items, ItemClickListener listener) {
    // Empty input keeps the previous list, and a null listener keeps the previous listener, so
    // items can be swapped without losing the click handler.
    if (items == null || items.size() <= 0) {
      return this;
    }

    this.items = items;
    if (listener != null) {
      this.itemListener = listener;
    }
    return this;
  }

  /**
   * 设置对话框动画
   */
  public BdListDialog setAnimation(int animation) {
    this.animation = animation;
    return this;
  }

  /**
   * 设置对话框位置
   */
  public BdListDialog setGravity(int gravity) {
    this.gravity = gravity;
    return this;
  }

  /**
   * The window's gravity, as setGravity.
   */
  public BdListDialog setWindowGravity(int gravity) {
    return setGravity(gravity);
  }

  /**
   * Builds the views, as build().
   */
  public BdListDialog create() {
    return build();
  }

  /**
   * 必须调用，使得对话框内部视图已经生成
   */
  public BdListDialog build() {
    // Repeat calls return at once; without this guard each call would append another full set of
    // rows.
    if (created) {
      return this;
    }
    created = true;
    // With no title, both the title and the divider under it are hidden.
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
      titleView.setVisibility(View.VISIBLE);
      dividerView.setVisibility(View.VISIBLE);
    } else {
      titleView.setVisibility(View.GONE);
      dividerView.setVisibility(View.GONE);
    }
    if (items != null && items.size() > 0) {
      for (int i = 0, len = items.size(); i < len; i++) {
        addItem(i);
      }
    }
    return this;
  }

  /**
   * 查看对话框状态
   */
  public boolean isShowing() {
    return dialog != null && dialog.isShowing();
  }

  /**
   * 显示对话框
   */
  public BdListDialog show() {
    if (!created) {
      throw new RuntimeException("Dialog must be created by function create()!");
    }
    // Later calls reuse the existing dialog and skip the window setup below.
    if (dialog != null) {
      DialogUtils.showDialog(dialog, activity);
      return this;
    }
    dialog = new AlertDialog.Builder(activity, R.style.NoBackDimEnableDialog).create();
    //点击对话框窗体之外的区域关闭对话框
    dialog.setCanceledOnTouchOutside(true);
    if (dismissListener != null) {
      dialog.setOnDismissListener(dismissListener);
    }
    // When the helper reports that the dialog did not show, the window setup is skipped.
    if (!DialogUtils.showDialog(dialog, activity)) {
      return this;
    }
    Window window = dialog.getWindow();
    if (animation == -1) {
      animation = DialogAnimation.BOTTOM_TO_TOP;
    }
    // -2 is the caller's choice to keep the theme's own window animation.
    if (animation != -2) {
      window.setWindowAnimations(animation);
    }
    if (gravity == -1) {
      gravity = Gravity.CENTER;
    }
    WindowManager.LayoutParams lp = window.getAttributes();
    // Dims the activity behind the dialog to half strength.
    lp.dimAmount = 0.5f;
    window.setAttributes(lp);
    window.setGravity(gravity);
    // A bottom dialog spans the full width, wraps its height and drops the root padding so it sits
    // flush with the screen edges.
    if (gravity == Gravity.BOTTOM) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      rootView.setPadding(0, 0, 0, 0);
    }
    window.setContentView(rootView);
    return this;
  }

  /**
   * 关闭Dialog
   */
  public void dismiss() {
    // Does nothing if show() never created the dialog.
    if (dialog != null) {
      DialogUtils.dismissDialog(dialog, activity);
    }
  }

  /**
   * 设置列表项文字的对齐方式
   */
  public void setItemGravity(int gravity) {
    // Only rows inflated by a later build() pick this up.
    this.itemGravity = gravity;
  }

  public void setContentGravity(int gravity) {
    setItemGravity(gravity);
  }

  /**
   * Inflates the row for items[position] into the content container. The row's root must be a
   * LinearLayout, because it is cast to one and becomes the click target. Example: with items
   * ["Save", "Delete"], build() calls this with 0 and then 1, and a tap on the second row reports
   * position 1 together with its TextView.
   */
  private View addItem(final int position) {
    // Giving the container with attachToRoot false lets the row get the container's layout params
    // type; addView at the end attaches it.
    View convertView = LayoutInflater.from(activity).inflate(itemLayoutRes, contentView, false);
    LinearLayout click = (LinearLayout) convertView;
    final TextView mTargetBtn = convertView.findViewById(R.id.dialog_item_btn);
    if (itemLayoutParams != null) {
      mTargetBtn.setLayoutParams(itemLayoutParams);
    }
    if (itemTextSize != -1) {
      // COMPLEX_UNIT_PX means the stored value is raw pixels, not sp.
      mTargetBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
    }
    if (itemGravity != -1) {
      // A custom alignment also clears the text padding, so the text lines up against the row
      // edges.
      mTargetBtn.setPadding(0, 0, 0, 0);
      mTargetBtn.setGravity(itemGravity);
    }
    convertView.findViewById(R.id.line);
    CharSequence item = items.get(position);
    CharSequence its = item;
    final int length = its.length();
    if (length <= 0) {
      its = "";
    }
    mTargetBtn.setText(its);
    convertView.setBackgroundResource(R.drawable.dialog_list_item_bg_selector);
    if (itemListener != null) {
      // Without a listener, rows get no click handler and show only the pressed background.
      click.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          itemListener.onItemClick(BdListDialog.this, position, mTargetBtn);
        }
      });
    }
    contentView.addView(convertView);
    return convertView;
  }

  /**
   * 设置取消按钮
   *
   * @param text      文字
   * @param listener  逻辑
   */
  public void setCancelButton(boolean show, String text, OutsideLayoutClickListener listener) {
    cancelView.setVisibility(show ? View.VISIBLE : View.GONE);
    cancelView.setText(text);
    // The click never closes the dialog by itself, so the listener must call dismiss() to close
    // it; with a null listener the button does nothing.
    cancelView.setOnClickListener(new OutsideClickListener(this, listener));
  }

  /**
   * 默认点击取消不关闭对话框
   */
  public interface OutsideLayoutClickListener {

    public void onClick(BdListDialog dialog);
  }

  public interface ItemClickListener {

    public void onItemClick(BdListDialog dialog, int position, View val);
  }

  /**
   * Window animation style resources that can be passed to setAnimation().
   */
  public static final class DialogAnimation {

    public static final int BOTTOM_TO_TOP = R.style.dialog_ani_b2t;
    public static final int TOP_TO_BOTTOM = R.style.dialog_ani_t2b;
    public static final int LEFT_TO_RIGHT = R.style.dialog_ani_l2r;
    public static final int RIGHT_TO_LEFT = R.style.dialog_ani_r2l;
  }

  /**
   * Passes cancel-button clicks to the caller's listener along with the owning dialog.
   */
  private static class OutsideClickListener implements android.view.View.OnClickListener {

    private final BdListDialog dialog;
    private final OutsideLayoutClickListener listener;

    public OutsideClickListener(BdListDialog dialog, OutsideLayoutClickListener listener) {
      this.dialog = dialog;
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onClick(dialog);
      }
    }
  }

  private static final HashMap<Integer, Integer[]> itemStyles = new HashMap<Integer, Integer[]>(2);

  static {
    itemStyles.put(0, new Integer[] { R.drawable.dialg_alert_btn_bg,
        R.drawable.dialog_bdalert_button_textcolor_pressed });
    itemStyles.put(1, new Integer[] { R.drawable.btn_blue_square, R.color.cp_bg_line_d });
  }
}
