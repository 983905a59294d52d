// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): the social logins, by type number.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    WEIXIN(42);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
