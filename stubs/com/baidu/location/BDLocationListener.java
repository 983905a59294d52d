// Stand-in for the Baidu location SDK (com.baidu.location, not served): a(BDLocation) = onReceiveLocation.
package com.baidu.location;

public interface BDLocationListener {
    void a(BDLocation location);
}
