/*
 * Defines the app's storage layout under the external storage root and offers static helpers to
 * create those directories on demand, check and measure files, delete, copy, read and write them,
 * and save bitmaps. The only state is the set of path constants, fixed when the class loads.
 * Bitmap saving runs through one chain: saveBitmapAsJpeg calls saveBitmapWithQuality, which calls
 * saveBitmapWithFormat, which calls saveBitmapWithRecycle, and saveVideoFrame enters that chain
 * too. saveImageToCache builds on isFileExists and writeBytesToFile, and copyFileIfWritable checks
 * its inputs before handing off to copyFileChannel. Most helpers log failures and return null,
 * false, 0 or an empty string, while copyFile and copyFileIfWritable let IOException through.
 */
package com.baidu.nani.corelib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.media.MediaScanClient;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Static helpers only; nothing here is per instance, and the directory constants below are
 * computed once from the external storage directory.
 */
public class FileUtils {
    /*
     * app directory list
     */
    public static final File externalStorageDir = Environment.getExternalStorageDirectory();
    /**
     * Each app directory is built by appending to this string, and each constant ends with a
     * slash, so callers can append a file name directly.
     */
    public static final String rootDir = externalStorageDir + "/nani/"; //应用根目录
    public static final String tempDir = rootDir + "temp/";
    public static final String cacheDir = rootDir + "cache/";
    public static final String downloadVideoDir = rootDir + "download_video/"; //下载视频存储地址
    public static final String videoStickerDir = rootDir + ".video_sticker/"; //视频贴纸素材
    public static final String materialVideoDir = rootDir + ".material_video/"; //视频素材目录
    public static final String musicDir = rootDir + ".music/"; //音乐目录
    public static final String imageDir = rootDir + ".image/";
    public static final String fileDir = rootDir + ".file/";
    public static final String downloadTempDir = rootDir + ".download/temp/";
    /**
     * Lies under cacheDir, not rootDir, so calling mkdirs for it also creates cacheDir; coverDir
     * and deleteDir nest the same way.
     */
    public static final String proxyDir = cacheDir + ".proxy/"; //代理缓存文件目录
    public static final String coverDir = cacheDir + ".cover/"; //封面保存目录
    public static final String imgCacheDir = rootDir + "imgCache/"; //图片缓存目录
    public static final String deleteDir = cacheDir + ".delete/"; //回收站保存目录

    /*
     * public static directory
     */
    public static final String ffmpegDir = externalStorageDir + "/ffmpeg";

    /**
     * Sits in the public DCIM folder, outside rootDir.
     */
    public static final String dcimDir =
        externalStorageDir + "/" + Environment.DIRECTORY_DCIM + "/nani/";

    /**
     * Returns null for a null file or when opening fails, such as for a missing file; the caller
     * must close any stream it gets.
     */
    public static InputStream openInputStream(File file) {
        InputStream ins = null;
        try {
            if (file != null) {
                ins = new FileInputStream(file);
            }
        } catch (Exception e) {
            // do NOT throw exception
            LogUtil.logException(e);
        }

        return ins;
    }

    /**
     * Returns null when the app directory can't be ensured, for example when storage is unmounted;
     * only the parent directory is created, never the file itself.
     */
    public static File getAppFile(String appName, String path) {
        File result = null;

        if (ensureAppDir(appName)) {
            try {
                String appFilePath = getAppFilePath(appName, path);
                result = new File(appFilePath);
            } catch (SecurityException e) {
                LogUtil.logError(e.getMessage());
            }
        }

        return result;
    }

    public static String getAppFilePath(String appName, String path) {
        // A null appName puts the path straight under rootDir; appName "x" with path "a.txt" gives
        // rootDir + "x/a.txt".
        return appName != null ? (rootDir + appName + "/" + path) : (rootDir + path);
    }

    public static String getAppDirPath(String appName) {
        return appName != null ? (rootDir + appName + "/") : rootDir;
    }

    /**
     * True only when storage is mounted and the directory already exists or mkdirs just created
     * it.
     */
    public static boolean ensureAppDir(String appName) {
        boolean result = false;
        String appDir = getAppDirPath(appName);
        if (isSdCardMounted()) {
            File tf = new File(appDir);
            if (tf.exists()) {
                result = true;
            } else {
                if (tf.mkdirs()) {
                    result = true;
                }
            }
        }

        return result;
    }

