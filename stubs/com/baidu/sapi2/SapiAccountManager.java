// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served; a sign-in service is not rebuilt):
// one local account, fixed in this class. Signing in makes it the session; isLogin, getSession and logout
// track that state.
package com.baidu.sapi2;

public final class SapiAccountManager {
    public static final String LOCAL_UID = "10001";
    public static final String LOCAL_DISPLAYNAME = "nani_user";
    public static final String LOCAL_BDUSS = "local-bduss-10001";

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiConfiguration configuration = new SapiConfiguration();
    private final SapiAccountService accountService = new SapiAccountService(this);
    private SapiAccount session;
    private String localUsername = "";

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in account, or null. */
    public synchronized SapiAccount getSession() {
        return session;
    }

    public synchronized boolean isLogin() {
        return session != null;
    }

    public synchronized void logout() {
        session = null;
    }

    public SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    /** Signs the local account in and returns its session. */
    synchronized SapiAccount loginLocalAccount() {
        SapiAccount account = new SapiAccount();
        account.uid = LOCAL_UID;
        account.displayname = LOCAL_DISPLAYNAME;
        account.username = localUsername;
        account.bduss = LOCAL_BDUSS;
        session = account;
        return account;
    }

    /** Gives the local account its user name, kept across sign-ins. */
    synchronized void setLocalUsername(String username) {
        localUsername = username;
        if (session != null) {
            session.username = username;
        }
    }
}
