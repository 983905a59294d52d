/*
 * Callback that receives the user's latest cash amount; UserCashPresenter calls it after a
 * successful load.
 */
package com.baidu.nani.corelib.springactivity.view;

/**
 * Descaiption: 封装用户现金的接口
 */

public interface UserCashView {

    void onCashChanged(float cash);

}
