// Stand-in for the Baidu location SDK (com.baidu.location, not served): the request options, kept as set.
// Letter names as the callers use them: b(boolean) = need address, d(boolean) = open GPS,
// c(String) = product name, b(String) = address type, a(String) = coordinate type.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    private boolean needAddress;
    private boolean openGps;
    private String prodName;
    private String addrType;
    private String coorType;
    private LocationMode locationMode;

    public void b(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void d(boolean openGps) {
        this.openGps = openGps;
    }

    public void c(String prodName) {
        this.prodName = prodName;
    }

    public void b(String addrType) {
        this.addrType = addrType;
    }

    public void a(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }
}
