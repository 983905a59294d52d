// Stand-in for the vendor's client-update SDK (com.baidu.clientupdate, not served; an app-store service is
// not rebuilt): startDownload downloads nothing from outside.
package com.baidu.clientupdate;

import android.content.Context;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;

public final class ClientUpdater {
    private static ClientUpdater instance;

    private String fileProvider;

    private ClientUpdater() {
    }

    public static synchronized ClientUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ClientUpdater();
        }
        return instance;
    }

    /** The authority of the FileProvider that would hand the downloaded package to the installer. */
    public void setFileProvider(String authority) {
        fileProvider = authority;
    }

    public void startDownload(ClientUpdateInfo info, String directory) {
    }
}
