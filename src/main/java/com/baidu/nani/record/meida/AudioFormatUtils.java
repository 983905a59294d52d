/*
 * Decodes the first audio track of a file into 16-bit little-endian interleaved PCM held in
 * PcmData, changes that PCM's rate, sample size or channel count, reduces it to a loudness list,
 * or encodes it back to AAC. decode and encode both run the MediaCodec loop of feeding input
 * buffers and draining output buffers until a buffer with the end-of-stream flag comes out. encode
 * keeps its AAC samples in an EncodedAudio instead of writing them, because a muxer needs the
 * track format before it starts and that format only appears during encoding. writeEncoded and
 * MediaProcessor.mix therefore encode first, then add the track, start the muxer and write.
 * selectTrack is shared with MediaProcessor, which also does the work of extractAudio.
 */
package com.baidu.nani.record.meida;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Reading, converting and writing the sound of media files: formats, 16-bit PCM decoding, sample
 * rate, depth and channel conversion, AAC encoding and the loudness curve the rhythm views draw.
 */
public final class AudioFormatUtils {
    /**
     * The rate the recorder records the microphone at.
     */
    public static final int SAMPLE_RATE = 44100;
    /**
     * The MIME type for AAC, used both to create the encoder and to build the format it is
     * configured with.
     */
    private static final String AAC_MIME = "audio/mp4a-latm";
    /**
     * Each dequeue waits at most 10,000 µs (10 ms), so the codec loops keep alternating between
     * feeding input and draining output instead of blocking on one side.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * One loudness value per this many milliseconds of sound.
     */
    private static final int WAVE_WINDOW_MS = 10;

    private AudioFormatUtils() {
    }

    /**
     * The sound format of a file's first audio track.
     */
    public static class AudioFormatData {
        public int sampleRate;
        public int channels;
        /**
         * getAudioFormat only sets the rate and channel count, so bitDepth stays at this default
         * of 16 and needsBitDepthConvert is false for every format it returns.
         */
        public int bitDepth = 16;

        /**
         * True when the rate is not the one the recorder uses, so the sound must be resampled to
         * be joined with a recording.
         */
        public boolean needsResample() {
            return sampleRate != SAMPLE_RATE;
        }

        /**
         * True when the samples are not 16-bit, the depth everything is joined at.
         */
        public boolean needsBitDepthConvert() {
            return bitDepth != 16;
        }

        /**
         * True when the sound is not stereo, the channel count everything is joined at.
         */
        public boolean needsChannelConvert() {
            return channels != 2;
        }
    }

    /**
     * Decoded 16-bit PCM, channels interleaved, little-endian.
     */
    public static class PcmData {
        public byte[] data;
        public int sampleRate;
        public int channels;
        public long durationUs;
    }

