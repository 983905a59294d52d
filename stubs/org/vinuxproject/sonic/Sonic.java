// Stand-in for the Sonic speed changer's Android wrapper (org.vinuxproject.sonic, not served), with the
// members its callers use: setSpeed, putBytes, availableBytes and receiveBytes.
// It time-stretches 16-bit little-endian interleaved PCM by overlap-add of Hann-windowed frames, which
// changes the duration by 1/speed and keeps the pitch.
package org.vinuxproject.sonic;

import java.util.Arrays;

public class Sonic {
    private final int channels;
    /** Frames per window (about 40 ms) and the output hop (half a window). */
    private final int windowFrames;
    private final int hopFrames;
    private final float[] window;
    private float speed = 1f;

    private short[] input = new short[0];
    private int inputFrames;
    private double inputPosition;
    private final float[] overlap;
    private final byte[] pendingBytes;
    private int pendingCount;

    private byte[] output = new byte[0];
    private int outputCount;

    public Sonic(int sampleRate, int channels) {
        this.channels = channels;
        hopFrames = Math.max(16, sampleRate / 50);
        windowFrames = hopFrames * 2;
        window = new float[windowFrames];
        for (int frame = 0; frame < windowFrames; frame++) {
            // A periodic Hann window: two copies half a window apart add up to exactly 1.
            window[frame] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * frame / windowFrames));
        }
        overlap = new float[windowFrames * channels];
        pendingBytes = new byte[2 * channels];
    }

    /** 2 plays twice as fast (half the samples out), 0.5 half as fast. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Writes length bytes of PCM; a partial frame is kept for the next write. */
    public void putBytes(byte[] bytes, int length) {
        int frameBytes = 2 * channels;
        int index = 0;
        while (pendingCount > 0 && pendingCount < frameBytes && index < length) {
            pendingBytes[pendingCount++] = bytes[index++];
        }
        if (pendingCount == frameBytes) {
            appendFrames(pendingBytes, 0, 1);
            pendingCount = 0;
        }
        int frames = (length - index) / frameBytes;
        appendFrames(bytes, index, frames);
        index += frames * frameBytes;
        while (index < length) {
            pendingBytes[pendingCount++] = bytes[index++];
        }
        process();
    }

    /** The number of processed bytes ready to read. */
    public int availableBytes() {
        return outputCount;
    }

    /** Reads up to length processed bytes into bytes; returns how many were read. */
    public int receiveBytes(byte[] bytes, int length) {
        int count = Math.min(length, outputCount);
        System.arraycopy(output, 0, bytes, 0, count);
        System.arraycopy(output, count, output, 0, outputCount - count);
        outputCount -= count;
        return count;
    }

    private void appendFrames(byte[] bytes, int offset, int frames) {
        int samples = frames * channels;
        int needed = (inputFrames + frames) * channels;
        if (input.length < needed) {
            short[] grown = new short[Math.max(needed, input.length * 2)];
            System.arraycopy(input, 0, grown, 0, inputFrames * channels);
            input = grown;
        }
        int base = inputFrames * channels;
        for (int sample = 0; sample < samples; sample++) {
            int at = offset + 2 * sample;
            input[base + sample] = (short) ((bytes[at] & 0xff) | (bytes[at + 1] << 8));
        }
        inputFrames += frames;
    }

    private void process() {
        if (speed == 1f) {
            // Nothing to stretch: the samples pass through as they are.
            writeOutput(input, 0, inputFrames * channels);
            inputFrames = 0;
            return;
        }
        double analysisHop = hopFrames * (double) speed;
        while ((int) inputPosition + windowFrames <= inputFrames) {
            int start = (int) inputPosition * channels;
            for (int frame = 0; frame < windowFrames; frame++) {
                for (int channel = 0; channel < channels; channel++) {
                    int sample = frame * channels + channel;
                    overlap[sample] += input[start + sample] * window[frame];
                }
            }
            // The first hop of the overlap now has both of its windows added in: emit it.
            short[] ready = new short[hopFrames * channels];
            for (int sample = 0; sample < ready.length; sample++) {
                float value = overlap[sample];
                ready[sample] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
            }
            writeOutput(ready, 0, ready.length);
            System.arraycopy(overlap, ready.length, overlap, 0, overlap.length - ready.length);
            Arrays.fill(overlap, overlap.length - ready.length, overlap.length, 0f);

            inputPosition += analysisHop;
            // At speeds above 2 a hop can pass the buffered input; the rest is skipped from later input.
            int consumed = Math.min((int) inputPosition, inputFrames);
            System.arraycopy(input, consumed * channels, input, 0, (inputFrames - consumed) * channels);
            inputFrames -= consumed;
            inputPosition -= consumed;
        }
    }

    private void writeOutput(short[] samples, int offset, int count) {
        int needed = outputCount + 2 * count;
        if (output.length < needed) {
            byte[] grown = new byte[Math.max(needed, output.length * 2)];
            System.arraycopy(output, 0, grown, 0, outputCount);
            output = grown;
        }
        for (int sample = 0; sample < count; sample++) {
            short value = samples[offset + sample];
            output[outputCount++] = (byte) value;
            output[outputCount++] = (byte) (value >> 8);
        }
    }
}
