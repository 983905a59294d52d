/*
 * Binds the rv_person_tab view into the fragment's mRecyclerView when constructed and nulls that
 * field on unbind; a second unbind throws IllegalStateException, since target is cleared the first
 * time.
 */
package com.baidu.nani.person;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class PersonTabFragment_ViewBinding implements Unbinder {
  private PersonTabFragment target;

  public PersonTabFragment_ViewBinding(PersonTabFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_person_tab, "field 'mRecyclerView'", PageRecycleListView.class);
  }

  @Override
  public void unbind() {
    PersonTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
