/*
 * Generic presenter contract: bind a view of type T, plus attach, resume and detach hooks.
 */
package com.baidu.nani.corelib.operation;

public interface Presenter<T> {

    void onResume();

    void bindView(T view);

    void onAttach();

    void onDetach();
}
