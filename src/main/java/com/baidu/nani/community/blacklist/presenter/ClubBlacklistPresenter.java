/*
 * Builds a request for either one page of the blacklist or a single removal, stores it in params,
 * and runs it through one shared loader whose createObservable reads params when load is called.
 * Both paths check the server's error_code, treating "0" as success, and report to the attached
 * view. A list load always ends with onLoadComplete, whether it succeeded or failed; a removal
 * reports only success or failure.
 */
package com.baidu.nani.community.blacklist.presenter;

import com.baidu.nani.community.blacklist.ClubBlacklistContract;
import com.baidu.nani.community.blacklist.data.ClubBlacklistResult;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.data.UserItemData;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * Pages a club's blacklist (c/f/naniclub/getClubBlacklist) and takes a user off it
 * (c/c/naniperm/removeClubBlacklist).
 */
public class ClubBlacklistPresenter implements ClubBlacklistContract.Presenter {
    private ClubBlacklistContract.BlacklistView view;
    private RequestParams params;
    /**
     * Next page number to ask for; a refresh resets it to 1, and it advances only after a page
     * that reports more.
     */
    private int page = 1;
    /**
     * Both requests reuse this loader, which sends whatever params holds at load time, so params
     * must be set before each load.
     */
    private final BaseLoader loader = new BaseLoader() {
        @Override
        protected Observable createObservable() {
            return NetManager.getInstance().getRawEntity(params);
        }
    };

    @Override
    public void attachView(ClubBlacklistContract.BlacklistView view) {
        this.view = view;
    }

    @Override
    public void loadBlacklist(String clubId, final boolean refresh) {
        // The reset happens before the request is built, so a refresh always sends pn as 1.
        if (refresh) {
            page = 1;
        }
        params = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/naniclub/getClubBlacklist")
                .setType(new TypeToken<ClubBlacklistResult>() {
                }.getType())
                .addParam("club_id", clubId)
                .addIntParam("pn", page)
                .build();
        loader.load(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                ClubBlacklistResult result = (ClubBlacklistResult) o;
                // A non-zero error_code goes through onFailure, so the view gets onLoadFailed and
                // onLoadComplete just as for a network failure.
                if (!"0".equals(result.getError_code())) {
                    onFailure(result.getError_code(), result.getErrorMsg());
                    return;
                }
                // Example: page 2 with has_more 1 moves page to 3 for the next non-refresh call;
                // with has_more 0 or no data, page stays 2 and a further call asks for page 2
                // again.
                if (result.data != null && result.data.has_more > 0) {
                    page++;
                }
                // A null data block reaches the view as a null list, and refresh is passed on as
                // given.
                view.onBlacklistLoaded(result.data == null ? null : result.data.member_blacklist, refresh);
                view.onLoadComplete();
            }

            @Override
            public void onFailure(String errno, String error) {
                view.onLoadFailed(error);
                view.onLoadComplete();
            }
        });
    }

    @Override
    public void removeFromBlacklist(String clubId, final UserItemData user, final int position) {
        // A new params object replaces the one the list request set; the next loadBlacklist builds
        // its own again.
        params = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/removeClubBlacklist")
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .addParam("club_id", clubId)
                .addParam("target_uid", user.user_id)
                .build();
        loader.load(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                BaseEntityWrapper result = (BaseEntityWrapper) o;
                if ("0".equals(result.getError_code())) {
                    // user and position are handed back exactly as they were given to this call.
                    view.onRemoveSuccess(user, position);
                } else {
                    view.onLoadFailed(result.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errno, String error) {
                view.onLoadFailed(error);
            }
        });
    }
}
