// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): its configuration. No WeChat
// app id is configured here.
package com.baidu.sapi2;

public class SapiConfiguration {
    public String wxAppID;
}
