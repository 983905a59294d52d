// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): a signed-in Pass account.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String displayname;
    /** The account's user name; empty until one is filled in. */
    public String username;
    /** The session credential the app sends to its server. */
    public String bduss;
}
