/*
 * Drives a discover screen that lists activity cards from one of two paged sources, and expands a
 * single activity into its video list. The constructor picks the source: the all-activities
 * request when isDiscover is true, otherwise the club activity center request, which is the only
 * one that receives the club id. loadData sends the paged results to the bound view and filters
 * later pages against rows already shown. loadActivities reuses or reconfigures one
 * ActivityDetailRequest, and submitAction posts an action through a request built on first use.
 * bindView must run before loadData or loadActivities, because both use the view without a null
 * check; onDetach destroys both requests and clears pending filter subscriptions.
 */
package com.baidu.nani.discover.presenter;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.WrapData;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ItemMatcher;
import com.baidu.nani.corelib.util.ListLoadCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.baidu.nani.discover.data.DiscoverResult;
import com.baidu.nani.discover.mvp.DiscoverContract;
import com.baidu.nani.discover.request.ActivityDetailRequest;
import com.baidu.nani.discover.request.AllActivitiesRequest;
import com.baidu.nani.discover.request.ClubActivityCenterRequest;
import com.baidu.nani.discover.request.SetOuterActivityRequest;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ClubDiscoverPresenter implements DiscoverContract.DiscoverPresenter {
    /**
     * Activity id the detail request is currently set up for; loadActivities compares against it
     * to decide whether to reuse the request.
     */
    private String actId;
    private ActivityDetailRequest activityModel;
    private SetOuterActivityRequest actionModel;
    private PageLoader dataSource;
    /**
     * Set by the constructor and replaced by loadActivities; every submitAction sends the current
     * value.
     */
    private String clubId;
    /**
     * Collects the subscriptions handed out by duplicate filtering, so onDetach can cancel filters
     * still running.
     */
    private CompositeDisposable disposables;
    private DiscoverContract.DiscoverView view;

    /**
     * The cast throws ClassCastException for any object that is not a
     * DiscoverContract.DiscoverView.
     */
    @Override
    public void bindView(Object iView) {
        bindView((DiscoverContract.DiscoverView) iView);
    }

    public ClubDiscoverPresenter(PageLoadView iPageView, boolean isDiscover, String clubId) {
        this.clubId = clubId;
        if (isDiscover) {
            this.dataSource = new AllActivitiesRequest(iPageView);
        } else {
            this.dataSource = new ClubActivityCenterRequest(iPageView);
        }
        // A no-op for the all-activities source, since only the club source accepts a club id.
        setClubId(clubId);
        // Built with no page view, tag type 0 and an empty activity id; loadActivities fills in
        // the activity and club ids before any load.
        this.activityModel = new ActivityDetailRequest(null, 0, "", "0", clubId);
        this.disposables = new CompositeDisposable();
    }

    public void bindView(DiscoverContract.DiscoverView iView) {
        this.view = iView;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        if (this.dataSource != null) {
            this.dataSource.destroy();
        }
        if (this.activityModel != null) {
            this.activityModel.destroy();
        }
        if (this.disposables != null) {
            this.disposables.clear();
        }
    }

    /**
     * Passes the id only to a club source; the presenter's own clubId field is left unchanged.
     */
    public void setClubId(String id) {
        if (this.dataSource instanceof ClubActivityCenterRequest) {
            ((ClubActivityCenterRequest) this.dataSource).setClubId(id);
        }
    }

    /**
     * onViewAttached shows loading, and each result or error callback below answers it with
     * onViewDetached. The listener is attached before onStart is called on the source.
     */
    public void loadData() {
        this.view.onViewAttached();
        this.dataSource.setListener(new ListCallback<DiscoverResult.Data>() {
            @Override
            public void onResult(final boolean firstPage, final DiscoverResult.Data data) {
                ClubDiscoverPresenter.this.view.onViewDetached();
                // The first page, null data and empty lists go straight to the view, null
                // included; only later pages with cells are filtered.
                if (firstPage || data == null || ListUtils.isListEmpty(data.list)) {
                    ClubDiscoverPresenter.this.view.onDataLoaded(data, firstPage);
                } else {
                    // Drop cells of the next page that are already shown in the list
                    ListUtils.filterDuplicates(ClubDiscoverPresenter.this.view.getWrapList(), data.list, new ItemMatcher<WrapData, DiscoverResult.Cell>() {
                        @Override
                        public boolean matches(WrapData wrapData, DiscoverResult.Cell newData) {
                            // Type 2 and type 4 rows match when both activity_ids are equal.
                            return wrapData != null && (wrapData.getType() == 2 || wrapData.getType() == 4) && (wrapData.getData() instanceof DiscoverResult.Cell) && ((DiscoverResult.Cell) wrapData.getData()).act_info != null && newData != null && newData.act_info != null && TextUtils.equals(((DiscoverResult.Cell) wrapData.getData()).act_info.activity_id, newData.act_info.activity_id);
                        }
                    }, new ListLoadCallback<DiscoverResult.Cell>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            ClubDiscoverPresenter.this.disposables.add(d);
                        }

                        @Override
                        public void onResult(List<DiscoverResult.Cell> neeUpdateList) {
                            // The filtered list replaces the page's own list, so the view receives
                            // only the cells that survived filtering, with firstPage still false.
                            data.list = neeUpdateList;
                            ClubDiscoverPresenter.this.view.onDataLoaded(data, firstPage);
                        }
                    });
                }
            }

            @Override
            public void onError(boolean firstPage, String code, String msg) {
                // An error only ends the loading state; the code and message are not passed to the
                // view.
                ClubDiscoverPresenter.this.view.onViewDetached();
            }
        }).onStart();
    }

    /**
     * An empty act_id does nothing. The request is reconfigured when the activity id differs, or
     * when the club id changes, including empty to set and set to empty; two empty club ids count
     * as unchanged. For example, a stored club "" and a new "5" reconfigure, while the same
     * activity with both clubs empty reuses the request.
     */
    public void loadActivities(String act_id, String clubId) {
        if (!StringUtils2.isEmpty(act_id)) {
            // A new activity or club needs a reconfigured request; otherwise the current one is reused
            if (!TextUtils.equals(act_id, this.actId) || ((!StringUtils2.isEmpty(this.clubId) && !StringUtils2.isEmpty(clubId) && !TextUtils.equals(clubId, this.clubId)) || ((StringUtils2.isEmpty(this.clubId) && !StringUtils2.isEmpty(clubId)) || (!StringUtils2.isEmpty(this.clubId) && StringUtils2.isEmpty(clubId))))) {
                this.actId = act_id;
                this.clubId = clubId;
                this.activityModel.setActId(this.actId);
                this.activityModel.setClubId(this.clubId);
                // Reset to 2 on every reconfiguration, so a switched activity starts at the same
                // page number rather than where the previous one stopped.
                this.activityModel.setPageNum(2);
                this.activityModel.setListener(new ListCallback<DiscoverActivityResult.Data>() {
                    @Override
                    public void onResult(boolean firstPage, DiscoverActivityResult.Data data) {
                        if (data != null) {
                            // showEmpty is read from the request when the result arrives, not when
                            // the load began.
                            ClubDiscoverPresenter.this.view.onVideoListLoaded(ClubDiscoverPresenter.this.activityModel.showEmpty, data.list);
                        } else {
                            ClubDiscoverPresenter.this.view.onVideoListLoaded(false, null);
                        }
                    }

                    @Override
                    public void onError(boolean firstPage, String code, String msg) {
                    }
                }).onFinish();
            } else {
                // With unchanged ids, onFinish runs on the existing request with the listener
                // installed by an earlier reconfiguration.
                this.activityModel.onFinish();
            }
        }
    }

    /**
     * The request is created once and reused, with new parameters set before each load; the club
     * id comes from the field, not from an argument.
     */
    public void submitAction(String actId, String type) {
        if (this.actionModel == null) {
            this.actionModel = new SetOuterActivityRequest();
        }
        this.actionModel.setParams(this.clubId, actId, type);
        this.actionModel.load(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Both outcomes tell the view, which reloads the page; an unbound view is skipped.
                if (ClubDiscoverPresenter.this.view != null) {
                    ClubDiscoverPresenter.this.view.onTopActionSubmitted();
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                if (ClubDiscoverPresenter.this.view != null) {
                    ClubDiscoverPresenter.this.view.onTopActionSubmitted();
                }
            }
        });
    }
}
