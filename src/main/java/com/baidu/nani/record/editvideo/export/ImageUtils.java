/*
 * Static helpers for image data: they pack Bitmap pixels into NV21 bytes and back, register a file
 * with the media scanner, and pick or check distinct colour points in a mask bitmap.
 * findColorPoints records up to three points with distinct colours. matchColorPoints then checks
 * that the same coordinates in another bitmap still hold mutually distinct colours, so the two
 * work as a pair on one ColorPoint list.
 */
package com.baidu.nani.record.editvideo.export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class ImageUtils {

    /**
     * Writes a full-size Y plane followed by interleaved V,U pairs, one pair per 2x2 block. For
     * width 4 and height 2, bytes 0-7 hold Y, bytes 8 and 9 get V and U from pixel 0, and bytes 10
     * and 11 get them from pixel 2.
     */
    private static void convertArgbToYuv(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int uVPos = frameSize;
        int yIndex = 0;
        int a, R, G, B, Y, U, V;
        int index = 0;
        int yIndex1;
        int uVPos1;
        for(int j = 0; j < height; ++j) {
            for(int i = 0; i < width; ++i) {
                a = (argb[index] & -16777216) >> 24;
                // Each mask and shift pulls one colour byte out of the packed pixel int.
                R = (argb[index] & 16711680) >> 16;
                G = (argb[index] & '\uff00') >> 8;
                B = (argb[index] & 255) >> 0;
                // Fixed-point weights are summed with a rounding term of 128, shifted right by 8,
                // then offset by 16 for Y and by 128 for U and V.
                Y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
                U = (-38 * R - 74 * G + 112 * B + 128 >> 8) + 128;
                V = (112 * R - 94 * G - 18 * B + 128 >> 8) + 128;
                yIndex1 = yIndex + 1;
                // Y is clamped to a byte for every pixel; U and V are clamped only for the pixels
                // that write chroma.
                if(Y < 0) {
                    Y = 0;
                } else if(Y > 255) {
                    Y = 255;
                }

                yuv420sp[yIndex] = (byte)Y;

                // Chroma comes from the top-left pixel of each 2x2 block; index is the running
                // pixel number, which has the same parity as i when width is even.
                if(j % 2 == 0 && index % 2 == 0) {
                    uVPos1 = uVPos + 1;
                    if(V < 0) {
                        V = 0;
                    } else if(V > 255) {
                        V = 255;
                    }
                    yuv420sp[uVPos] = (byte)V;

                    uVPos = uVPos1+1;
                    if(U < 0) {
                        U = 0;
                    } else if(U > 255) {
                        U = 255;
                    }
                    yuv420sp[uVPos1] = (byte)U;
                }

                ++index;
                yIndex = yIndex1;
            }
        }

    }

    /*
     * convert the Bitmap to NV21 format
     */
    public static byte[] toNv21(int reWidth, int reHeight,Bitmap bitmap) {
        byte[] data = null;
        try{
            int[] source = new int[reWidth * reHeight];
            bitmap.getPixels(source, 0, reWidth, 0, 0, reWidth, reHeight);
            // Y takes w*h bytes and the V,U pairs take w*h/2.
            data = new byte[reWidth * reHeight * 3 / 2];
            convertArgbToYuv(data, source, reWidth, reHeight);

        }catch (Exception e){
            e.printStackTrace();
            data = null;
        }
        return data;
    }


    /*
     * convert the Bitmap to NV21 format
     */
    public static byte[] toNv21(Bitmap bitmap) {
        int reWidth = bitmap.getWidth();
        int reHeight = bitmap.getHeight();
        return toNv21(reWidth,reHeight,bitmap);
    }
    /*
     * convert the nv21 to bitmap
     */
    public static Bitmap nv21ToBitmap(byte[] nv21bytes , int w, int h) {
        Bitmap bmp = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            YuvImage image = new YuvImage(nv21bytes, ImageFormat.NV21, w, h, null);
            // Goes through an in-memory JPEG at quality 100 and decodes it back, so the result
            // carries JPEG compression; any Throwable yields null.
            image.compressToJpeg(new Rect(0, 0, w, h), 100, stream);
            ByteArrayInputStream isBm = new ByteArrayInputStream(stream.toByteArray());
            bmp = BitmapFactory.decodeStream(isBm);

            stream.close();

        }catch (Throwable t) {
            t.printStackTrace();
        }
        return bmp;
    }

    /**
     * 把图片添加到相册
     */
    public static void scanFile(Context context, String filePath) {
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File photoFile = new File(filePath);
            Uri fileUri = Uri.fromFile(photoFile);
            mediaScanIntent.setData(fileUri);
            // Asks the media scanner to index the file; any exception is dropped.
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {

        }
    }

    /**
     * 按列扫描，取图片内最先出现的3个不同颜色点及其坐标值
     *
     * @param srcBitmap
     * @return 颜色点列表
     */
    public static ArrayList<ColorPoint> findColorPoints(Bitmap srcBitmap) {
        ArrayList<ColorPoint> colorPoints;
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            colorPoints = new ArrayList<>();
            return colorPoints;
        }

        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        int count = 0;
        SparseArray<ColorPoint> array = new SparseArray<>();
        // Scans column by column, so "first" means the leftmost column, then the topmost pixel. It
        // stops at three distinct colours; a bitmap with fewer colours yields all of them.
        outerloop:
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int color = srcBitmap.getPixel(x, y);
                ColorPoint point = new ColorPoint(x, y);
                point.color = color;
                if (array.get(color) == null) {
                    array.put(color, point);
                    count++;
                }
                if (count == 3) {
                    break outerloop;
                }
            }
        }

        colorPoints = new ArrayList<>();
        // SparseArray keeps its keys sorted, so the list comes out ordered by colour value, not by
        // scan order.
        for (int i = 0; i < array.size(); i++) {
            colorPoints.add(array.valueAt(i));
        }

        return colorPoints;
    }

    /**
     * 检查 bitmap 坐标对应 3个颜色值
     *
     * @param bitmap      maskBitmap
     * @param colorPoints 坐标
     * @return true：各坐标都在 bitmap 内且对应颜色值互不相同 false：其他情况
     */
    public static boolean matchColorPoints(Bitmap bitmap, ArrayList<ColorPoint> colorPoints) {
        boolean b = false;

        if (colorPoints == null
                || colorPoints.size() == 0
                || bitmap == null
                || bitmap.isRecycled()) {
            return b;
        }

        SparseArray<ColorPoint> array = new SparseArray<>();
        for (ColorPoint point : colorPoints) {
            int x = point.x;
            int y = point.y;
            if (x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
                return b;
            }
            int color = bitmap.getPixel(x, y);
            if (array.get(color) == null) {
                // Each point's color is overwritten with the bitmap's value as it is visited, even
                // if a later point then fails. Colours are compared only with each other, not with
                // the ones recorded earlier.
                point.color = color;
                array.put(color, point);
                continue;
            }
            return b;
        }

        b = true;
        return b;
    }

    /**
     * 颜色点位置信息
     */
    public static class ColorPoint {
        public int x;//颜色点坐标 x
        public int y;//颜色点坐标 y
        public int color;//坐标点颜色值

        public ColorPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