    /**
     * Null when the file cannot be read or has no audio.
     */
    public static AudioFormatData getAudioFormat(String path) {
        // The extractor is released in the finally block on every path, including the early
        // return; read errors and runtime failures while reading the track format both give null
        // rather than an exception.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = selectTrack(extractor, "audio/");
            if (track < 0) {
                return null;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            AudioFormatData data = new AudioFormatData();
            data.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            data.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            return data;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    /**
     * True when all formats are known and equal in rate, channels and depth.
     */
    public static boolean isFormatMatch(AudioFormatData[] formats) {
        // A null or empty array, or a null first entry, counts as no match. Every entry, the first
        // included, is compared with formats[0], so two files at 44100 Hz stereo 16-bit match
        // while 44100 Hz and 48000 Hz do not.
        if (formats == null || formats.length == 0 || formats[0] == null) {
            return false;
        }
        for (AudioFormatData f : formats) {
            if (f == null || f.sampleRate != formats[0].sampleRate || f.channels != formats[0].channels
                    || f.bitDepth != formats[0].bitDepth) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, so "audio/"
     * matches "audio/mp4a-latm"; -1 when none does. MediaProcessor uses it too.
     */
    static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Decodes the first audio track between startMs and endMs (endMs below 0: to the end).
     */
    public static PcmData decode(String path, long startMs, long endMs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(path);
            int track = selectTrack(extractor, "audio/");
            if (track < 0) {
                throw new IOException("no audio in " + path);
            }
            // The extractor only returns samples of selected tracks, so selection has to come
            // before seeking and reading.
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            PcmData pcm = new PcmData();
            pcm.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            pcm.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // Seeking goes to the sync sample at or before startMs, so decoding may begin early;
            // the surplus is cut off later when each output chunk is trimmed. A start of 0 or
            // below reads from the beginning.
            if (startMs > 0) {
                extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // Negative starts are treated as 0; a negative endMs becomes Long.MAX_VALUE so the end
            // checks never fire.
            long startUs = Math.max(0, startMs) * 1000;
            long endUs = endMs < 0 ? Long.MAX_VALUE : endMs * 1000;
            // Every output sample is taken to be 2 bytes, so a frame is 2 bytes per channel, 4 for
            // stereo.
            int bytesPerFrame = 2 * pcm.channels;
            while (true) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        // Input stops at the first sample that starts after endUs, or when the
                        // extractor has nothing left; an empty buffer with the end-of-stream flag
                        // tells the decoder no more is coming. A sample that begins before endUs
                        // but runs past it is still decoded and trimmed on output.
                        if (size < 0 || extractor.getSampleTime() > endUs) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // The decoder's output rate or channel count can differ from the container's, so
                // the values read from the track are replaced here and the frame size recomputed
                // before later chunks are trimmed.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = decoder.getOutputFormat();
                    pcm.sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    pcm.channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    bytesPerFrame = 2 * pcm.channels;
                } else if (outIndex >= 0) {
                    ByteBuffer buffer = decoder.getOutputBuffer(outIndex);
                    if (info.size > 0 && buffer != null) {
                        byte[] chunk = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(chunk);
                        // Only the part inside [start, end) is kept.
                        long chunkUs = chunk.length / bytesPerFrame * 1000000L / pcm.sampleRate;
                        int from = 0;
                        int to = chunk.length;
                        if (info.presentationTimeUs < startUs) {
                            // Bytes to skip at the chunk's start, in whole frames: a chunk at 0 µs
                            // with startUs 10000 at 44100 Hz stereo skips 10000 * 44100 / 1000000
                            // = 441 frames, 1764 bytes.
                            from = (int) ((startUs - info.presentationTimeUs) * pcm.sampleRate / 1000000L) * bytesPerFrame;
                        }
                        if (info.presentationTimeUs + chunkUs > endUs) {
                            // Cuts where endUs falls inside the chunk, again rounded down to whole
                            // frames.
                            to = (int) ((endUs - info.presentationTimeUs) * pcm.sampleRate / 1000000L) * bytesPerFrame;
                        }
                        // Clamped so 0 <= from <= to <= chunk.length; a chunk lying wholly before
                        // the start or after the end writes nothing.
                        from = Math.max(0, Math.min(from, chunk.length));
                        to = Math.max(from, Math.min(to, chunk.length));
                        out.write(chunk, from, to - from);
                    }
                    // The buffer has to be released before the decoder can reuse it; the loop ends
                    // only when the decoder emits a buffer carrying the end-of-stream flag.
                    decoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            pcm.data = out.toByteArray();
            // Duration from the kept bytes: 176400 bytes of 44100 Hz stereo is 44100 frames,
            // 1000000 µs.
            pcm.durationUs = pcm.data.length / (2L * pcm.channels) * 1000000L / pcm.sampleRate;
            return pcm;
        } finally {
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                    // not started
                }
                // Release runs whether or not stop succeeded, so the codec is freed even when
                // configure or start failed.
                decoder.release();
            }
            extractor.release();
        }
    }

    /**
     * Encodes PCM to AAC into a new track of the (not yet started) muxer; returns what to write
     * once the muxer starts: the track's format and its samples. Use writeEncoded for a whole file.
     */
    public static EncodedAudio encode(PcmData pcm) throws IOException {
        // The AAC encoder gets the PCM's own rate and channel count, the LC profile and 128000
        // bit/s.
        MediaFormat format = MediaFormat.createAudioFormat(AAC_MIME, pcm.sampleRate, pcm.channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        MediaCodec encoder = MediaCodec.createEncoderByType(AAC_MIME);
        EncodedAudio result = new EncodedAudio();
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int position = 0;
            int bytesPerFrame = 2 * pcm.channels;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(in);
                        buffer.clear();
                        // Only whole frames that fit the input buffer are copied, capped by the
                        // PCM still left: 4098 free bytes for stereo gives 4096. When nothing is
                        // left, size is 0 and the end-of-stream flag is sent.
                        int size = Math.min(buffer.remaining() / bytesPerFrame * bytesPerFrame, pcm.data.length - position);
                        // Each buffer's timestamp is the frames already queued over the rate: at
                        // position 176400 of 44100 Hz stereo that is 44100 frames, 1000000 µs.
                        // Empty PCM sends end-of-stream with the very first buffer.
                        long ptsUs = position / bytesPerFrame * 1000000L / pcm.sampleRate;
                        if (size <= 0) {
                            encoder.queueInputBuffer(in, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(pcm.data, position, size);
                            position += size;
                            encoder.queueInputBuffer(in, 0, size, ptsUs, 0);
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // This output format is what the muxer track is later added with;
                    // result.format stays null if it never arrives.
                    result.format = encoder.getOutputFormat();
                } else if (outIndex >= 0) {
                    ByteBuffer buffer = encoder.getOutputBuffer(outIndex);
                    // Codec-config buffers are not kept as samples; only media data with a
                    // non-zero size goes into the result.
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0 && buffer != null) {
                        byte[] sample = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(sample);
                        result.add(sample, info.presentationTimeUs);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            try {
                encoder.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            encoder.release();
        }
        // Without an output format the samples could not be given a muxer track, so this is
        // treated as an error.
        if (result.format == null) {
            throw new IOException("the encoder gave no format");
        }
        return result;
    }

    /**
     * AAC samples ready to be muxed.
     */
    public static class EncodedAudio {
        public MediaFormat format;
        /**
         * samples and times are parallel lists: entry i of times is the presentation time of entry
         * i of samples.
         */
        final java.util.List<byte[]> samples = new java.util.ArrayList<>();
        final java.util.List<Long> times = new java.util.ArrayList<>();

        void add(byte[] sample, long timeUs) {
            samples.add(sample);
            times.add(timeUs);
        }

        /**
         * The muxer must already be started with track added from format; each sample is written
         * with the key-frame flag and its stored time.
         */
        void writeTo(MediaMuxer muxer, int track) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < samples.size(); i++) {
                byte[] sample = samples.get(i);
                info.set(0, sample.length, times.get(i), MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeSampleData(track, ByteBuffer.wrap(sample), info);
            }
        }
    }

    /**
     * Writes PCM as an AAC .m4a file.
     */
    public static void writeEncoded(PcmData pcm, String outPath) throws IOException {
        // Encoding runs to completion before the muxer exists, because addTrack needs the
        // encoder's output format and has to come before start.
        EncodedAudio audio = encode(pcm);
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int track = muxer.addTrack(audio.format);
            muxer.start();
            audio.writeTo(muxer, track);
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    /**
     * Linear resampling of 16-bit PCM to another rate, keeping the channels.
     */
    public static byte[] resamplePcm(byte[] data, int channels, int fromRate, int toRate) {
        // The same array comes back when the rates match or either rate is not positive.
        if (fromRate == toRate || fromRate <= 0 || toRate <= 0) {
            return data;
        }
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int frames = data.length / (2 * channels);
        // The frame count is scaled through a long to avoid overflow: 44100 frames at 44100 Hz
        // going to 48000 Hz gives 48000 frames.
        int outFrames = (int) ((long) frames * toRate / fromRate);
        ByteBuffer out = ByteBuffer.allocate(outFrames * 2 * channels).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < outFrames; i++) {
            // Output frame i reads source position i * fromRate / toRate and blends the two
            // neighbouring frames by its fraction: for 44100 to 48000 Hz, frame 1 sits at 0.91875,
            // so it is s0 + (s1 - s0) * 0.91875. i1 is capped at the last frame, which at the end
            // just repeats that frame.
            double src = (double) i * fromRate / toRate;
            int i0 = (int) src;
            int i1 = Math.min(i0 + 1, frames - 1);
            double t = src - i0;
            for (int c = 0; c < channels; c++) {
                short s0 = in.getShort((i0 * channels + c) * 2);
                short s1 = in.getShort((i1 * channels + c) * 2);
                out.putShort((short) Math.round(s0 + (s1 - s0) * t));
            }
        }
        return out.array();
    }

    /**
     * Writes the sound of srcPath, resampled from fromRate to toRate, as AAC to dstPath.
     */
    public static boolean resample(String srcPath, String dstPath, int fromRate, int toRate) {
        try {
            PcmData pcm = decode(srcPath, 0, -1);
            // The rate the decoder reported is used as the source rate; fromRate only stands in
            // when that is not positive. The new rate is stored so the encoder is configured with
            // it. A failure in decoding, resampling or writing gives false.
            pcm.data = resamplePcm(pcm.data, pcm.channels, pcm.sampleRate > 0 ? pcm.sampleRate : fromRate, toRate);
            pcm.sampleRate = toRate;
            writeEncoded(pcm, dstPath);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Changes the bytes per sample (1, 2 or 4) of little-endian PCM; null when unchanged.
     */
    public static byte[] convertBitDepth(int fromBytes, int toBytes, byte[] data) {
        // Returning null rather than the input when nothing changes means callers must fall back
        // to the original array themselves.
        if (fromBytes == toBytes || data == null) {
            return null;
        }
        // Trailing bytes that do not make a whole sample are dropped.
        int samples = data.length / fromBytes;
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocate(samples * toBytes).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            double value;
            // Each sample is first scaled to about -1..1: 8-bit is unsigned around 128, 32-bit and
            // 16-bit are signed, and any size other than 1 or 4 is read as 16-bit. For example
            // 16-bit 16384 is 0.5, which becomes 8-bit Math.round(63.5) + 128 = 192.
            if (fromBytes == 1) {
                value = ((data[i] & 0xff) - 128) / 128.0;
            } else if (fromBytes == 4) {
                value = in.getInt(i * 4) / 2147483648.0;
            } else {
                value = in.getShort(i * 2) / 32768.0;
            }
            // Output sizes other than 1 or 4 are written as 16-bit.
            if (toBytes == 1) {
                out.put((byte) (Math.round(value * 127) + 128));
            } else if (toBytes == 4) {
                out.putInt((int) Math.round(value * 2147483647.0));
            } else {
                out.putShort((short) Math.round(value * 32767));
            }
        }
        return out.array();
    }

    /**
     * Mono to stereo copies the sample; stereo to mono averages; null when unchanged.
     */
    public static byte[] convertChannels(int fromChannels, int toChannels, int bytesPerSample, byte[] data) {
        // Only 16-bit samples are handled; any other size, like equal channel counts or null data,
        // gives null.
        if (fromChannels == toChannels || data == null || bytesPerSample != 2) {
            return null;
        }
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int frames = data.length / (2 * fromChannels);
        ByteBuffer out = ByteBuffer.allocate(frames * 2 * toChannels).order(ByteOrder.LITTLE_ENDIAN);
        for (int f = 0; f < frames; f++) {
            // The frame's channels are summed in an int and averaged to one mono value: left 1000
            // and right 3000 give 2000.
            int sum = 0;
            for (int c = 0; c < fromChannels; c++) {
                sum += in.getShort((f * fromChannels + c) * 2);
            }
            short mono = (short) (sum / fromChannels);
            for (int c = 0; c < toChannels; c++) {
                // For a multi-channel source, output channels that exist in it are copied and the
                // rest get the mono average; a mono source fills every output channel with its one
                // sample; a single output channel always gets the average.
                short value = c < fromChannels && fromChannels > 1 ? in.getShort((f * fromChannels + c) * 2) : mono;
                out.putShort(toChannels == 1 ? mono : value);
            }
        }
        return out.array();
    }

    /**
     * Fills values with the loudness of the sound between startMs and endMs (endMs below 0: to
     * the end), one value (the largest sample, 0..32767) per 10 ms. fromEnd reads it backwards.
     */
    public static void readWaveValues(String path, String uuid, long startMs, long endMs, boolean fromEnd,
                                      List<Short> values) throws IOException {
        PcmData pcm = decode(path, startMs, endMs);
        ByteBuffer in = ByteBuffer.wrap(pcm.data).order(ByteOrder.LITTLE_ENDIAN);
        // The window counts interleaved samples, not frames: 44100 Hz stereo gives 44100 * 10 /
        // 1000 * 2 = 882, so one second makes 100 values. The floor of 1 keeps the loop below
        // advancing at very low rates.
        int samplesPerWindow = Math.max(1, pcm.sampleRate * WAVE_WINDOW_MS / 1000 * pcm.channels);
        int samples = pcm.data.length / 2;
        for (int start = 0; start < samples; start += samplesPerWindow) {
            int max = 0;
            for (int i = start; i < Math.min(samples, start + samplesPerWindow); i++) {
                // The absolute value is taken as an int so -32768 becomes 32768, which the clamp
                // then brings to 32767.
                max = Math.max(max, Math.abs((int) in.getShort(i * 2)));
            }
            values.add((short) Math.min(max, Short.MAX_VALUE));
        }
        // Values are appended to whatever the list already holds, and the whole list, earlier
        // entries included, is reversed.
        if (fromEnd) {
            java.util.Collections.reverse(values);
        }
    }

    public static void extractWaveform(String path, String uuid, long startMs, long endMs, boolean fromEnd,
                                       List<Short> values) throws IOException {
        readWaveValues(path, uuid, startMs, endMs, fromEnd, values);
    }

    public static void readWaveData(String path, long startMs, long endMs, boolean fromEnd, List<Short> values)
            throws IOException {
        readWaveValues(path, null, startMs, endMs, fromEnd, values);
    }

    /**
     * Copies the audio track of a video into its own .m4a file.
     */
    public static boolean extractAudio(String videoPath, String outPath) {
        // Copies just the first audio track of the whole video without re-encoding; a result code
        // of 0 counts as success.
        return MediaProcessor.getInstance().remux(outPath, false, true,
                new MediaProcessor.Source(videoPath, 0, -1)).code == 0;
    }
}
