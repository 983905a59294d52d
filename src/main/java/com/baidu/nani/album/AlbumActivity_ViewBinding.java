/*
 * Connects AlbumActivity's layout to its fields and click handlers. The constructor looks up each
 * required view by id, stores it in the target's field, and attaches debouncing click listeners to
 * the back button and the album header that call onBackClick and onListMenuClick. unbind reverses
 * this once by nulling the fields and removing both listeners; a second call throws.
 */
package com.baidu.nani.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class AlbumActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that marks the binding as cleared.
   */
  private AlbumActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners after the target's fields
   * are nulled.
   */
  private View backButtonView;
  private View albumToggleView;

  public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted description if the layout lacks the id or, for
    // typed lookups, if the view has another class.
    target.mAlbumRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_album, "field 'mAlbumRecyclerView'", RecyclerView.class);
    target.mAlbumListRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_album_list, "field 'mAlbumListRecyclerView'", RecyclerView.class);
    target.mAlbumNameTextView = Utils.findRequiredViewAsType(source, R.id.txt_album_name, "field 'mAlbumNameTextView'", TextView.class);
    target.mAlbumChangeView = Utils.findRequiredView(source, R.id.img_album_change, "field 'mAlbumChangeView'");
    target.mNavigationBar = Utils.findRequiredView(source, R.id.layout_navigation, "field 'mNavigationBar'");
    target.mAlbumListBackgroundLayout = Utils.findRequiredView(source, R.id.view_album_list_bg, "field 'mAlbumListBackgroundLayout'");

    View view;
    view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
    backButtonView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before its reset post runs, so a
    // quick double tap on the header starts only one toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_album_change, "method 'onListMenuClick'");
    albumToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onListMenuClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumActivity target = this.target;
    // The guard makes unbind single-use: the first call clears target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlbumRecyclerView = null;
    target.mAlbumListRecyclerView = null;
    target.mAlbumNameTextView = null;
    target.mAlbumChangeView = null;
    target.mNavigationBar = null;
    target.mAlbumListBackgroundLayout = null;

    // Listeners are removed from the stored views as well, so the views no longer point back at
    // the activity through the click handlers.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    albumToggleView.setOnClickListener(null);
    albumToggleView = null;
  }
}
