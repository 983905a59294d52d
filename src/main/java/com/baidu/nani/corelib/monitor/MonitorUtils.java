/*
 * Static helpers shared by the monitor code. They write files, create directories, and read a
 * line-based debug file into a JSONArray before deleting it. They also build the common base JSON
 * (app version, device, network, user, location, brand, model), turn the connection into a label
 * and an error code into a localized message, and format a throwable as a short one-line stack
 * trace. KpiReporter and PostMonitorRecorder call buildBaseInfo for every report.
 * PostMonitorWriter uses makeDir and writeFile to lay out and fill the per-post monitor
 * directories.
 */
package com.baidu.nani.corelib.monitor;

import android.location.Address;
import android.os.Build;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchConfig;
import com.baidu.nani.corelib.location.LocationManager;
import com.baidu.nani.corelib.monitor.post.MonitorPaths.Paths;
import com.baidu.nani.corelib.util.DeviceInfo;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.PermissionUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorUtils {

    /**
     * 写文件，支持续写
     *
     * @param target 目标文件
     * @param cache  被写内容
     * @param append 是否续写
     * @return 是否写成功
     */
    public static boolean writeFile(File target, String cache, boolean append) {
        // Delegates to FileUtils. When append is true the text goes onto the end of an existing
        // file; when false it replaces the contents. The returned flag is whatever FileUtils
        // reports.
        return FileUtils.writeStringToFile(target, cache, append);
    }

    /**
     * 创建目录，如果已存在，不重新创建
     *
     * @param path 目录路径
     */
    public static void makeDir(String path) {
        // A null or empty path is ignored. mkdirs also creates missing parents, and its boolean
        // result is not checked, so a failure here is silent.
        if (!StringUtils2.isEmpty(path)) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * 以JSONArray整理一个debug文件中日志，读取后删除该文件
     *
     * @param dataPath 日志文件的绝对地址
     * @return 描述debug日志的列表
     */
    public static JSONArray readJsonArray(String dataPath) {
        // The array is returned even when the path is empty or the file does not exist, so callers
        // get a non-null array that may be empty.
        JSONArray pointsJsonArray = new JSONArray();
        if (!StringUtils2.isEmpty(dataPath)) {
            File debugFile = new File(dataPath);
            if (debugFile.exists()) {
                String fileInfo = FileUtils.readFileToString(debugFile);
                // Each line is parsed on its own, so a malformed line is skipped and printed
                // without losing the lines around it.
                String[] debugContents = fileInfo.split("\n");
                if (debugContents.length > 0) {
                    for (int i = 0; i < debugContents.length; i++) {
                        parseJsonLines(debugContents[i], pointsJsonArray);
                    }
                } else {
                    // String.split drops trailing empty strings, so a file made only of newline
                    // characters gives zero elements. In that case the whole text is handed to the
                    // parser once instead.
                    parseJsonLines(fileInfo, pointsJsonArray);
                }

                // The file is deleted after reading whether or not its lines parsed, so the same
                // entries are never returned by a second call.
                FileUtils.deleteFile(debugFile);
            }
        }

        return pointsJsonArray;
    }

    /**
     * Each line must be the text of a JSON array, and its elements are appended one by one to the
     * shared result. A line that is not an array throws inside the try, is printed, and adds
     * nothing.
     */
    private static void parseJsonLines(String debugContent, JSONArray pointsJsonArray) {
        if (StringUtils2.isEmpty(debugContent) || pointsJsonArray == null) {
            return;
        }
        try {
            JSONArray values = new JSONArray(debugContent);
            for (int j = 0; j < values.length(); j++) {
                pointsJsonArray.put(values.optJSONObject(j));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 构建一个通用Json
     *
     * @return 公共json
     */
    public static JSONObject buildBaseInfo() {
        // All keys are put inside one try in a fixed order. If any call throws, the later keys are
        // missing and the partial object is still returned.
        JSONObject baseJson = new JSONObject();
        try {
            baseJson.put("appVer", DeviceInfo.getSdkVersion());
            baseJson.put("clientIp", FeatureSwitchConfig.getClientIp());
            // The time is stored as a decimal string of epoch milliseconds rather than as a
            // number.
            baseJson.put("clientTimestamp", String.valueOf(System.currentTimeMillis()));
            baseJson.put("deviceId", DeviceInfo.getCuid());
            baseJson.put("network", getNetworkType());
            baseJson.put("osType", "AND");
            baseJson.put("osVer", Build.VERSION.RELEASE);
            // The uid key is always present and holds an empty string when no user id is set, so
            // every report has the same key set.
            if (!StringUtils2.isEmpty(NaniApplication2.getUid())) {
                baseJson.put("uid", NaniApplication2.getUid());
            } else {
                baseJson.put("uid", "");
            }
            StringBuilder cityName = new StringBuilder();
            // Location is filled only when permission is granted and an address is known. The
            // three area names are joined with no separator: admin area "A", an empty sub-admin
            // area and sub-locality "C" give "AC". Without permission or an address the value is
            // an empty string.
            if (PermissionUtil.hasPhoneAndLocationPermission(NaniApplication2.getInstance()) && LocationManager.getInstance().getLocation(false) != null) {
                Address address = LocationManager.getInstance().getLocation(false);
                if (!StringUtils2.isEmpty(address.getAdminArea())) {
                    cityName.append(address.getAdminArea());
                }
                if (!StringUtils2.isEmpty(address.getSubAdminArea())) {
                    cityName.append(address.getSubAdminArea());
                }
                if (!StringUtils2.isEmpty(address.getSubLocality())) {
                    cityName.append(address.getSubLocality());
                }
            }
            baseJson.put("location", cityName.toString());
            baseJson.put("brand", Build.BRAND);
            baseJson.put("model", Build.MODEL);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return baseJson;
    }

    /**
     * 获取当前网络类型，未连接为NONE
     *
     * @return 网络状态
     */
    public static String getNetworkType() {
        String netWork;
        // The checks run in priority order, so Wi-Fi is reported even if a cellular check would
        // also match.
        if (NetworkUtil.isWifiNet()) {
            netWork = "WIFI";
        } else if (NetworkUtil.is2GNet()) {
            netWork = "2G";
        } else if (NetworkUtil.is3GNet()) {
            netWork = "3G";
        } else if (NetworkUtil.is4GNet()) {
            netWork = "4G";
        } else if (!NetworkUtil.isNetConnected()) {
            netWork = "NONE";
        } else {
            // A connection that matches none of the specific types is labelled 4G, not NONE.
            netWork = "4G";
        }

        return netWork;
    }

    public static byte[] toBytes(JSONObject object) {
        if (object == null) {
            return null;
        }
        String jsonString = object.toString();
        // getBytes() with no charset encodes with the platform default charset. A null object
        // returns null, not an empty array.
        return jsonString.getBytes();
    }

    public static void deleteMonitorDir(String uuid) {
        if (!StringUtils2.isEmpty(uuid)) {
            // Deletes the whole per-post directory that PostMonitorWriter fills with its debug and
            // kpi files, built from the same MONITOR_DATA_DIR, separator and uuid pattern.
            File dataDir = new File(Paths.MONITOR_DATA_DIR + Paths.SEPARATOR + uuid);
            FileUtils.deleteRecursive(dataDir);
        }
    }


    /**
     * get int code Map to general string.
     *
     * @param code code
     * @return general string
     */
    public static String getErrorMessage(int code) {
        String message;

        // A code with no case of its own falls to default, which appends the number to the
        // not-recorded text; for example 999 gives that text followed by "999".
        switch (code) {
            case 106:
                message = NaniApplication2.getInstance().getString(R.string.post_error_compress_file_not_exists);
                break;

            case 107:
                message = NaniApplication2.getInstance().getString(R.string.post_error_compress_filename_not_exists);
                break;

            case 103:
                message = NaniApplication2.getInstance().getString(R.string.post_error_compress_failed);
                break;

            case 102:
                message = NaniApplication2.getInstance().getString(R.string.post_error_compress_not_do);
                break;

            case 101:
                message = NaniApplication2.getInstance().getString(R.string.post_error_compress_success);
                break;

            case 105:
                message = NaniApplication2.getInstance().getString(R.string.post_error_compress_too_slow);
                break;

            case 104:
                message = NaniApplication2.getInstance().getString(R.string.post_error_compress_abort);
                break;

            case 234:
                message = NaniApplication2.getInstance().getString(R.string.post_error_clip_fail);
                break;

            default:
                message = NaniApplication2.getInstance().getString(R.string.error_not_record) + code;
                break;
        }

        return message;

    }

    public static String getStackTraceText(Throwable throwable) {
        String stackTrace = "";
        if (throwable == null) {
            return stackTrace;
        }

        StringBuilder stackTraceBuilder = new StringBuilder(throwable.toString());
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        if (stackTraceElements != null) {
            for (int i = 0; i < stackTraceElements.length; ++i) {
                StackTraceElement traceElement = stackTraceElements[i];
                // Only frames 0 to 6 are appended, each as " ----> class.method()", after the
                // throwable's toString. A null throwable returns an empty string.
                if (traceElement != null && i < 7) {
                    stackTraceBuilder.append(" ----> ").append(traceElement.getClassName()).
                            append(".").append(traceElement.getMethodName()).append("()");
                }
            }

        }

        stackTrace = stackTraceBuilder.toString();
        return stackTrace;
    }
}