    public static boolean isFileExists(String filePath) {
        boolean result = false;

        // While the card is unmounted, every path reports absent, even one outside external
        // storage.
        if (isSdCardMounted() && !StringUtils2.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    result = true;
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

        return result;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Usable bytes on the volume that holds directory, or 0 when it doesn't exist; a null
     * directory throws inside the try, which is logged, and also yields 0.
     */
    public static long getAvailableBytes(File directory) {
        long freeBytes = 0;

        FileInputStream is = null;
        try {
            if (directory.exists()) {
                freeBytes = directory.getUsableSpace();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return freeBytes;
    }

    /**
     * Accepts only tall images: width times screen density must be at least 100 and height/width
     * must lie between 3 and 50. For example, 200x1000 at density 2 gives 400 and ratio 5, so it
     * is valid; 200x400 gives ratio 2 and fails. Missing or unreadable files report 0 sizes and
     * fail.
     */
    public static boolean isImageSizeValid(String fullFilePath) {
        int[] imgWH = getImageSize(fullFilePath);
        if (imgWH[0] == 0 || imgWH[1] == 0) {
            return false;
        }
        float density = DeviceUtil.getDensity(NaniApplication2.getAppContext());
        // Float division keeps the fraction: 300x1000 gives 3.33 rather than the 3 that integer
        // division would give.
        float ratio = imgWH[1] / (float)imgWH[0];
        return (imgWH[0] * density >= 100.0f)
                && (ratio >= 3.0f)
                && (ratio <= 50.0f);
    }

    /**
     * With inJustDecodeBounds set, only the image header is parsed, so no pixel memory is
     * allocated. An empty path, a missing file or a directory leaves the result as {0, 0}.
     */
    public static int[] getImageSize(String fullFilePath) {
        int[] result = new int[2];
        if (!TextUtils.isEmpty(fullFilePath)) {
            File origFile = new File(fullFilePath);
            if (origFile.exists() && !origFile.isDirectory()) {
                FileInputStream ins = null;

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                try {
                    ins = new FileInputStream(origFile);
                    BitmapFactory.decodeStream(ins, null, opts);
                } catch (Throwable e) {
                    LogUtil.logException(e);
                } finally {
                    IoUtils.closeQuietly(ins);
                }

                // Read after the stream is closed; the values are taken from opts whether or not
                // the decode threw.
                result[0] = opts.outWidth;
                result[1] = opts.outHeight;
            }
        }
        return result;
    }

    /**
     * Depth first: children go before their directory, because File.delete removes only empty
     * directories. An exception ends the walk and is logged, and a delete that returns false is
     * ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isDirectory()) {
                    for (File child : fileOrDirectory.listFiles()) {
                        if (child.isFile()) {
                            //如果是文件就直接删除
                            child.delete();
                        } else {
                            //如果是文件夹递归调用
                            deleteRecursive(child);
                        }
                    }
                }
                // Also reached for a plain file, so passing a file deletes just that file.
                fileOrDirectory.delete();
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage()); // 删除失败不抛出异常
        }
    }

    /**
     * Copy a file.
     *
     * @param source The source file
     * @param target The target file
     */
    public static void copyFile(File source, File target) throws IOException {

        // The source is opened before any try, so a missing source throws with nothing to clean
        // up. The nested finally blocks close the output and then the input, even if copying
        // throws, and every exception goes to the caller.
        InputStream fis = new FileInputStream(source);

        try {
            OutputStream fos = new FileOutputStream(target);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Makes sure rootDir exists and returns a File for fileName directly inside it; the file
     * itself is not created.
     */
    public static File getTempFile(String fileName) {
        File temp = new File(rootDir);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return new File(rootDir, fileName);
    }

    /**
     * Each getter of this kind creates its directory if it is missing, ignores whether mkdirs
     * succeeded, and returns the constant path with its trailing slash.
     */
    public static String getTempDir() {
        File temp = new File(tempDir);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return tempDir;
    }

    public static String getCacheDir() {
        File cache = new File(cacheDir);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cacheDir;
    }

    /**
     * The app's internal cache directory from the context; unlike the getters around it, the path
     * has no trailing separator.
     */
    public static String getSystemCacheDir() {
        return NaniApplication2.getAppContext().getCacheDir().getAbsolutePath();
    }

    public static String getDownloadVideoDir() {
        File dir = new File(downloadVideoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return downloadVideoDir;
    }

    public static String getVideoStickerDir() {
        File dir = new File(videoStickerDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return videoStickerDir;
    }

    public static String getDcimDir() {
        File dir = new File(dcimDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dcimDir;
    }

    public static String getMusicDir() {
        File dir = new File(musicDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return musicDir;
    }

    public static String getImageDir() {
        File dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return imageDir;
    }

    public static String getFileDir() {
        File dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return fileDir;
    }

    public static String getProxyDir() {
        File dir = new File(proxyDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return proxyDir;
    }

    public static String getCoverDir() {
        File dir = new File(coverDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return coverDir;
    }

    public static String getImgCacheDir() {
        File dir = new File(imgCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return imgCacheDir;
    }

    public static String getDeleteDir() {
        File dir = new File(deleteDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return deleteDir;
    }

    public static String getDownloadTempDir() {
        File dir = new File(downloadTempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return downloadTempDir;
    }

    public static String getMaterialVideoDir() {
        File dir = new File(materialVideoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return materialVideoDir;
    }

    /**
     * One subdirectory per video, named by the MD5 of the path string: the same string always maps
     * to the same directory, while two different strings for one file map to two directories.
     */
    public static String getHumanSegDir(String videoFilePath) {
        String humanSegDir = rootDir + "tbVideo/.human_seg/" +
                Md5Util.md5(videoFilePath) + File.separator;
        File dir = new File(humanSegDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return humanSegDir;
    }

    /**
     * A null or empty uuid returns the base temp video directory itself; otherwise a per-uuid
     * subdirectory is used. The returned path is absolute and ends with a separator.
     */
    public static String getUuidDir(String uuid) {
        String dirPath = StoragePaths.tempVideoDir;
        if (!StringUtils2.isEmpty(uuid)) {
            dirPath += uuid + File.separator;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * False when deletion fails or throws; a null file throws inside the try and also gives false.
     */
    public static boolean deleteFile(File file) {
        try {
            if (file.delete()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Goes through isFileExists, so nothing is deleted while external storage is unmounted.
     */
    public static boolean deleteFileIfExists(String path) {
        boolean isDeleted = false;
        if (!TextUtils.isEmpty(path) && isFileExists(path)) {
            isDeleted = deleteFile(new File(path));
        }
        return isDeleted;
    }

    /**
     * Measures external storage when it is mounted and otherwise the system root partition. The
     * block count is held in a long before the multiply, so the product does not overflow int:
     * 1,000,000 blocks of 4096 bytes give 4,096,000,000.
     */
    public static long getAvailableStorageSize() {
        long freeSize = 0L;
        String path = null;
        // 判断SDCard是否存在
        if (isSdCardMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = Environment.getRootDirectory().getAbsolutePath();
        }
        if (path == null) {
            return freeSize;
        }
        // 创建一个用来获取磁盘存储空间大小的对象
        StatFs stat = new StatFs(path);
        // 返回分区可用的block的数目
        long availableBlocks = stat.getAvailableBlocks();
        // 返回一个block的字节大小
        long blockSize = stat.getBlockSize();
        // 计算出SD卡可用空间大小
        freeSize = availableBlocks * blockSize;
        return freeSize;
    }

    /**
     * Also works on a single file; a missing path gives 0.
     */
    public static long getDirSize(String path) {
        long size = 0;
        File dir = new File(path);
        if (dir != null && dir.exists()) {
            size = getFileOrDirSize(dir);
        }
        return size;
    }

    /**
     * Adds up file lengths recursively. Directories add nothing of their own, and a directory
     * whose listFiles returns null or an empty array counts as 0.
     */
    public static long getFileOrDirSize(File dir) {
        long size = 0;
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length != 0) {
                    int fileCount = files.length;
                    for (int i = 0; i < fileCount; ++i) {
                        size += getFileOrDirSize(files[i]);
                    }
                }
            } else {
                if (dir != null) {
                    size += dir.length();
                }
            }
        }
        return size;
    }

    /**
     * Units step by 1024 and integer division truncates, so 1536 gives "1KB" and 5,000,000 gives
     * "4MB". The GB branch has no upper limit.
     */
    public static String formatSize(long byteSize) {
        if (byteSize < 1024) {
            return byteSize + "B";
        } else if (byteSize < 1024 * 1024) {
            return byteSize / 1024 + "KB";
        } else if (byteSize < 1024 * 1024 * 1024) {
            return byteSize / 1024 / 1024 + "MB";
        } else {
            return byteSize / 1024 / 1024 / 1024 + "GB";
        }
    }

    /**
     * Returns full saved file path if exceptionless; otherwise, null.
     */
    public static String saveBitmapToFile(String downloadPath, String fileName, Bitmap bm,
            int quality) {
        // Always encodes JPEG, whatever extension fileName carries; quality goes straight to
        // Bitmap.compress. The bitmap is not recycled here.
        if (bm == null) {
            return null;
        }

        FileOutputStream out = null;
        try {
            File direcotry = new File(downloadPath);
            if (!direcotry.exists()) {
                if (!direcotry.mkdirs()) {
                    return null;
                }

            }

            File f = new File(downloadPath, fileName);
            // An existing file is replaced. If the delete or createNewFile fails, the method
            // returns null instead of writing.
            if (f.exists() && !f.delete()) {
                return null;
            }

            if (!f.createNewFile()) {
                return null;
            }

            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);

            // The returned path is computed before the finally block closes the stream.
            return f.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.logException(e);
        } finally {
            IoUtils.closeQuietly(out);
        }

        return null;
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
        // JPEG at quality 80; through the chain below, the bitmap is recycled after a successful
        // write.
        return saveBitmapWithQuality(bitmap, path, 80);
    }

    public static boolean saveBitmapWithQuality(Bitmap bitmap, String path, int quality) {
        return saveBitmapWithFormat(bitmap, Bitmap.CompressFormat.JPEG, quality, path);
    }

    public static boolean saveBitmapWithFormat(Bitmap bitmap, Bitmap.CompressFormat format,
            int quality, String path) {
        return saveBitmapWithRecycle(bitmap, format, quality, path, true);
    }

    /**
     * Compresses into memory first and then writes the whole byte array, so the file is opened
     * before compression but written only after it. The result is compress's return value, and any
     * exception gives false.
     */
    public static boolean saveBitmapWithRecycle(Bitmap bitmap, Bitmap.CompressFormat format,
            int quality, String path, boolean isNeedRecycle) {

        boolean result = false;

        if (bitmap == null || TextUtils.isEmpty(path)) {
            return result;
        }

        File file = new File(path);
        // Missing parent directories are created and an existing file is deleted, with both
        // results ignored; if the file then can't be opened, the exception is logged and false is
        // returned.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream fstream = null;
        ByteArrayOutputStream bos = null;
        try {
            fstream = new BufferedOutputStream(new FileOutputStream(file));
            bos = new ByteArrayOutputStream();
            boolean compressed = bitmap.compress(format, quality, bos);
            fstream.write(bos.toByteArray());
            result = compressed;
            // Recycling happens only on the path with no exception, after the write; once it is
            // recycled, the caller must not draw or reuse the bitmap.
            if (isNeedRecycle) {
                bitmap.recycle();
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        } finally {
            // Closing fstream is what flushes its buffered bytes to the file.
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(fstream);
        }

        return result;
    }

    // Вернуть правильную информацию на экран доступа к ошибке sdcard
    public static String getSdCardErrorMessage() {
        // Removed, unmountable and unmounted states share one message, shared storage has its own,
        // and every other state, including mounted, falls to the generic error.
        String status = Environment.getExternalStorageState();
        String ret = null;
        if (status.equals(Environment.MEDIA_REMOVED)) {
            ret = ResourceUtil.getString(R.string.error_no_sdcard);
        } else if (status.equals(Environment.MEDIA_UNMOUNTABLE) || status.equals(
                Environment.MEDIA_UNMOUNTED)) {
            ret = ResourceUtil.getString(R.string.error_no_sdcard);
        } else if (status.equals(Environment.MEDIA_SHARED)) {
            ret = ResourceUtil.getString(R.string.error_sd_shared);
        } else {
            ret = ResourceUtil.getString(R.string.error_sd_error);
        }
        return ret;

    }

    /**
     * Returns -1 for missing input, a null MD5 or any exception, -2 when the write fails, and 0 on
     * success. Files go directly into rootDir, named by the MD5 of serverUrl, with .gif for GIF
     * data and .jpg otherwise, and a saved file is passed to a media scan.
     */
    public static int saveImageToCache(String serverUrl, byte[] imageData) {
        String result = null;
        int ret = -1;

        if (imageData == null || serverUrl == null || serverUrl.length() == 0) {
            return ret;
        }

        try {
            String postfix = ".jpg";
            if (DeviceUtil.isGifData(imageData)) {
                postfix = ".gif";
            }

            if (DeviceUtil.isWebpData(imageData)) {
                // WebP data is re-encoded as quality 100 JPEG so that its content matches the .jpg
                // name; if decoding returns null, the original bytes are kept and still saved as
                // .jpg.
                Bitmap temp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                if (temp != null) {
                    imageData = bitmapToJpegBytes(temp, 100);
                    temp.recycle();
                }
            }

            String id = Md5Util.md5(serverUrl);
            if (id != null) {
                String saveFileName = id + postfix;
                int i = 0;
                // On a name clash, a random number up to 99999999 is appended to the MD5, for at
                // most 10000 tries; if every try clashes, writeBytesToFile replaces the last name
                // tried.
                while (isFileExists(rootDir + saveFileName) && i < 10000) {
                    saveFileName = id + String.valueOf(Math.round(Math.random() * 99999999.0)) + postfix;
                    ++i;
                }

                result = writeBytesToFile(rootDir, saveFileName, imageData);

                if (result != null) { //表示缓存文件成功
                    MediaScanClient client = new MediaScanClient();
                    client.scanFile(result);
                    ret = 0;
                } else {
                    ret = -2;
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        return ret;
    }

    /**
     * Encodes entirely in memory; recycling the bitmap is left to the caller.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    /**
     * Replaces any existing file and returns file.getPath(), which is relative when folder is
     * relative. Returns null for null data, a failed delete or create, or a write exception.
     */
    public static String writeBytesToFile(String folder, String fileName, byte[] data) {
        String filePath = null;
        if (data != null) {
            File file = new File(folder, fileName);
            FileOutputStream fOut = null;
            try {
                String parentPath = file.getParent();
                if (!StringUtils2.isEmpty(parentPath)) {
                    File parentDir = new File(parentPath);
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                }
                if (file.exists()) {
                    if (!file.delete()) {
                        return null;
                    }
                }

                if (!file.createNewFile()) {
                    return null;
                }

                fOut = new FileOutputStream(file);
                fOut.write(data, 0, data.length);
                fOut.flush();
                // Closing here lets an error on close reach the catch and count as failure;
                // setting fOut to null makes the later closeQuietly do nothing on success.
                fOut.close();
                fOut = null;
                filePath = file.getPath();
            } catch (Exception e) {
                LogUtil.logError(e.getMessage());
            } finally {
                IoUtils.closeQuietly(fOut);
            }
        }

        return filePath;
    }

    /**
     * 从视频中拿一帧保存为图片
     *
     * @param localMediaPath 本地视频地址
     * @param bitmapSavePath 缩略图保存地址
     */
    public static boolean saveVideoFrame(String localMediaPath, String bitmapSavePath) {
        // If setDataSource fails, the retriever is released and the exception is rethrown, so that
        // case reaches the caller instead of returning false. A null frame makes saveBitmapAsJpeg
        // return false, and every other failure is logged and also returns false.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(localMediaPath);
        } catch (RuntimeException e) {
            IoUtils.releaseQuietly(mediaMetadataRetriever);
            throw e;
        }
        try {
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            // True only when the frame was grabbed and saved. The
            // frame bitmap is recycled by the save call.
            if (!saveBitmapAsJpeg(bitmap, bitmapSavePath)) {
                return false;
            }
        } catch (Throwable e) {
            LogUtil.logException(e);
            return false;
        } finally {
            IoUtils.releaseQuietly(mediaMetadataRetriever);
        }
        return true;
    }

    /**
     * 拷贝文件，如果目标路径的文件存在，并且可写，则覆盖。
     *
     * @return 复制成功返回true，否则返回false
     */
    public static boolean copyFileIfWritable(File src, File dest) throws IOException {
        // Copying a file onto its own canonical path is refused, because opening the output would
        // truncate the source before it is read. getCanonicalPath can throw IOException to the
        // caller.
        if (src == null
                || dest == null
                || !src.exists()
                || src.isDirectory()
                || src.getCanonicalPath().equals(dest.getCanonicalPath())) {
            return false;
        }
        File desFile = dest.getParentFile();
        if (desFile != null) {
            // mkdirs returns false when the directory already exists, so isDirectory is checked as
            // well; the copy is refused only when both are false.
            boolean mkdir = desFile.mkdirs();
            boolean exist = desFile.isDirectory();
            if (!mkdir && !exist) {
                return false;
            }
        }
        // An existing destination must be writable, while a missing one is created by the copy.
        boolean overrideExists = !dest.exists() || dest.canWrite();
        return overrideExists && copyFileChannel(src, dest);
    }

    /**
     * 拷贝文件，如果目标路径的文件存在，则覆盖。
     *
     * @return 复制成功返回true，否则返回false
     */
    private static boolean copyFileChannel(File src, File dest) throws IOException {
        // Opening a FileOutputStream on a directory would fail, so that case returns false first.
        if (dest.exists() && dest.isDirectory()) {
            return false;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;

        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            while (pos < size) {
                // Transfers chunks of at most 30 MB, so a 70 MB file goes as 30, 30 and 10. pos
                // advances by the bytes actually moved, so a short transfer resumes where it
                // stopped.
                count = size - pos > 1024 * 1024 * 30 ? 1024 * 1024 * 30 : size - pos;
                pos += output.transferFrom(input, pos, count);
            }
            return true;
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            // All four handles are closed whatever happens; a failed copy is logged and returns
            // false, leaving any partial destination in place.
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(fis);
        }

        return false;
    }

    /**
     * Returns an empty string when the file can't be opened or read; content is appended only
     * after the whole read succeeds, so a failure part way through drops the partial data.
     */
    public static String readFileToString(File file) {
        InputStream ins = null;
        StringBuilder sb = new StringBuilder();

        try {
            ins = new FileInputStream(file);
            byte[] b = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = ins.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            // The whole content is decoded with the platform default charset.
            sb.append(new String(bos.toByteArray()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            IoUtils.closeQuietly(ins);
        }

        return sb.toString();
    }

    /**
     * 读取文件内尾部
     *
     * @param filePath 文件路径
     * @param len 读取长度
     * @return 文件内尾部内容
     */
    public static String readFileTail(String filePath, long len) {
        // Returns an empty string for an empty path, a len of zero or less, or a missing file.
        if (StringUtils2.isEmpty(filePath) || len <= 0) {
            return "";
        }
        File logFile = new File(filePath);
        if (!logFile.exists()) {
            return "";
        }
        InputStream inputStream = null;
        StringBuilder sb = new StringBuilder();

        try {
            long totalLength = logFile.length();
            inputStream = new FileInputStream(logFile);
            // start is the offset of the last len bytes: a 5000-byte file with len 1024 gives
            // start 3976, and a file shorter than len is read whole.
            long start = totalLength > len ? totalLength - len : 0;
            if (start < 0) {
                start = 0;
            }
            inputStream.skip(start);
            int readlen;
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((readlen = inputStream.read(bytes)) != -1) {
                bos.write(bytes, 0, readlen);
            }
            byte[] data = bos.toByteArray();
            int offset = 0;
            // When reading began mid-file, leading bytes whose top two bits are 10, the
            // continuation bytes of a UTF-8 sequence, are dropped so decoding starts on a
            // character boundary.
            while (start > 0 && offset < data.length && (data[offset] & 0xC0) == 0x80) {
                offset++;
            }
            sb.append(new String(data, offset, data.length - offset));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return sb.toString();
    }

    /**
     * 把字符串写入到文件中
     *
     * @param file                   文件对象
     * @param content                写入文本
     * @param cap                    是否是追加方式写入
     */
    public static boolean writeStringToFile(File file, String content, boolean cap) {
        // cap true appends and false truncates. The content is encoded with the platform default
        // charset. The parent directory must already exist; otherwise createNewFile throws and
        // false is returned.
        boolean result = false;
        FileOutputStream fos = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file, cap);
            fos.write(content.getBytes());
            fos.flush();
            result = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            IoUtils.closeQuietly(fos);
        }

        return result;
    }
}
