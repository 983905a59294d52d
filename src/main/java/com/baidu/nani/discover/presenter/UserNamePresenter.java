package com.baidu.nani.discover.presenter;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.request.FollowLoader;
import com.baidu.nani.corelib.request.ResultCallback;

public class UserNamePresenter {
    private boolean loaded;
    private FollowLoader service;
    /**
     * loaded becomes true on any success, whatever the entity holds, and false on failure.
     */
    private ResultCallback<BaseEntityWrapper> callback = new ResultCallback<BaseEntityWrapper>() {
        @Override
        public void onSuccess(BaseEntityWrapper entityWrapper) {
            handleResult(entityWrapper);
        }

        public void handleResult(BaseEntityWrapper user) {
            UserNamePresenter.this.loaded = true;
        }

        @Override
        public void onFailure(String errCode, String errorMsg) {
            UserNamePresenter.this.loaded = false;
        }
    };

    public void loadUser(String userName) {
        if (this.service == null) {
            this.service = new FollowLoader();
        }
        // Set before every call because the same loader is reused.
        this.service.setOperationType(0);
        this.service.follow(userName, this.callback, "7");
    }

    public void setLoaded(boolean hasUser) {
        this.loaded = hasUser;
    }

    public void release() {
        if (this.service != null) {
            this.service.destroy();
        }
    }
}
