/*
 * Callback that receives one loaded block of discover activity data.
 */
package com.baidu.nani.discover.view;

import com.baidu.nani.discover.data.DiscoverActivityResult;

public interface DiscoverDataListener {

    void onDataReceived(DiscoverActivityResult.Data data);
}
