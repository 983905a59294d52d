/*
 * Follows a user by name and records the outcome in a flag. followUser creates one FollowLoader on
 * first use and reuses it, sets operation type 0, and passes the shared callback plus the fixed
 * argument "7". The callback sets followed; setFollowed lets callers seed the flag, and release
 * destroys the loader.
 */
package com.baidu.nani.discover.presenter;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.request.FollowLoader;
import com.baidu.nani.corelib.request.ResultCallback;

public class UserNamePresenter {
    private boolean followed;
    private FollowLoader followLoader;
    /**
     * followed becomes true on any success, whatever the entity holds, and false on failure.
     */
    private ResultCallback<BaseEntityWrapper> callback = new ResultCallback<BaseEntityWrapper>() {
        @Override
        public void onSuccess(BaseEntityWrapper entityWrapper) {
            handleResult(entityWrapper);
        }

        public void handleResult(BaseEntityWrapper result) {
            UserNamePresenter.this.followed = true;
        }

        @Override
        public void onFailure(String errCode, String errorMsg) {
            UserNamePresenter.this.followed = false;
        }
    };

    /**
     * Repeated calls share one loader and one callback, so the flag reflects whichever reply
     * arrives last.
     */
    public void followUser(String userName) {
        if (this.followLoader == null) {
            this.followLoader = new FollowLoader();
        }
        this.followLoader.setOperationType(0);
        this.followLoader.follow(userName, this.callback, "7");
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void release() {
        if (this.followLoader != null) {
            this.followLoader.destroy();
        }
    }
}
