// Stand-in for the vendor's client-update SDK (com.baidu.clientupdate, not served): the update package's
// description, filled in by the app from its update answer.
package com.baidu.clientupdate.appinfo;

public class ClientUpdateInfo {
    public String mApkMd5;
    public String mVercode;
    public String mVername;
    public String mProdline;
    public String mSname;
    public String mUpdateTime;
    public String mPackageName;
    public String mSign;
    public String mSize;
    public String mStatus;
    public String mDownurl;
    public String mSignMd5;
    public String mIsForceUpdate;
}
