/*
 * Sends GET or POST string requests and reports the outcome through Callback, passing callBackFun
 * back unchanged so the caller can route each result. get and post store their Observable in a
 * shared field and then call subscribeRequest. That method fails at once when offline; otherwise
 * it runs the daily sync and subscribes on an executor-backed scheduler, observing on the app's
 * observe scheduler. Error codes from the server decide whether an event is posted or the login
 * flow is told. Subscriptions collect in a CompositeDisposable, and dispose empties it and sets it
 * to null.
 */
package com.baidu.nani.webview.request;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.request.DailySyncManager;
import com.baidu.nani.corelib.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * @description: 转发http请求的工具类
 */
public class Requester {
    /**
     * Holds only the latest request; get and post overwrite it right before subscribeRequest reads
     * it, so the two calls must stay paired in that order.
     */
    private Observable observable;
    /**
     * Becomes null after dispose; both the subscribe step and the result handlers test for null,
     * so a disposed Requester sends nothing new and reports nothing.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * callBackFun is an opaque token that is passed through unchanged to whichever method is
     * called.
     */
    public interface Callback {
        void onSuccess(String response, String callBackFun);

        void onFailure(String errorCode, String errorMsg, String callBackFun);
    }

    public Requester() {
    }

    public void get(String url, HashMap<String, String> params, final String callBackFun,
                    final Callback callback) {
        observable =
                NetManager.getInstance().getStringGet(
                        new RequestParams.RequestParamsBuilder().setUrl(url).putAllParams(params).build());
        subscribeRequest(callBackFun, callback);
    }

    public void post(String url, HashMap<String, String> params, final String callBackFun,
                     final Callback callback) {
        observable =
                NetManager.getInstance().getString(
                        new RequestParams.RequestParamsBuilder().setUrl(url).putAllParams(params).build());
        subscribeRequest(callBackFun, callback);
    }

    private void subscribeRequest(final String callBackFun, final Callback callback) {
        // 无网络时直接回调失败
        if (!NetworkUtil.isNetConnected()) {
            if (callback != null) {
                // This failure is reported synchronously on the caller's thread, not on the
                // observe scheduler. It also happens after dispose, because this check runs before
                // the disposables test.
                callback.onFailure("-20000",
                                   NaniApplication2.getAppContext().getResources().getString(R.string.no_net),
                                   callBackFun);
            }
            return;
        }

        // Runs before every request made while online, including ones that later fail.
        DailySyncManager.getInstance().syncIfNewDay();
        // Once dispose has run, this is skipped, so the request is never executed and neither
        // callback fires.
        if (observable != null && disposables != null) {
            disposables.add(observable.subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                                    .observeOn(SchedulerProvider.getInstance().getObserveScheduler())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String o) throws Exception {
                                            // 请求成功
                                            handleResponse(o);
                                        }

                                        public void handleResponse(String o) throws Exception {
                                            // Re-checks disposables because dispose may run
                                            // between subscribing and the result arriving.
                                            if ((disposables != null) && (callback != null)) {
                                                callback.onSuccess(o, callBackFun);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable o) throws Exception {
                                            // 请求失败
                                            handleError(o);
                                        }

                                        public void handleError(Throwable o) throws Exception {
                                            if ((disposables != null) && (callback != null)) {
                                                if (o instanceof BaseException) {
                                                    String errNo = ((BaseException) o).getErrorCode();
                                                    // For these three codes an Envelope with id 131,
                                                    // carrying the code under "msg_num", is posted
                                                    // before the failure callback. The callback still
                                                    // runs as it does for every other BaseException.
                                                    if ("220012".equals(errNo)
                                                            || "340016".equals(errNo)
                                                            || "3250012".equals(errNo)) {
                                                        Envelope envelope = Envelope.obtain(131);
                                                        envelope.writeObject("msg_num", errNo);
                                                        TbEvent.post(envelope);
                                                    }
                                                    callback.onFailure(errNo, o.getMessage(), callBackFun);
                                                    // 登录状态失效，重新登录
                                                    if ("1".equals(errNo)
                                                            || "110000".equals(errNo)
                                                            || "1990012".equals(errNo)) {
                                                        LoginManager.getInstance().onLoginError(
                                                                NaniApplication2.getAppContext().getString(
                                                                        R.string.invalid_login_status),
                                                                true);
                                                    }
                                                } else if (o instanceof Exception) {
                                                    callback.onFailure("-10000",
                                                                       NaniApplication2.getAppContext().getResources().getString(
                                                                               R.string.common_error), callBackFun);
                                                } else {
                                                    callback.onFailure("-10000",
                                                                       NaniApplication2.getAppContext().getResources().getString(
                                                                               R.string.common_error), callBackFun);
                                                }
                                            }
                                        }
                                    }));
        }
    }

    /**
     * clear disposes every pending subscription. Setting the field to null then makes this
     * instance permanently unable to subscribe.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
    }
}
