package com.baidu.nani.community.blacklist;

import com.baidu.nani.corelib.data.UserItemData;

import java.util.List;

/**
 * The club blacklist screen and its presenter.
 */
public interface ClubBlacklistContract {

    interface BlacklistView {
        void onBlacklistLoaded(List<UserItemData> blackList, boolean isRefresh);

        void onLoadFailed(String msg);

        /**
         * Ends the list's loading state after each page, loaded or failed.
         */
        void onLoadComplete();

        void onRemoveSuccess(UserItemData user, int position);
    }

    interface Presenter {
        void attachView(BlacklistView view);

        /**
         * refresh starts again at page 1; otherwise the next page is asked for.
         */
        void loadBlacklist(String clubId, boolean refresh);

        void removeFromBlacklist(String clubId, UserItemData user, int position);
    }
}
