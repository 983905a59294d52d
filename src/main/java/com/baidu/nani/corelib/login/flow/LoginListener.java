package com.baidu.nani.corelib.login.flow;

/**
 * Told once when a login that the user was asked for has completed.
 */
public interface LoginListener {
    void onLoginComplete();
}
