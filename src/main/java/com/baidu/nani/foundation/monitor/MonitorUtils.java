/*
 * Static helpers for the video monitor: they append or overwrite text files, create directories,
 * and turn player error codes, device state, network type, player type, URL kind and cache timing
 * into JSON fields or numbers. Every method is stateless; device and network details are read on
 * each call from the MediaUtilsProxyDelegate singleton, and error texts come from string resources
 * through MediaUtils.getString. Exceptions while writing files or filling JSON are printed and
 * swallowed, so callers get false or a partly filled object instead.
 */
package com.baidu.nani.foundation.monitor;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.nani.foundation.R;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.host.MediaUtilsProxyDelegate;
import com.baidu.nani.foundation.proxy.CacheStats;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 监控辅助工具类：文件读写、目录维护以及设备信息拼装。
 */
public class MonitorUtils {
  public static boolean writeToFile(File file, String str) {
    return writeToFile(file, str, true);
  }

  /**
   * Creates the file if it is missing, but not its parent directory; createDirectory can make
   * that. It then writes the string in the platform default charset and flushes. With append false
   * the file is truncated first. Any exception is printed and returns false.
   */
  public static boolean writeToFile(File file, String str, boolean append) {
    FileOutputStream fos = null;
    try {
      if (!file.exists()) {
        file.createNewFile();
      }
      fos = new FileOutputStream(file, append);
      fos.write(str.getBytes());
      fos.flush();
      return true;
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    } finally {
      // Runs on success and on failure, so the stream is closed before either return.
      MediaUtils.closeQuietly(fos);
    }
    return false;
  }

  /**
   * A null or empty dir is ignored; mkdirs also creates missing parents, and its result is not
   * checked.
   */
  public static void createDirectory(String dir) {
    if (!TextUtils.isEmpty(dir)) {
      File dirFile = new File(dir);
      if (!dirFile.exists()) {
        dirFile.mkdirs();
      }
    }
  }

