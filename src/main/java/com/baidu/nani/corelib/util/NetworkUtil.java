/*
 * Keeps a cached snapshot of the active network in one shared instance: its type (wifi, mobile or
 * other), connection state, mobile generation, carrier group and default proxy. init stores the
 * context, registers a connectivity receiver and takes the first snapshot. Each broadcast
 * refreshes the snapshot and, while net messages are enabled, stamps the change time and posts a
 * network-changed event. The static queries read the shared instance, whose getters refresh on
 * their own only while activeNetInfo is still null. getNetworkType folds the snapshot into a code
 * from 0 to 4, and getNetworkTypeName turns that code into a label.
 */
package com.baidu.nani.corelib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.login.flow.LoginManager;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 判断网络类别方法：2g、3g、4g、wifi or 关闭状态
 */
public class NetworkUtil {

    // Matches WAP proxy addresses such as 10.0.0.172 and 10.0.0.200
    private static Pattern proxyIpPattern = Pattern.compile(
            "^[0]{0,1}" + "10\\.[0]{1,3}\\.[0]{1,3}\\.(172|200)$", Pattern.MULTILINE);

    /**
     * Set by init and used for every system-service lookup in this class.
     */
    private static Context appContext;

    private static boolean initialized = true;
    private static NetworkUtil instance = null;
    /**
     * Holds the last non-null network info. A disconnect leaves it in place and clears only the
     * flags, so the getters' lazy refresh happens only until a network has been seen once.
     */
    private NetworkInfo activeNetInfo = null;
    private boolean isWifi = true;
    private boolean isMobile = false;
    private boolean isConnected = true;
    private int netSubtype = 0;
    // 0:非移动网络 1:2G 2:3G 3:4G 4:其他移动网络
    private int mobileNetType = 0;
    /**
     * -1 means not yet queried; queryCarrierType supplies the other values.
     */
    private int carrierType = -1;
    private String proxyHost = null;
    private int proxyPort = -1;
    /**
     * Time of the last change handled while net messages were enabled; 0 before any such change.
     */
    private long netChangedTime;
    /**
     * When false, broadcasts still refresh the snapshot but post no event and leave netChangedTime
     * unchanged.
     */
    private boolean netMessageEnabled = true;

    public static void init(Context context) {
        appContext = context;
        try {
            NetChangeReceiver mNetChangedReceiver = new NetChangeReceiver();
            IntentFilter netChangeFilter = new IntentFilter();
            netChangeFilter.setPriority(1000);
            netChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registration errors are swallowed, so refresh still takes an initial snapshot even
            // without a receiver.
            appContext.registerReceiver(mNetChangedReceiver, netChangeFilter);
        } catch (Exception e) {
        }
        refresh();
    }

