package com.baidu.nani.corelib.login.constant;

/**
 * Where a login was started from.
 */
public class LoginFrom {
    public static final String FOLLOW = "follow";
}
