/*
 * Contract for dialog views: the layout to inflate, child-view lookup, binding a payload of type
 * D, and access to the inflated root.
 */
package com.baidu.nani.corelib.interactdialog.view;

import android.view.ViewGroup;

import com.baidu.nani.corelib.interactdialog.data.IBaseDialogData;

/**
 * @描述 定义弹层视图的一些方法
 */
public interface DialogView<D extends IBaseDialogData> {
    /**
     * 当前弹层的布局
     */
    int getLayoutId();

    /**
     * 初始化视图控件
     */
    void initViews();

    /**
     * 绑定数据
     */
    void bindData(D data);

    ViewGroup getRootView();
}
