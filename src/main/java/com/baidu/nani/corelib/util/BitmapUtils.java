/*
 * Loads, rescales, compresses, downloads and saves Android bitmaps through static helpers that
 * share no state. decodeSampledBitmap reads only the image bounds through calculateInSampleSize,
 * which asks calculateScale for a shrink factor, then decodes the pixels at that sample size. The
 * two compression helpers re-encode the bitmap as JPEG at falling quality until the bytes fit a
 * size limit. Results come back as null, or as no output, for missing input or any caught failure,
 * rather than as exceptions.
 */
package com.baidu.nani.corelib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class BitmapUtils {
    /**
     * 从文件读取图片
     */
    public static Bitmap loadBitmapFromFile(String savePath) {
        // Stays null when the card is not mounted, the path is empty, the file is missing, or
        // decodeFile cannot decode it.
        Bitmap bitmap = null;
        // 文件存在
        if (FileUtils.isSdCardMounted() && !TextUtils.isEmpty(savePath) && (new File(savePath)).exists()) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(savePath, bmOptions);
        }
        return bitmap;
    }

    /**
     * One factor is used on both axes, so the aspect ratio is kept. For example, a 400x200 target
     * scaled to height 100 gives a factor of 0.5 and a 200x100 result, filtered because the last
     * argument is true.
     */
    public static Bitmap scaleBitmapToHeight(final Bitmap target, final int newHeight) {
        int width = target.getWidth();
        int height = target.getHeight();
        Matrix matrix = new Matrix();
        // 得到缩放比例。
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleHeight, scaleHeight); // 按比例缩放
        Bitmap bmp = Bitmap.createBitmap(target, 0, 0, width, height, matrix, true); // 生成新的bitmap
        return bmp;
    }

    /**
     * Returns the absolute path of the written JPEG, or null when the bitmap is null, the file
     * cannot be replaced or created, or writing throws.
     */
    public static String saveBitmapToFile(String storeDirName, final Bitmap bm, final float maxLength,
                                          int defalutQuality) {

        String savePath = null;
        if (bm == null) {
            return savePath;
        }

        File folder;
        // SD卡已经插入
        if (FileUtils.isSdCardMounted()) {
            folder = new File(FileUtils.getTempDir() + "/" + storeDirName);
        } else {
            // SD卡未插入
            folder = Environment.getDataDirectory();
        }

        // A plain file sitting at the folder path is removed so that mkdirs can create the
        // directory there.
        if (folder.exists() && !folder.isDirectory()) {
            folder.delete();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The file is named after storeDirName too, so each call with the same name overwrites the
        // previous image.
        File file = new File(folder, storeDirName);
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            // An existing file is deleted first; if the delete fails, nothing is written and null
            // is returned.
            if (!file.exists() || file.delete()) {
                if (file.createNewFile()) {
                    baos = new ByteArrayOutputStream();
                    int quality = defalutQuality;
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    // Each pass clears the buffer and lowers quality by 5. For example, with
                    // maxLength 100 KB, start 80 giving 120 KB and 75 giving 95 KB, the file is
                    // written at quality 75.
                    while (baos.toByteArray().length > maxLength) {
                        baos.reset(); // 重置baos即清空baos
                        quality -= 5;
                        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
                    }

                    fos = new FileOutputStream(file);
                    fos.write(baos.toByteArray());
                    fos.flush();

                    // Set only after a complete write, so any exception before this point leaves
                    // the result null.
                    savePath = file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            LogUtil.logMessage(e.getMessage());
        } finally {
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly(fos);
        }

        return savePath;
    }

    /**
     * Quality steps down in three tiers by how far over the limit the data is. For example, with
     * maxLength 10,000: 120,000 bytes (over 10x) goes from 100 to 70; 60,000 (over 5x) goes to 50;
     * 15,000 goes to 40. The loop also ends at quality 0, even if the data is still too large.
     */
    public static byte[] compressBitmapToBytes(final Bitmap bmp, final int maxLength, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }

        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 压缩bitmap到outputstream
        int baosLength = baos.size();
        while (baosLength > maxLength && quality > 0) {
            // 三档压缩
            if (baosLength > maxLength * 10) {
                quality -= 30; // 10倍, 减30
            } else if (baosLength > maxLength * 5) {
                quality -= 20; // 5倍, 减20
            } else {
                quality -= 10; // 减10
            }
            // Clamping to 0 lets one final pass encode at the lowest quality, after which the
            // quality > 0 test ends the loop.
            quality = Math.max(quality, 0);

            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            baosLength = baos.size();
        }
        // Recycling comes after the last compress call; callers passing true must not use the
        // bitmap afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        result = baos.toByteArray(); // 压缩好后的数据流保存到byte数组
        IoUtils.closeQuietly(baos);
        return result;
    }

    public static Bitmap downloadBitmap(String photoUrl) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(photoUrl)) {
            InputStream is = null;
            try {
                URL myFileUrl = new URL(photoUrl);
                is = myFileUrl.openStream();
                // available() gives the bytes readable without blocking, not the total size; at 50
                // KB or more the method returns null without decoding.
                if (is.available() >= 50 * 1024) {
                    return bitmap;
                }

                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            } finally {
                IoUtils.closeQuietly(is);
            }
        }

        return bitmap;
    }

    /**
     * Decodes the file twice: once for the bounds only, then the pixels, using RGB_565 at two
     * bytes per pixel to cut memory.
     */
    public static Bitmap decodeSampledBitmap(String filePath, float requstWidth, float reqHeight) {
            int scale = calculateInSampleSize(filePath, requstWidth, reqHeight);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = scale;
            newOpts.inJustDecodeBounds = false;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(filePath, newOpts);
        }

    /**
     * The bounds-only decode fills outWidth and outHeight without allocating pixels. The int cast
     * truncates the scale, so 2.78 becomes a sample size of 2.
     */
    private static int calculateInSampleSize(String filePath, float requstWidth, float reqHeight) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, newOpts);
        int originWidth = newOpts.outWidth;
        int originHeight = newOpts.outHeight;
        double scaleVal = calculateScale(requstWidth, reqHeight, originWidth, originHeight);

        return (int) scaleVal;
    }

    /**
     * For landscape or square images, width is compared with reqHeight and height with
     * requstWidth, and the larger ratio is rounded with rint. For example, 4000x3000 against
     * 1080x1920 gives ratios 2.08 and 2.78, and the result is 3. Portrait ratios are not rounded:
     * 3000x4000 gives 2.78.
     */
    public static double calculateScale(float requstWidth, float reqHeight, float originWidth, float originHeight) {
        double scale = 1.0;
        if (originWidth >= originHeight) {// 横向图或者方图
            float hR = originWidth / reqHeight;
            float wR = originHeight / requstWidth;
            if (hR >= wR) {
                scale = Math.rint(hR);
            } else {
                scale = Math.rint(wR);
            }
        } else {// 竖向图
            float wR = originWidth / requstWidth;
            float hR = originHeight / reqHeight;
            if (wR >= hR) {
                scale = wR;
            } else {
                scale = hR;
            }
        }

        // Non-positive ratios, for example from zero dimensions, fall back to 1, meaning no
        // downsampling.
        if (scale <= 0) {
            scale = 1;
        }
        return scale;
    }

    /**
     * Writes a quality-100 JPEG under a random UUID name with no extension. Returns null for a
     * null or recycled bitmap, when the directory cannot be created, or when writing the file fails.
     */
    public static File saveBitmapToDir(Bitmap bitmap, String targetFileDirPath){
        if (bitmap == null || bitmap.isRecycled()){
            return null;
        }
        File targetFileDir = new File(targetFileDirPath);
        // The JPEG is built in memory before the target file is opened.
        if (targetFileDir.exists() || targetFileDir.mkdirs()){
            File targetFile = new File(targetFileDir, UUID.randomUUID().toString());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFile);
                baos.writeTo(fos);
                baos.flush();
                fos.flush();
            } catch (Exception e) {
                // The stream is closed and nulled so that finally does not close it a second time,
                // and the partial file is deleted.
                LogUtil.logThrowable(e);
                IoUtils.closeQuietly(fos);
                fos = null;
                targetFile.delete();
                return null;
            } finally {
                IoUtils.closeQuietly(baos);
                IoUtils.closeQuietly(fos);
            }
            return targetFile;
        }
        return null;
    }

    public static boolean isBitmapInvalid(Bitmap bitmap){
        return bitmap == null || bitmap.isRecycled();
    }
}
