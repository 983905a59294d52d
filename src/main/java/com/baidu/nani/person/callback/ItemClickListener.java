/*
 * Callback for a tapped item, with its view, view type and position.
 */
package com.baidu.nani.person.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int viewType, int position);
}
