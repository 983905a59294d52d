/*
 * Static helpers that turn an integer list type into the look of a ListStatusView. For the empty
 * state they choose the picture and whether the empty action is shown; for the error state they
 * choose the error text. Both use the same type value, so callers such as PageRecycleListView pass
 * in the listType they keep.
 */
package com.baidu.nani.corelib.widget.recyclerview;

import android.view.View;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.widget.recyclerview.list.ListStatusView;

public class ListStatusHelper {

    public static int defaultListType = -1;

    public static String defaultMessage = null;

    public static void showEmptyState(int viewType, ListStatusView mListStatusView, PageLoadListener listener) {
        switch (viewType) {
            case 0:
                mListStatusView.setEmptyImage(R.drawable.bg_empty_3);
                mListStatusView.setEmptyActionVisible(false);
                break;
            // Type -3 hides the empty icon instead of replacing its image; INVISIBLE keeps the
            // icon's layout space.
            case -3:
                mListStatusView.getEmptyIcon().setVisibility(View.INVISIBLE);
                mListStatusView.setEmptyActionVisible(false);
                break;
            case -4:
                mListStatusView.setEmptyImage(R.drawable.bg_empty_2);
                mListStatusView.setEmptyActionVisible(false);
                break;

            case -5:
                mListStatusView.setEmptyImage(R.drawable.bg_empty_4);
                mListStatusView.setEmptyActionVisible(false);
                break;

            // Type -6 is the only type that shows the empty action.
            case -6:
                mListStatusView.setEmptyImage(R.drawable.empty_welcome);
                mListStatusView.setEmptyActionVisible(true);
                break;
            // Any type without its own case, including -1 and -2, gets the same picture as type 0.
            default:
                mListStatusView.setEmptyImage(R.drawable.bg_empty_3);
                mListStatusView.setEmptyActionVisible(false);
                break;
        }
    }

    public static void showErrorState(int viewType, ListStatusView mListStatusView, PageLoadListener listener) {
        switch (viewType) {
            // For -2, the no-network text is set only when isNoNetwork is true. Otherwise there is
            // no break, so execution falls into the -1 case and sets the default error text.
            case -2:
                if (mListStatusView.isNoNetwork()) {
                    mListStatusView.setErrorText(R.string.error_no_net);
                    break;
                } //否则按 -1 处理
            case -1:
                mListStatusView.setErrorText(R.string.error_default);
                break;
            // All other types leave the error text unchanged.
            default:
                break;
        }

    }
}
