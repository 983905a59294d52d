/*
 * Inflates getLayoutId() with no parent in the constructor and then calls initViews, so subclasses
 * can look up child views from getRootView at once.
 */
package com.baidu.nani.corelib.interactdialog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.nani.corelib.interactdialog.data.IBaseDialogData;

public abstract class BaseDialogView<D extends IBaseDialogData> implements DialogView<D> {
    protected Context context;
    private ViewGroup rootView;

    public BaseDialogView(Context context) {
        this.context = context;
        this.rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(getLayoutId(), null, false);
        // Runs before subclass field initializers, so a subclass field set in initViews must have
        // no initializer or it would be reset.
        initViews();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }
}
