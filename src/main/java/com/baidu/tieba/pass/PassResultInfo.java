/*
 * Carries the outcome of a third-party login: the user's AccountInfo plus an error number and
 * message, with the platform recorded on failures. SocialLoginManager builds one with a null
 * account for errors and cancels, or gets one from the result parser on a Tieba success, then
 * passes it to the caller's ResultListener.
 */
package com.baidu.tieba.pass;

/**
 * [第三方登录后返回的授权信息]。
 */
public class PassResultInfo {

    /**
     * [用户信息]
     */
    private AccountInfo accountInfo = new AccountInfo();
    
    /**
     * [平台类型]
     */
    private SocialPlatformType platformType = null;

    /**
     * [错误码]
     */
    private String errNum = "";
    /**
     * [错误描述]
     */
    private String errMsg = "";

    public PassResultInfo() {
    }

    /**
     * A null accountInfo keeps the default empty AccountInfo, so error results still return a
     * non-null account; errNum and errMsg are stored as given, null included.
     */
    public PassResultInfo(AccountInfo accountInfo, String errNum, String errMsg) {
        if (accountInfo != null) {
            this.accountInfo = accountInfo;
        }
        this.errNum = errNum;
        this.errMsg = errMsg;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }
    
    public void setErrNum(String errNum) {
        this.errNum = errNum;
    }

    public String getErrNum() {
        return errNum;
    }
    
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
    
    /**
     * The platform has no getter here, and toString leaves it out.
     */
    public void setPlatformType(SocialPlatformType platformType) {
		this.platformType = platformType;
	}

    @Override
    public String toString() {
        // Checks for null because setAccountInfo, unlike the constructor, stores null as given.
        return "TPassResultInfo["
        		+(accountInfo == null ? "accountInfo = null" : accountInfo.toString())
                + ",errNum = "
                + errNum
                + ", errMsg = "
                + errMsg + "]";
    }
    
}