    private void refreshNetworkInfo() {
        NetworkInfo netInfo = getActiveNetworkInfo();
        if (netInfo != null) {
            activeNetInfo = netInfo;
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
                isMobile = false;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isWifi = false;
                isMobile = true;
            } else {
                isWifi = false;
                isMobile = false;
            }
            isConnected = true;
            netSubtype = netInfo.getSubtype();
            // activeNetInfo was just set, so isMobile returns the flag above without another
            // refresh.
            if (isMobile()) {
                mobileNetType = mapNetworkTypeToGeneration(netSubtype);
            } else {
                mobileNetType = 0;
            }
        } else {
            // No active network: every flag is cleared, but activeNetInfo keeps its previous
            // value.
            isWifi = false;
            isMobile = false;
            isConnected = false;
            netSubtype = 0;
            mobileNetType = 0;
        }
        // Carrier and proxy are read again on every refresh, whether connected or not.
        carrierType = queryCarrierType();
        proxyHost = Proxy.getDefaultHost();
        proxyPort = Proxy.getDefaultPort();
    }

    private NetworkInfo getActiveNetworkInfo() {
        NetworkInfo result = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            result = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isConnected() {
        if (activeNetInfo == null) {
            refreshNetworkInfo();
        }
        return isConnected;
    }

    public boolean isWifi() {
        if (activeNetInfo == null) {
            refreshNetworkInfo();
        }
        return isWifi;
    }

    public boolean isMobile() {
        if (activeNetInfo == null) {
            refreshNetworkInfo();
        }
        return isMobile;
    }

    public int getMobileNetType() {
        if (activeNetInfo == null) {
            refreshNetworkInfo();
        }
        return mobileNetType;
    }

    public int getCarrierType() {
        // Queried only while still -1; a failure stores 0, so the query is not repeated.
        if (carrierType == -1) {
            try {
                carrierType = queryCarrierType();
            } catch (Exception e) {
                carrierType = 0;
            }
        }
        return carrierType;
    }

    private long getNetChangedTime() {
        return netChangedTime;
    }

    private void setNetChangedTime(long changedTime) {
        netChangedTime = changedTime;
    }

    /**
     * 获取当前网络的apn.
     */
    public static String getApnName() {
        ConnectivityManager conManager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conManager.getActiveNetworkInfo();
        // The extra info with quote characters removed, or an empty string when there is no active
        // network or no extra info.
        return ni == null || ni.getExtraInfo() == null ? "" : ni.getExtraInfo().replaceAll("\"", "");
    }

    // 0 为未知运营商
    private static int queryCarrierType() {
        TelephonyManager telManager = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String opt = telManager.getNetworkOperator();

        // The operator code needs at least four characters: a three-digit country code followed by
        // the network code.
        if (opt == null || opt.length() < 4 || TextUtils.isEmpty(StringUtils.trim(opt))) {
            return 0;
        }
        String iMsi = opt;
        String mcc = iMsi.substring(0, 3);
        // Only country code 460 is mapped, and any other code returns 0. The network code is
        // parsed as a number, so "46001" parses to 1 and returns 2; a non-numeric code keeps 0 and
        // returns 1.
        if ((mcc != null) && (mcc.equals("460"))) {
            String mnc = iMsi.substring(3);
            int mncNumber = 0;
            try {
                mncNumber = Integer.parseInt(mnc);
            } catch (NumberFormatException e) {
            }

            switch (mncNumber) {
                case 0:
                case 2:
                case 7:
                    return 1;
                case 1:
                case 6:
                    return 2;
                case 3:
                case 5:
                    return 3;
                case 4:
                default:
                    return 0;
            }
        }

        return 0;
    }

    // 1:2G 2:3G 3:4G 4:其他
    public static int mapNetworkTypeToGeneration(int subtype) {
        // Subtypes not listed, including unknown ones, return 4.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            default:
                return 4;
        }
    }

    public boolean isNetMessageEnabled() {
        return netMessageEnabled;
    }

    public void setNetMessageEnabled(boolean isOpenNetMessage) {
        netMessageEnabled = isOpenNetMessage;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    private static synchronized NetworkUtil getSharedInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    public static void refresh() {
        setNetMessageAndRefresh(true);
    }

    /**
     * Setting the flag before refreshing means refresh() also turns net messages back on.
     */
    public static void setNetMessageAndRefresh(boolean isOpenNetMessage) {
        getSharedInstance().setNetMessageEnabled(isOpenNetMessage);
        getSharedInstance().refreshNetworkInfo();
    }

    /**
     * 是否处于链接状态
     */
    public static boolean isNetConnected() {
        return getSharedInstance().isConnected();
    }

    /**
     * 是否是WIFI
     */
    public static boolean isWifiNet() {
        return getSharedInstance().isWifi();
    }

    /**
     * 是否是移动网络
     */
    public static boolean isMobileNet() {
        return getSharedInstance().isMobile();
    }

    /**
     * 是否是4G网络
     */
    public static boolean is4GNet() {
        return 3 == getSharedInstance().getMobileNetType();
    }

    /**
     * 是否是3G网络
     */
    public static boolean is3GNet() {
        return 2 == getSharedInstance().getMobileNetType();
    }

    /**
     * 是否是2G网络
     */
    public static boolean is2GNet() {
        return 1 == getSharedInstance().getMobileNetType();
    }

    // 0:无网络 1:wifi 2:2g 3:3g 4:4g
    public static int getNetworkType() {
        // The checks run in priority order. A connection that is neither wifi nor 2G or 3G, such
        // as an unlisted mobile type or a non-mobile network, reports 4, and only having no
        // connection gives 0.
        int type = 4;
        if (isWifiNet()) {
            type = 1;
        } else if (is2GNet()) {
            type = 2;
        } else if (is3GNet()) {
            type = 3;
        } else if (is4GNet() || isNetConnected()) {
            type = 4;
        } else {
            type = 0;
        }
        return type;
    }

    public static String getNetworkTypeName() {
        int type = getNetworkType();
        String result;
        switch (type) {
            case 1:
                result = "wifi";
                break;
            case 2:
                result = "2g";
                break;
            case 3:
                result = "3g";
                break;
            case 4:
                result = "4g";
                break;
            default:
                result = "offline";
                break;
        }
        return result;
    }

    /**
     * 获取运营商类型
     *
     * @return 运营商类型
     */
    public static int getCarrierTypeStatic() {
        return getSharedInstance().getCarrierType();
    }

    public static boolean isWapNetwork() {
        // Asks the system directly instead of reading the cached snapshot, and matches only the
        // lowercase "wap".
        NetworkInfo mNetworkInfo = getSharedInstance().getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.getExtraInfo() != null
                && mNetworkInfo.getExtraInfo().contains("wap")) {
            return true;
        }
        return false;
    }

    public static long getLastNetChangedTime() {
        return getSharedInstance().getNetChangedTime();
    }

    private static class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The previous type and change time are read before the refresh, so the event
                // holds both the old and the new state.
                int lastNetState = getNetworkType();
                long lastChangeTime = getLastNetChangedTime();
                getSharedInstance().refreshNetworkInfo();
                if (getSharedInstance().isNetMessageEnabled()) {
                    NetworkState event = new NetworkState();
                    event.mLastNetState = lastNetState;
                    event.mCurNetState = getNetworkType();
                    event.mlastChangedTime = lastChangeTime;
                    long curTime = System.currentTimeMillis();
                    event.mCurChangedTime = curTime;
                    getSharedInstance().setNetChangedTime(curTime);

                    // 网络改变后的通知
                    TbEvent.post(Envelope.obtain(ActionCode.ACTION_NET_CHANGED));
                    LoginManager.getInstance().refreshAccountInfo();
                }
            } catch (Exception e) {
                // Any failure while handling a broadcast is logged and dropped.
                LogUtil.printStackTrace(e);
            }
        }
    }
}
