/*
 * Pages through the clubs of one category. The constructor creates a CategoryClubLoader tied to
 * the PageLoadView and registers this presenter as its ListCallback. setClubId and setPageNumber
 * write straight into the loader before loadData starts it. Later pages are filtered against the
 * clubs the view already shows, matched by club_id, before they reach onDataLoaded. The filter's
 * Disposable is collected so onDetach can dispose it, and onError leaves the view untouched.
 */
package com.baidu.nani.community.index.presenter;

import android.text.TextUtils;

import com.baidu.nani.community.index.contract.ClubListContract;
import com.baidu.nani.community.index.loader.CategoryClubLoader;
import com.baidu.nani.community.index.data.ClubListItem;
import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.util.ItemMatcher;
import com.baidu.nani.corelib.util.ListLoadCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ClubListPresenter implements ClubListContract.ClubListPresenter, ListCallback<MyClubData> {
    private CategoryClubLoader pageLoader;
    private ClubListContract.ClubListView view;
    private CompositeDisposable disposables;

    public ClubListPresenter(ClubListContract.ClubListView view, PageLoadView pageLoadView) {
        this.view = view;
        pageLoader = new CategoryClubLoader(pageLoadView);
        pageLoader.setListener(this);
        disposables = new CompositeDisposable();
    }

    /**
     * The id is stored in the loader's category field and is used by the loader's next request.
     */
    public void setClubId(String clubId) {
        pageLoader.category = clubId;
    }

    /**
     * Writes the loader's pageNum field directly; it affects requests made after this call.
     */
    public void setPageNumber(int num) {
        pageLoader.pageNum = num;
    }

    /**
     * Call this after setClubId and setPageNumber, because the loader reads those fields when it
     * starts.
     */
    public void loadData() {
        pageLoader.onStart();
    }

    @Override
    public void bindView(ClubListContract.ClubListView view) {

    }

    @Override
    public void onResult(final boolean isFirstPage, final MyClubData myClubData) {
        // Only later pages with a non-empty list are filtered; the first page, null data and an
        // empty list go to the view unchanged.
        if (!isFirstPage && myClubData != null && !ListUtils.isListEmpty(myClubData.list)) {
            // The matcher treats items with equal club_id as the same club; TextUtils.equals also
            // counts two null ids as equal.
            ListUtils.filterDuplicates(view.getClubs(), myClubData.list, new ItemMatcher<ClubListItem, ClubListItem>() {
                @Override
                public boolean matches(ClubListItem orgObj, ClubListItem newObj) {
                    return TextUtils.equals(orgObj.club_id, newObj.club_id);
                }
            }, new ListLoadCallback<ClubListItem>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Collecting the subscription lets onDetach dispose a filter still running
                    // after the view goes away.
                    disposables.add(d);
                }

                @Override
                public void onResult(List<ClubListItem> result) {
                    // The filtered list replaces the page's own list before delivery, and
                    // isFirstPage is always false on this path.
                    myClubData.list = result;
                    view.onDataLoaded(isFirstPage, myClubData);
                }
            });
        } else {
            view.onDataLoaded(isFirstPage, myClubData);
        }

    }

    @Override
    public void onError(boolean isFirstPage, String errorCode, String errMsg) {
    }

    /**
     * Destroys the loader first, then disposes outstanding filters; clear() leaves the
     * CompositeDisposable usable.
     */
    @Override
    public void onDetach() {
        if (pageLoader != null) {
            pageLoader.destroy();
        }
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }
}
