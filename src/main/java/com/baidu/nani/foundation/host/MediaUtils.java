/*
 * Static helpers for the media layer: version and storage checks, quiet closing of streams and
 * retrievers, recursive size totals, saving a video frame as a JPEG, reading a file into a string,
 * code-to-label lookups and URL substring tests. Only getString depends on MediaUtilsProxyDelegate
 * having a proxy set; the rest use only the platform and Logger. saveVideoFrame chains into
 * saveBitmap and releaseRetriever, and saveBitmap into closeQuietly.
 */
package com.baidu.nani.foundation.host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.nani.engine.log.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 工具类，统一管理一些工具方法
 */
public class MediaUtils {

    /**
     * 判断当前Android版本是否大于等于17
     *
     * @return 是true，否false
     */
    public static boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static String getString(int resId) {
        // Goes through the delegate singleton, so this throws NullPointerException until a host
        // proxy has been set with setProxy.
        return MediaUtilsProxyDelegate.getInstance().getContext().getString(resId);
    }

    /**
     * 关闭一个{@link Closeable}流，关闭时的异常只记录不抛出
     *
     * @param closeable 要关闭的流，可以为null
     */
    public static void closeQuietly(Closeable closeable) {
        // Catches Throwable rather than only IOException, so even errors thrown by close are just
        // logged by message and never reach the caller.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            Logger.log(e.getMessage());
        }
    }


    /**
     * 释放 MediaMetadataRetriever
     */
    public static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever != null) {
            try {
                // Exceptions from release are logged, which lets this run inside finally blocks
                // such as the one in saveVideoFrame without replacing that method's result.
                retriever.release();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean deleteFile(File file) {
        try {
            // A null file makes delete throw NullPointerException, and the catch turns that into
            // false, the same answer as a failed delete.
            if (file.delete()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static long getAvailableStorageSize() {
        String strDirectory;
        if (isExternalStorageMounted()) {
            File pathExternal = Environment.getExternalStorageDirectory();
            strDirectory = pathExternal.getAbsolutePath();
        } else {
            File pathInternal = Environment.getRootDirectory();
            strDirectory = pathInternal.getAbsolutePath();
        }

        if (strDirectory == null) {
            return 0;
        } else {
            StatFs statDirectory = new StatFs(strDirectory);
            // The cast to long happens before the multiply so large volumes don't overflow int;
            // for example, 1,000,000 available blocks of 4096 bytes give 4,096,000,000, which is
            // above the int maximum of 2,147,483,647.
            return (long) statDirectory.getAvailableBlocks() * statDirectory.getBlockSize();
        }
    }


    public static long getPathSize(String path) {
        File directory = new File(path);
        // A path that doesn't exist yields 0 rather than an error; for a plain file, its own
        // length is returned.
        if (directory != null && directory.exists()) {
            return getFileSize(directory);
        }
        return 0;
    }


    /**
     * Sums file lengths recursively through subdirectories; a directory holding files of 100 and
     * 50 bytes plus a subdirectory with one 30-byte file gives 180. Directory entries themselves
     * add nothing.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {
            if (f.isDirectory()) {
                File flist[] = f.listFiles();
                // listFiles returns null when the directory can't be listed, and that case counts
                // as empty, with size 0.
                if (flist == null || flist.length == 0) {
                    size = 0;
                } else {
                    for (File file : flist) {
                        size = size + getFileSize(file);
                    }
                }
            } else {
                size = f.length();
            }
        } else {
            size = 0;
        }
        return size;
    }


    /**
     * videoUrl 视频的一帧 保存至 pictureUrl
     *
     * @param videoUrl   视频路径
     * @param pictureUrl 图片保存路径
     * @return successful
     */
    public static boolean saveVideoFrame(String videoUrl, String pictureUrl) {
        MediaMetadataRetriever mmr = null;
        boolean result = false;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoUrl);
            // Called without arguments, getFrameAtTime leaves the choice of frame to the
            // retriever.
            Bitmap bmp = mmr.getFrameAtTime();
            saveBitmap(bmp, pictureUrl);
            // saveBitmap catches its own write errors and skips a null frame, so true here only
            // means that no Throwable escaped the retrieval or the call.
            result = true;
        } catch (Throwable e) {
            Logger.logException(e);
        } finally {
            releaseRetriever(mmr);
        }
        return result;
    }


    /**
     * Writes bmp as a JPEG at quality 100 to pictureUrl, replacing any existing file. After the
     * write attempt the bitmap is recycled whether or not the write succeeded, so callers must not
     * draw it afterwards; a null bitmap or an empty path leaves everything untouched and the
     * bitmap unrecycled.
     */
    public static void saveBitmap(Bitmap bmp, String pictureUrl) {
        if (bmp != null && !TextUtils.isEmpty(pictureUrl)) {
            File file = new File(pictureUrl);
            if (file.exists()) {
                file.delete();
            }

            BufferedOutputStream buffer = null;
            ByteArrayOutputStream baos = null;
            try {
                buffer = new BufferedOutputStream(new FileOutputStream(file));
                baos = new ByteArrayOutputStream();
                // Compresses into memory first, so the whole encoded image goes to the file in a
                // single write.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] streamByte = baos.toByteArray();
                buffer.write(streamByte);
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                closeQuietly(baos);
                closeQuietly(buffer);
            }
            bmp.recycle();
        }
    }


    /**
     * Reads in 1024-byte chunks into memory and keeps whatever was read before an error. A missing
     * file therefore gives an empty string and a failed read mid-file gives a truncated one;
     * decoding uses the platform default charset.
     */
    public static String readFileToString(File file) {
        InputStream in = null;
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[1024];
            int length = -1;
            in = new FileInputStream(file);
            while ((length = in.read(b)) != -1) {
                sb.write(b, 0, length);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            closeQuietly(in);
        }
        return sb.toString();
    }


    /**
     * Maps numeric retry codes to short labels for logs; any code not listed, including 4 through
     * 19, returns unknown.
     */
    public static String getRetryTypeName(int type) {
        switch (type) {
            case 0:
                return "Good";
            case 1:
                return "retry ijkplayer";
            case 2:
                return "retry MediaPlayer";
            case 3:
                return "retry Exo";
            case 21:
                return "proxy error";
            case 20:
                return "local file error";
            default:
                return "unknown";
        }
    }

    /**
     * Follows the same pattern for player type codes; any value other than the three listed gives
     * unknown.
     */
    public static String getPlayerName(int type) {
        switch (type) {
            case -200:
                return "ijkplayer";
            case -100:
                return "system";
            case -400:
                return "exo";
            default:
                return "unknown";
        }
    }


    public static boolean isLocalProxyUrl(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains("http") && videoUrl.contains("127.0.0.1")) {
            return true;
        }
        return false;
    }


    /**
     * True only for a non-empty string that contains "http".
     */
    public static boolean isRemoteUrl(String videoUrl) {
        // Because https contains http, secure URLs also count as remote, and so do local proxy
        // URLs.
        if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains("http")) {
            return true;
        }
        return false;
    }

    public static boolean isLandscape(int videoWidth, int videoHeight, int rotation) {
        int width = videoWidth;
        int height = videoHeight;
        // Rotations of 90 or 270 swap the axes; for 1080x1920 at 90 the compared sizes become 1920
        // by 1080, so the result is true. Other angles such as -90 leave the sizes as they are,
        // and a square frame is never landscape.
        if (rotation == 90 || rotation == 270) {
            width = videoHeight;
            height = videoWidth;
        }
        return width > height;
    }

}
