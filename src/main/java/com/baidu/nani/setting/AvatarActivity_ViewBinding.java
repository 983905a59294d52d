/*
 * Connects AvatarActivity's fields to views found by id in the source view and sends clicks on the
 * change text to onChangeClick through a debouncing listener. unbind undoes each assignment and
 * the listener, and it may be called only once.
 */
package com.baidu.nani.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.widget.GalleryPhotoView;

// 编译自动生成，无需阅读理解
public class AvatarActivity_ViewBinding implements Unbinder {
  private AvatarActivity target;

  private View changeClickView;

  public AvatarActivity_ViewBinding(final AvatarActivity target, View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.img_avatar_avatar, "field 'mImageView'", GalleryPhotoView.class);
    // One view serves as both the text field and the click target. It is kept in changeClickView
    // so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.txt_avatar_change, "field 'mAvatarTextView' and method 'onChangeClick'");
    target.mAvatarTextView = Utils.castView(view, R.id.txt_avatar_change, "field 'mAvatarTextView'", TextView.class);
    changeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeClick(p0);
      }
    });
    target.mView = Utils.findRequiredView(source, R.id.view_avatar_center, "field 'mView'");
  }

  @Override
  public void unbind() {
    AvatarActivity target = this.target;
    // target is nulled before the fields are cleared, so a second call throws here instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mAvatarTextView = null;
    target.mView = null;

    changeClickView.setOnClickListener(null);
    changeClickView = null;
  }
}
