/*
 * Runs follow, unfollow and batch follow through one FollowLoader for two sources of clicks: the
 * attached OperationView and an optional OperationCallback. attachView registers a click listener
 * on the view and, if a callback was already set, an item listener on the callback. Types 0 and 1
 * follow or unfollow uname, and type 3 follows every name in unames. Results go back to the view's
 * onSuccess or onError, or to the callback's onItemOperation or onItemError. onDetach destroys the
 * loader and drops both references.
 */
package com.baidu.nani.corelib.operation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.nani.corelib.request.FollowLoader;
import com.baidu.nani.corelib.request.ResultCallback;

import java.util.List;

/**
 * 对于presenter交互操作，如关注/批量关注/取关等，VIEW/model间需要进行交互处理
 */
public class OperationPresenter implements Presenter<OperationView> {

    /**
     * One loader serves every request, and each case sets its operation type right before calling
     * it, so the type matches the request being started.
     */
    private FollowLoader model;
    private OperationView view;
    private OperationCallback listener;
    /**
     * uname and unames are read when a click arrives, not at attach time, so setting them later
     * changes the next request.
     */
    private String uname;
    private List<String> unames;

    public OperationPresenter() {
        model = new FollowLoader();
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUnames(List<String> unames) {
        this.unames = unames;
    }

    public void setOperationListener(OperationCallback listener) {
        this.listener = listener;
    }

    /**
     * from is passed to single follow and unfollow calls only; batch follow does not receive it.
     */
    public void attachView(OperationView iView, final String from) {
        this.view = iView;
        bindListeners(from);
        // A callback set after attachView is never wired, so setOperationListener must be called
        // first.
        if (listener != null) {
            listener.setItemOperationListener(new OperationCallback.ItemOperationListener() {
                @Override
                public void onItemOperation(final View view, final RecyclerView.ViewHolder holder, final Object object,
                                            final int operationType) {
                    // Types 0 and 1 share one branch and differ only in the type set on the
                    // loader; 2 and any other value do nothing.
                    switch (operationType) {
                        case 0: //关注
                        case 1: //取关
                            model.setOperationType(operationType);
                            model.follow(uname, new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // On success the callback gets back the same view, holder,
                                    // object and type it fired with.
                                    listener.onItemOperation(view, holder, object, operationType);
                                }

                                @Override
                                public void onFailure(String errorCode, String errMsg) {
                                    listener.onItemError(view, errMsg);
                                }
                            }, from);
                            break;
                        case 3: // 批量关注
                            model.setOperationType(operationType);
                            model.followMultiple(unames, new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    listener.onItemOperation(view, holder, object, operationType);
                                }

                                @Override
                                public void onFailure(String errorCode, String errMsg) {
                                    listener.onItemError(view, errMsg);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 使用attachView代替bindView
     */
    @Override
    @Deprecated
    public void bindView(OperationView view) {
        // Kept for the Presenter interface; it attaches with the fixed from value "7".
        attachView(view, "7");
    }

    @Override
    public void onResume() {

    }

    private void bindListeners(String from) {
        //操作按钮事件处理
        if (view != null) {
            view.setOperationListener(new OperationView.OperationClickListener() {
                @Override
                public void onOperationClick(View clickView, int operationType) {
                    // Same dispatch as the item listener, but results go to the attached view
                    // instead of the callback.
                    switch (operationType) {
                        case 0: //关注
                        case 1: //取关
                            model.setOperationType(operationType);
                            model.follow(uname, new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    view.onSuccess();
                                }

                                @Override
                                public void onFailure(String errorCode, String errMsg) {
                                    view.onError(errMsg);
                                }
                            }, from);
                            break;
                        case 3: // 批量关注
                            model.setOperationType(operationType);
                            model.followMultiple(unames, new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    view.onSuccess();
                                }

                                @Override
                                public void onFailure(String errorCode, String errMsg) {
                                    view.onError(errMsg);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        // Destroys the loader and drops the view and callback references so they are not held
        // after detach.
        if (model != null) {
            model.destroy();
        }

        if (view != null) {
            this.view = null;
        }
        if (listener != null) {
            this.listener = null;
        }
    }
}
