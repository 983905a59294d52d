/*
 * Callbacks a union home screen implements to receive the account summary, the user's union data
 * and error text, and to hide loading.
 */
package com.baidu.nani.sociaty.view;

import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.sociaty.data.MySociatyResult;
import com.baidu.nani.sociaty.data.SociatyAccountData;

public interface SociatyView extends ViewStateListener {
    void showError(String msg);

    void showAccount(SociatyAccountData accountData);

    void dismissLoading();

    void showMySociaty(MySociatyResult.Data data);
}
