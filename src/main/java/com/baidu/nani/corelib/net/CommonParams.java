/*
 * Builds the shared parameter set attached to network requests. Device, build and screen values
 * are captured once when the singleton is first created. fillParams refreshes the timestamp,
 * network type and APN on every call, then appends all seventeen pairs to the caller's list.
 */
package com.baidu.nani.corelib.net;

import android.content.res.Resources;
import android.os.Build;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.NetworkUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CommonParams {

    /**
     * Empty client id and client type "2" are sent as they stand; nothing in this class changes
     * them.
     */
    private String clientId = "";
    private String clientType = "2";
    private String clientVersion;
    private String phoneImei;
    private String cuid;
    private String from;
    private String model;
    private String os;
    private String osVersion;
    private String brand;

    private String netType;
    private String netApn;
    private long timestamp;
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;

    /**
     * Lazy singleton; the first call reads the application context, so NaniApplication2 must be
     * ready before any request is built.
     */
    public static CommonParams getInstance() {
        if (instance == null) {
            instance = new CommonParams();

            instance.clientVersion = "2.1.1";
            instance.phoneImei = DeviceInfo.getDeviceId();
            instance.cuid = DeviceInfo.getCuid();
            instance.from = DeviceInfo.getFromId();
            instance.model = Build.MODEL;
            instance.os = "android";
            instance.osVersion = Build.VERSION.RELEASE;
            instance.brand = Build.MANUFACTURER;
            // Density is dots per inch from the app's display metrics; width and height are pixels
            // from the system metrics, all captured once at creation.
            instance.screenDensity = NaniApplication2.getAppContext().getResources().getDisplayMetrics().densityDpi;
            instance.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            instance.screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return instance;
    }

    public static void fillParams(final List<BasicNameValuePair> params) {
        final CommonParams camp = CommonParams.getInstance();
        // Seconds, truncated by integer division: 12,345 ms becomes 12.
        camp.timestamp = System.currentTimeMillis() / 1000;
        camp.netType = NetworkUtil.getNetworkTypeName();
        camp.netApn = NetworkUtil.getApnName();

        // The list is appended to, not cleared, so calling twice on one list repeats every key.
        params.add(new BasicNameValuePair("_client_id", camp.clientId));
        params.add(new BasicNameValuePair("_client_type", camp.clientType));
        params.add(new BasicNameValuePair("_client_version", camp.clientVersion));
        params.add(new BasicNameValuePair("_phone_imei", camp.phoneImei));
        params.add(new BasicNameValuePair("cuid", camp.cuid));
        params.add(new BasicNameValuePair("from", camp.from));
        params.add(new BasicNameValuePair("model", camp.model));
        params.add(new BasicNameValuePair("brand_type", camp.model));
        params.add(new BasicNameValuePair("timestamp", "" + camp.timestamp));
        params.add(new BasicNameValuePair("_os", camp.os));
        params.add(new BasicNameValuePair("_os_version", camp.osVersion));
        params.add(new BasicNameValuePair("net_type", camp.netType));
        params.add(new BasicNameValuePair("_net_apn", camp.netApn));
        params.add(new BasicNameValuePair("brand", camp.brand));
        // Numbers become strings by concatenation, e.g. width 1080 gives "1080".
        params.add(new BasicNameValuePair("src_w", camp.screenWidth + ""));
        params.add(new BasicNameValuePair("src_h", camp.screenHeight + ""));
        params.add(new BasicNameValuePair("src_dip", camp.screenDensity + ""));
    }

    private CommonParams() {
    }

    private static CommonParams instance;
}