  /**
   * Player type -200 gets the ijk label, -100 the system label, and anything else the unknown
   * label. Each code is written as the number, two spaces, then its description, e.g. what -10000
   * gives "-10000  " plus the ijk error text.
   */
  public static JSONObject buildPlayerError(int playerType, int what, int extra) {
    JSONObject json = new JSONObject();
    String player;
    if (playerType == -200) {
      player = MediaUtils.getString(R.string.player_ijk);
    } else if (playerType == -100) {
      player = MediaUtils.getString(R.string.player_system);
    } else {
      player = MediaUtils.getString(R.string.player_unknown);
    }
    try {
      json.put("player", player);
      json.put("what", new StringBuilder().append(what).append("  ").append(describeError(what)).toString());
      json.put("extra", new StringBuilder().append(extra).append("  ").append(describeError(extra)).toString());
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
    return json;
  }

  /**
   * One table serves both what and extra values, mixing MediaPlayer constants with the player's
   * own negative codes.
   */
  private static String describeError(int errorCode) {
    switch (errorCode) {
      case -14399:
        return MediaUtils.getString(R.string.error_what_service_crash);
      case MediaPlayer.MEDIA_ERROR_IO:
        return MediaUtils.getString(R.string.error_extra_system_io);
      case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
        return MediaUtils.getString(R.string.error_extra_system_timed_out);
      case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        return MediaUtils.getString(R.string.error_what_system_unknown);
      case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
        return MediaUtils.getString(R.string.error_extra_system_unsupported);
      case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
        return MediaUtils.getString(R.string.error_what_system_not_valid_for_progressive_playback);
      case MediaPlayer.MEDIA_ERROR_MALFORMED:
        return MediaUtils.getString(R.string.error_extra_system_malformed);
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        return MediaUtils.getString(R.string.error_what_server_died);
      case Integer.MIN_VALUE:
        return MediaUtils.getString(R.string.error_extra_system_system);
      case -44399:
        return MediaUtils.getString(R.string.error_url_empty);
      case -34399:
        return MediaUtils.getString(R.string.error_what_oom);
      case -24399:
        return MediaUtils.getString(R.string.error_what_exception);
      case -5000:
        return MediaUtils.getString(R.string.error_warning_prepare_timeout);
      case -10000:
        return MediaUtils.getString(R.string.error_what_ijk);
      case -4399:
        return MediaUtils.getString(R.string.error_prepare_timeout);
      case -10017:
        return MediaUtils.getString(R.string.error_extra_ijk_read_tid);
      case -10016:
        return MediaUtils.getString(R.string.error_extra_ijk_video_refresh_tid);
      case -10015:
        return MediaUtils.getString(R.string.error_extra_ijk_continue_read_thread);
      case -10023:
        return MediaUtils.getString(R.string.error_extra_ijk_avformat_open_input);
      case -10039:
        return MediaUtils.getString(R.string.error_extra_ijk_avcodec_alloc_context3);
      case -10024:
        return MediaUtils.getString(R.string.error_extra_ijk_avformat_find_stream_info);
      case -10025:
        return MediaUtils.getString(R.string.error_extra_ijk_no_video_or_audio_stream);
      case -10037:
        return MediaUtils.getString(R.string.error_extra_ijk_avcodec_parameters_to_context);
      case -10031:
        return MediaUtils.getString(R.string.error_extra_ijk_avcodec_not_find);
      case -10040:
        return MediaUtils.getString(R.string.error_extra_ijk_stream_index);
      case -10018:
        return MediaUtils.getString(R.string.error_extra_ijk_file_name);
      case -10022:
        return MediaUtils.getString(R.string.error_extra_ijk_avformat_alloc_context);
      case -10010:
        return MediaUtils.getString(R.string.error_extra_ijk_stream_open);
      case -10011:
        return MediaUtils.getString(R.string.error_extra_ijk_frame_queue_init_video);
      case -10013:
        return MediaUtils.getString(R.string.error_extra_ijk_frame_queue_init_audio);
      case -10012:
        return MediaUtils.getString(R.string.error_extra_ijk_frame_queue_init_subtitle);
      case -10019:
        return MediaUtils.getString(R.string.error_extra_ijk_av_mallocz);
      case -10032:
        return MediaUtils.getString(R.string.error_extra_ijk_avcodec_open);
      case -10021:
        return MediaUtils.getString(R.string.error_extra_ijk_wait_mutex);
      case -10028:
        return MediaUtils.getString(R.string.error_extra_ijk_auto_exit);
      case -10014:
        return MediaUtils.getString(R.string.error_extra_ijk_packet_queue_init_all);
      case -10038:
        return MediaUtils.getString(R.string.error_extra_ijk_configure_audio_filters);
      case -10035:
        return MediaUtils.getString(R.string.error_extra_ijk_open_video_decoder);
      case -10027:
        return MediaUtils.getString(R.string.error_extra_ijk_av_copy_packet);
      case -10026:
        return MediaUtils.getString(R.string.error_extra_ijk_av_dict_get);
      // An unlisted code, e.g. 42, gives the not-recorded text with the number appended, so the
      // raw code stays visible.
      default:
        return new StringBuilder().append(MediaUtils.getString(R.string.error_not_record)).
            append(errorCode).toString();
    }
  }

  /**
   * Returns a fresh object on each call, with the current client time as a string; if a getter
   * throws, the fields already put are kept and the rest are missing.
   */
  public static JSONObject buildDeviceInfo() {
    JSONObject baseInfo = new JSONObject();
    try {
      baseInfo.put("appVer", MediaUtilsProxyDelegate.getInstance().getAppVersion());
      baseInfo.put("clientIp", MediaUtilsProxyDelegate.getInstance().getClientIp());
      baseInfo.put("clientTimestamp", String.valueOf(System.currentTimeMillis()));
      baseInfo.put("deviceId", MediaUtilsProxyDelegate.getInstance().getDeviceId());
      baseInfo.put("network", getNetworkType());
      baseInfo.put("osType", "AND");
      baseInfo.put("osVer", Build.VERSION.RELEASE);
      // A null or empty user id is stored as "", so uid is present even without a user.
      if (!TextUtils.isEmpty(MediaUtilsProxyDelegate.getInstance().getUserId())) {
        baseInfo.put("uid", MediaUtilsProxyDelegate.getInstance().getUserId());
      } else {
        baseInfo.put("uid", "");
      }
      baseInfo.put("location", MediaUtilsProxyDelegate.getInstance().getLocation());
      baseInfo.put("brand", Build.BRAND);
      baseInfo.put("model", Build.MODEL);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
    return baseInfo;
  }

  /**
   * The checks run in a fixed order and the first match wins. A connected network that is none of
   * WiFi, 2G, 3G or 4G also reports "4G"; only a disconnected one gives "NONE".
   */
  public static String getNetworkType() {
    if (MediaUtilsProxyDelegate.getInstance().isWifi()) {
      return "WIFI";
    } else if (MediaUtilsProxyDelegate.getInstance().is2G()) {
      return "2G";
    } else if (MediaUtilsProxyDelegate.getInstance().is3G()) {
      return "3G";
    } else if (MediaUtilsProxyDelegate.getInstance().is4G()) {
      return "4G";
    } else if (!MediaUtilsProxyDelegate.getInstance().isNetworkConnected()) {
      return "NONE";
    } else {
      return "4G";
    }
  }

  /**
   * -200→1, -100→2, -300→3, -400→4; any other value, e.g. 5, passes through unchanged.
   */
  public static int normalizePlayerType(int playerType) {
    int player;
    switch (playerType) {
      case -400:
        player = 4;
        break;
      case -300:
        player = 3;
        break;
      case -200:
        player = 1;
        break;
      case -100:
        player = 2;
        break;
      default:
        player = playerType;
        break;
    }
    return player;
  }

  public static int classifyUrl(String url) {
    return url.contains("127.0.0.1") ? 1 :
        (!url.contains("http") ? 2 : 0);
  }

  /**
   * Each entry gets a trailing newline, e.g. ["a","b"] → "a\nb\n" in the default charset; an empty
   * list gives an empty array.
   */
  public static byte[] linesToBytes(List<String> content) {
    if (content == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0, size = content.size(); i < size; ++i) {
      sb.append(content.get(i));
      sb.append("\n");
    }
    return sb.toString().getBytes();
  }

  /**
   * Returns bytes per second, or -1 when stat is null or its start time is -1.
   */
  public static long computeCacheSpeed(CacheStats stat) {
    long speed = -1L;
    if (stat != null && stat.getStartTime() != -1) {
      // An end time of -1 or 0 means the transfer is still open, so elapsed time runs up to now.
      if (stat.getEndTime() == -1 || stat.getEndTime() == 0) {
        speed = (System.currentTimeMillis() - stat.getStartTime());
      } else {
        speed = (stat.getEndTime() - stat.getStartTime());
      }
      // Zero or negative elapsed time is treated as one second rather than divided by. Otherwise,
      // e.g. 500000 bytes over 2000 ms gives 500000*1000/2000 = 250000.
      if (speed <= 0) {
        speed = (stat.getBytes() * 1000L);
      } else {
        speed = (stat.getBytes() * 1000L / speed);
      }
    }
    return speed;
  }
}
