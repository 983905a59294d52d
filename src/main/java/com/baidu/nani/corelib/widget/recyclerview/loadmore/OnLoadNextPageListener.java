package com.baidu.nani.corelib.widget.recyclerview.loadmore;

import android.view.View;

/**
 * A listener who listens for next page's list content.
 */
public interface OnLoadNextPageListener {

    /**
     * whenever the adapter view reach bottom this method will be called, then load next page data.
     */
    public void onLoadNextPage(View view);

}
