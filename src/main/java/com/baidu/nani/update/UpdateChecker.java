/*
 * Loader that builds the update-check request. It reads the installed version code and name, then
 * calls c/s/naniLc with method upgrade and fixed product line, OS and type parameters, and the raw
 * response is parsed into UpdateResult. AppUpdateUtil.checkUpdate starts it through load.
 */
package com.baidu.nani.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class UpdateChecker extends BaseLoader {
    @Override
    protected Observable createObservable() {
        String pkgName = NaniApplication2.getInstance().getPackageName();
        // If the package lookup fails, these defaults are sent instead: version 0 and 0.0.0.
        int version_code = 0;
        String version_name = "0.0.0";

        try {
            PackageInfo info = NaniApplication2.getInstance().getPackageManager().getPackageInfo(pkgName, 0);
            version_code = info.versionCode;
            version_name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String prodline = "nanivideo";
        String os = "Android_Phone";
        String original_type = "1";

        // The anonymous TypeToken subclass captures UpdateResult as a full Type, which the
        // response is parsed against.
        return NetManager.getInstance().getRawEntity(
                new RequestParams.RequestParamsBuilder()
                        .setUrl("c/s/naniLc")
                        .setType(new TypeToken<UpdateResult>() {
                        }.getType())
                        .addParam("method", "upgrade")
                        .addParam("prodline", prodline)
                        .addParam("os", os)
                        .addParam("original_type", original_type)
                        .addIntParam("version_code", version_code)
                        .addParam("version_name", version_name)
                        .addParam("channel", DeviceInfo.getFromId())
                        .addParam("is_from_lc", "1")
                        .build());
    }
}
