/*
 * Wraps blocking Retrofit calls, whose body arrives as a String, into RxJava Observables that run
 * the request when subscribed. executeForEntity and executeForRaw parse the body with the shared
 * Gson into a Type the caller supplies, then pass an EntityProcess to executeProcess.
 * executeProcess checks connectivity, stores any tbs value on the application, and turns an
 * error_code other than "0" into a BaseException. requestString skips parsing and emits the raw
 * body. Every path checks isDisposed before emitting, and when offline it fails with code "-20000"
 * and the no_net string.
 */
package com.baidu.nani.corelib.net;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Type;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class BaseHttpManager {
    protected NetClient netClient = new NetClient();
    protected HttpService apiService = this.netClient.getApiService();
    protected Context context = NaniApplication2.getAppContext();
    protected Gson gson = new Gson();

    protected BaseHttpManager() {
    }

    /**
     * Emits EntityWrapper.getData(), not the wrapper itself. If Gson returns some other type,
     * execute returns null and executeProcess emits a BaseException built with no arguments. The
     * one-element array lets the two anonymous methods share the parsed result.
     */
    public <T extends BaseEntityWrapper> Observable executeForEntity(final Call<String> call, final Type type) {
        final EntityWrapper[] entityWrapperArr = new EntityWrapper[1];
        return executeProcess(new EntityProcess() {
            @Override
            public BaseEntityWrapper execute() throws Exception {
                // Blocks the subscribing thread. Retrofit lets a Call execute only once, so a
                // second subscription to the same Observable throws IllegalStateException here,
                // and executeProcess forwards it as onError.
                String result = call.execute().body();
                T finalResult = (T) BaseHttpManager.this.gson.fromJson(result, type);
                if (finalResult instanceof EntityWrapper) {
                    entityWrapperArr[0] = (EntityWrapper) finalResult;
                }
                return entityWrapperArr[0];
            }

            @Override
            public Object getData() {
                return entityWrapperArr[0].getData();
            }
        });
    }

    /**
     * Emits the whole parsed wrapper, so callers see fields beyond the data payload. The
     * error_code check in executeProcess still applies.
     */
    protected <T extends BaseEntityWrapper> Observable executeForRaw(final Call<String> call, final Type type) {
        final BaseEntityWrapper[] baseEntityWrapperArr = new BaseEntityWrapper[1];
        return executeProcess(new EntityProcess() {
            @Override
            public BaseEntityWrapper execute() throws Exception {
                String result = call.execute().body();
                baseEntityWrapperArr[0] = (BaseEntityWrapper) BaseHttpManager.this.gson.fromJson(result, type);
                return baseEntityWrapperArr[0];
            }

            @Override
            public Object getData() {
                return baseEntityWrapperArr[0];
            }
        });
    }

    protected Observable requestString(final Call<String> call) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                // There is no try/catch here: an exception from call.execute() escapes subscribe,
                // and Observable.create delivers it to onError. The body is emitted without any
                // error_code check.
                if (!observableEmitter.isDisposed()) {
                    if (NetworkUtil.isNetConnected()) {
                        String result = call.execute().body();
                        observableEmitter.onNext(result);
                        observableEmitter.onComplete();
                    } else if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new BaseException("-20000", BaseHttpManager.this.context.getResources().getString(R.string.no_net), null));
                    }
                }
            }
        });
    }

    protected Observable executeProcess(final EntityProcess entityProcess) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> observableEmitter) {
                if (!observableEmitter.isDisposed()) {
                    if (NetworkUtil.isNetConnected()) {
                        try {
                            // execute must run before getData, because getData reads the array
                            // slot that execute fills.
                            BaseEntityWrapper entity = entityProcess.execute();
                            if (entity != null) {
                                // A non-empty tbs replaces the application's stored value even
                                // when error_code reports a failure.
                                if (!TextUtils.isEmpty(entity.getTbs())) {
                                    NaniApplication2.setTbs(entity.getTbs());
                                }
                                // Only the exact string "0" counts as success. A null or any other
                                // code takes the error branch, carrying the response's message and
                                // anti_stat.
                                if ("0".equals(entity.getError_code())) {
                                    if (!observableEmitter.isDisposed()) {
                                        observableEmitter.onNext(entityProcess.getData());
                                        observableEmitter.onComplete();
                                    }
                                } else if (!observableEmitter.isDisposed()) {
                                    observableEmitter.onError(new BaseException(entity.getError_code(), entity.getErrorMsg(), entity.anti_stat));
                                }
                            } else if (!observableEmitter.isDisposed()) {
                                observableEmitter.onError(new BaseException());
                            }
                        } catch (Exception e) {
                            LogUtil.logError(e);
                            if (!observableEmitter.isDisposed()) {
                                observableEmitter.onError(e);
                            }
                        }
                    } else if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new BaseException("-20000", BaseHttpManager.this.context.getResources().getString(R.string.no_net), null));
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh client from createHttpClient each time, without the ServerSetting.apply step
     * that the Retrofit client goes through.
     */
    public OkHttpClient getHttpClient() {
        return this.netClient.createHttpClient();
    }

    private interface EntityProcess {
        BaseEntityWrapper execute() throws Exception;

        Object getData();
    }
}
