package com.baidu.nani.record.gif;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes an animated GIF from a stretch of a video: frames are taken with MediaMetadataRetriever,
 * shrunk by the split count and written as GIF89a with a fixed 3-3-2 colour palette, looping
 * forever. The work runs on its own thread; the listener hears progress (0 to 100) and the result
 * on the main thread. A failed run deletes the half-written file.
 */
public class GifMaker {

    public interface Listener {
        void onSuccess();

        void onFailed();

        void onProgress(int progress);
    }

    private final String videoPath;
    private final String gifPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int frameDelay = 100;
    private int splitCount = 1;

    public GifMaker(String videoPath, String gifPath) {
        this.videoPath = videoPath;
        this.gifPath = gifPath;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Time between frames in milliseconds.
     */
    public void setFrameDelay(int frameDelay) {
        this.frameDelay = Math.max(10, frameDelay);
    }

    /**
     * The video's width and height are divided by this (4 makes a 720-wide video 180 wide).
     */
    public void setSplitCount(int splitCount) {
        this.splitCount = Math.max(1, splitCount);
    }

    /**
     * @param startUs    where the GIF begins in the video, in microseconds
     * @param durationUs how much of the video it covers, in microseconds
     * @param frameRate  frames taken per second of video
     */
    public void start(final long startUs, final long durationUs, final int frameRate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = make(startUs, durationUs, Math.max(1, frameRate));
                if (!ok) {
                    new File(gifPath).delete();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (ok) {
                                listener.onSuccess();
                            } else {
                                listener.onFailed();
                            }
                        }
                    }
                });
            }
        }, "GifMaker").start();
    }

    private boolean make(long startUs, long durationUs, int frameRate) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        OutputStream out = null;
        try {
            retriever.setDataSource(videoPath);
            int frameCount = (int) Math.max(1, durationUs * frameRate / 1000000L);
            long stepUs = 1000000L / frameRate;
            int written = 0;
            int width = 0;
            int height = 0;
            for (int i = 0; i < frameCount; i++) {
                Bitmap frame = retriever.getFrameAtTime(startUs + i * stepUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    continue;
                }
                if (out == null) {
                    width = Math.max(1, frame.getWidth() / splitCount);
                    height = Math.max(1, frame.getHeight() / splitCount);
                    out = new BufferedOutputStream(new FileOutputStream(gifPath));
                    writeHeader(out, width, height);
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                writeFrame(out, scaled, width, height);
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
                written++;
                postProgress((i + 1) * 100 / frameCount);
            }
            if (out == null || written == 0) {
                return false;
            }
            out.write(0x3b);
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // the retriever is discarded either way
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more can be written
                }
            }
        }
    }

    private void postProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /**
     * Logical screen with a global 256-colour table (3 bits red, 3 green, 2 blue) and the
     * NETSCAPE2.0 block that loops the animation forever.
     */
    private static void writeHeader(OutputStream out, int width, int height) throws IOException {
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(out, width);
        writeShort(out, height);
        out.write(0xf7); // global table, 8 bits of colour resolution, 256 entries
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            out.write(((i >> 5) & 0x7) * 255 / 7);
            out.write(((i >> 2) & 0x7) * 255 / 7);
            out.write((i & 0x3) * 255 / 3);
        }
        out.write(new byte[]{0x21, (byte) 0xff, 0x0b});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
    }

    private void writeFrame(OutputStream out, Bitmap bitmap, int width, int height) throws IOException {
        out.write(new byte[]{0x21, (byte) 0xf9, 0x04, 0x00});
        writeShort(out, frameDelay / 10);
        out.write(0);
        out.write(0);
        out.write(0x2c);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, width);
        writeShort(out, height);
        out.write(0);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            indices[i] = (byte) ((((c >> 16) & 0xff) >> 5) << 5 | (((c >> 8) & 0xff) >> 5) << 2 | ((c & 0xff) >> 6));
        }
        out.write(8);
        writeSubBlocks(out, lzw(indices, 8));
        out.write(0);
    }

    /**
     * GIF's variable-length LZW: codes start at minCodeSize + 1 bits and grow to 12; the table is
     * cleared when it fills.
     */
    static byte[] lzw(byte[] data, int minCodeSize) {
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int[] table = new int[1 << 20];
        java.util.Arrays.fill(table, -1);
        int codeSize = minCodeSize + 1;
        int next = end + 1;
        int bitBuf = 0;
        int bitCount = 0;
        // emit clear
        bitBuf |= clear << bitCount;
        bitCount += codeSize;
        int prefix = -1;
        for (byte b : data) {
            int k = b & 0xff;
            if (prefix < 0) {
                prefix = k;
                continue;
            }
            int key = (prefix << 8) | k;
            int found = table[key];
            if (found >= 0) {
                prefix = found;
                continue;
            }
            bitBuf |= prefix << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                bytes.write(bitBuf & 0xff);
                bitBuf >>>= 8;
                bitCount -= 8;
            }
            if (next < 4096) {
                table[key] = next++;
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                bitBuf |= clear << bitCount;
                bitCount += codeSize;
                while (bitCount >= 8) {
                    bytes.write(bitBuf & 0xff);
                    bitBuf >>>= 8;
                    bitCount -= 8;
                }
                java.util.Arrays.fill(table, -1);
                codeSize = minCodeSize + 1;
                next = end + 1;
            }
            prefix = k;
        }
        if (prefix >= 0) {
            bitBuf |= prefix << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                bytes.write(bitBuf & 0xff);
                bitBuf >>>= 8;
                bitCount -= 8;
            }
            // the decoder adds an entry after this code, so the end code may need one more bit
            if (next >= (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
        }
        bitBuf |= end << bitCount;
        bitCount += codeSize;
        while (bitCount > 0) {
            bytes.write(bitBuf & 0xff);
            bitBuf >>>= 8;
            bitCount -= 8;
        }
        return bytes.toByteArray();
    }

    private static void writeSubBlocks(OutputStream out, byte[] data) throws IOException {
        for (int pos = 0; pos < data.length; pos += 255) {
            int len = Math.min(255, data.length - pos);
            out.write(len);
            out.write(data, pos, len);
        }
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
