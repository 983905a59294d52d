/*
 * Defines the presenter and view pair for the cache screen, where the view receives the user's
 * name, the formatted cache size and a notice that clearing finished.
 */
package com.baidu.nani.setting.contract;

import com.baidu.nani.corelib.operation.Presenter;

public interface ClearCacheContract {

    interface CachePresenter extends Presenter{
    }

    interface CacheView{
        void showUserName(String userName);

        void showCacheSize(String cacheSize);

        void onCacheCleared();
    }

}
