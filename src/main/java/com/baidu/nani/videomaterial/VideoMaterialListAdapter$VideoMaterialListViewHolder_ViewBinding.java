/*
 * Fills a material list row holder's image and title fields from its item view, and clears them
 * again in unbind, which throws if called a second time.
 */
package com.baidu.nani.videomaterial;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class VideoMaterialListAdapter$VideoMaterialListViewHolder_ViewBinding implements Unbinder {
  private VideoMaterialListAdapter.VideoMaterialListViewHolder target;

  public VideoMaterialListAdapter$VideoMaterialListViewHolder_ViewBinding(final VideoMaterialListAdapter.VideoMaterialListViewHolder target,
      View source) {
    this.target = target;

    // Both views must exist in the row layout, or the lookup throws.
    target.mTbVImageView = Utils.findRequiredViewAsType(source, R.id.video_material_img, "field 'mTbVImageView'", TbVImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.video_material_title, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoMaterialListAdapter.VideoMaterialListViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTbVImageView = null;
    target.mTextView = null;
  }
}
