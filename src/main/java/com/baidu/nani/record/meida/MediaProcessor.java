/*
 * Copies MP4 tracks through MediaExtractor and MediaMuxer without re-encoding, and rebuilds the
 * sound when volumes or music change. remux is the common path: for each Source it opens a
 * TrackCopy per wanted kind, adds one muxer track per kind using the first format found, starts
 * the muxer, and copies the sources in order with a running time offset so each follows the
 * previous. mix instead decodes sound to PCM through AudioFormatUtils, scales and sums it, encodes
 * it to AAC and writes it beside a copied video track. The methods returning MediaResult give code
 * 0 on success and 1 with the exception message on failure, catching IOException and, apart from
 * copyVideo, runtime exceptions.
 */
package com.baidu.nani.record.meida;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins, cuts and remixes MP4 files: tracks are copied sample by sample (no re-encoding) where
 * possible; sound whose volume or mix changes is decoded, mixed and encoded to AAC again.
 */
public final class MediaProcessor {
    /**
     * There are no instance fields, so the one shared instance carries no state between calls.
     */
    private static final MediaProcessor INSTANCE = new MediaProcessor();
    /**
     * Size of the buffer copyTo reads each sample into, 1 MiB.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private MediaProcessor() {
    }

    public static MediaProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * A part [startMs, endMs) of a file; endMs below 0 runs to the end.
     */
    public static class Source {
        /**
         * Times stay in milliseconds here; TrackCopy.open turns them into µs.
         */
        final String path;
        final long startMs;
        final long endMs;

        public Source(String path, long startMs, long endMs) {
            this.path = path;
            this.startMs = startMs;
            this.endMs = endMs;
        }
    }

    /**
     * The format of the file's video track, or null when it has none or cannot be read.
     */
    public MediaFormat getVideoInfo(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = AudioFormatUtils.selectTrack(extractor, "video/");
            return track < 0 ? null : extractor.getTrackFormat(track);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    /**
     * Plays the files one after another in a new file. withAudio false leaves the sound out.
     */
    public MediaResult concatVideos(List<String> paths, String outPath, boolean withAudio) {
        // A null or empty list fails with code 1 before any file is opened.
        if (paths == null || paths.isEmpty()) {
            return new MediaResult(1, "no input");
        }
        Source[] sources = new Source[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            sources[i] = new Source(paths.get(i), 0, -1);
        }
        // Every file is taken whole, picture included, and remux copies them one after another.
        return remux(outPath, true, withAudio, sources);
    }

    /**
     * The picture of videoPath with the sound of audioPath from audioStartMs on, as long as the
     * video.
     */
    public MediaResult combineVideoAudio(String videoPath, String audioPath, String outPath, long audioStartMs) {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Only the first video track is used; without one the result is code 1.
            TrackCopy video = TrackCopy.open(videoPath, "video/", 0, -1);
            if (video == null) {
                return new MediaResult(1, "no video in " + videoPath);
            }
            // Audio is read for the video's length: a 15000 ms video with audioStartMs 3000 takes
            // audio from 3000 to 18000 ms. The length comes from the video's KEY_DURATION and is 0
            // when that key is absent, which leaves no audio samples to copy.
            long durationMs = video.durationUs() / 1000;
            TrackCopy audio = TrackCopy.open(audioPath, "audio/", audioStartMs, audioStartMs + durationMs);
            int videoTrack = muxer.addTrack(video.format);
            // An audio file with no audio track leaves the output with picture only.
            int audioTrack = audio == null ? -1 : muxer.addTrack(audio.format);
            muxer.start();
            // Both tracks start at offset 0 and each is re-timed from its first sample read, so
            // that audio sample plays with the first frame.
            video.copyTo(muxer, videoTrack, 0);
            if (audio != null) {
                audio.copyTo(muxer, audioTrack, 0);
            }
            muxer.stop();
            return new MediaResult(0, "");
        } catch (IOException | RuntimeException e) {
            return new MediaResult(1, String.valueOf(e.getMessage()));
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * The sound of srcPath from startMs, durationMs long, alone in a new file.
     */
    public MediaResult clipAudio(String srcPath, String outPath, long startMs, long durationMs) {
        // A negative durationMs reads to the end; otherwise the window is [startMs, startMs +
        // durationMs), e.g. 5000 and 15000 give 5000..20000 ms.
        return remux(outPath, false, true, new Source(srcPath, startMs, durationMs < 0 ? -1 : startMs + durationMs));
    }

    /**
     * The music between startMs and endMs (endMs below 0: to the end) in a new file.
     */
    public boolean clipMusic(String musicPath, String outPath, long startMs, long endMs) {
        // The same copy as clipAudio, taking an end time instead of a length and reporting success
        // as a boolean.
        return remux(outPath, false, true, new Source(musicPath, startMs, endMs)).code == 0;
    }

    public MediaResult copyVideo(String srcPath, String outPath) {
        // A plain byte copy of the file; both streams are closed by try-with-resources, and read
        // returns -1 at the end, stopping the loop.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(outPath)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new MediaResult(0, "");
        } catch (IOException e) {
            return new MediaResult(1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Writes the video again, picture and sound unchanged.
     */
    public MediaResult processVideo(String srcPath, String outPath) {
        return remux(outPath, true, true, new Source(srcPath, 0, -1));
    }

    /**
     * The video with its sound at volume (0 silent, 1 as recorded); 0 leaves the sound out.
     */
    public MediaResult setVolume(String videoPath, float volume, String outPath) {
        // A volume of 0 or below drops the original sound altogether, giving a file with picture
        // only.
        return mix(videoPath, volume, null, 0, outPath);
    }

    public MediaResult adjustOriginVolume(String videoPath, float volume, String outPath) {
        return mix(videoPath, volume, null, 0, outPath);
    }

    /**
     * The video with the music laid under it at musicVolume, mixed with its own sound at
     * originVolume when hasOriginMusic.
     */
    public MediaResult mixMusicTrack(String videoPath, String musicPath, String outPath, boolean hasOriginMusic,
                                     float originVolume, float musicVolume) {
        // Without hasOriginMusic the origin volume becomes 0, so only the music is heard.
        return mix(videoPath, hasOriginMusic ? originVolume : 0f, musicPath, musicVolume, outPath);
    }

    private MediaResult mix(String videoPath, float originVolume, String musicPath, float musicVolume, String outPath) {
        MediaMuxer muxer = null;
        try {
            TrackCopy video = TrackCopy.open(videoPath, "video/", 0, -1);
            if (video == null) {
                return new MediaResult(1, "no video in " + videoPath);
            }
            // Both sounds are decoded only up to the video's length so the new sound track does
            // not outlast the picture.
            long durationMs = video.durationUs() / 1000;
            AudioFormatUtils.PcmData mixed = null;
            // The format check skips videos with no audio track, for which decode would throw.
            if (originVolume > 0 && AudioFormatUtils.getAudioFormat(videoPath) != null) {
                mixed = AudioFormatUtils.decode(videoPath, 0, durationMs);
                // Scaling changes the decoded bytes in place.
                scale(mixed.data, originVolume);
            }
            if (musicPath != null && musicVolume > 0) {
                AudioFormatUtils.PcmData music = AudioFormatUtils.decode(musicPath, 0, durationMs);
                if (mixed == null) {
                    // With no original sound, the music alone is scaled and keeps its own rate and
                    // channel count.
                    mixed = music;
                    scale(mixed.data, musicVolume);
                } else {
                    // The music is brought to the original's channel count and rate so its bytes
                    // line up with the original's sample for sample; convertChannels gives null
                    // when nothing changes, and the music's own bytes are used then.
                    byte[] converted = AudioFormatUtils.convertChannels(music.channels, mixed.channels, 2, music.data);
                    byte[] samples = AudioFormatUtils.resamplePcm(converted != null ? converted : music.data,
                            mixed.channels, music.sampleRate, mixed.sampleRate);
                    // Mixing covers only the shorter of the two: original sound beyond the music
                    // stays as it was, and music beyond the original is dropped.
                    addScaled(mixed.data, samples, musicVolume);
                }
            }
            // No audio track is written when there is nothing to mix or the mix is empty.
            AudioFormatUtils.EncodedAudio audio = mixed == null || mixed.data.length == 0 ? null : AudioFormatUtils.encode(mixed);
            // The muxer is created only after encoding, because the audio track needs the
            // encoder's output format before start.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = muxer.addTrack(video.format);
            int audioTrack = audio == null ? -1 : muxer.addTrack(audio.format);
            muxer.start();
            video.copyTo(muxer, videoTrack, 0);
            if (audio != null) {
                audio.writeTo(muxer, audioTrack);
            }
            muxer.stop();
            return new MediaResult(0, "");
        } catch (IOException | RuntimeException e) {
            return new MediaResult(1, String.valueOf(e.getMessage()));
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Each 16-bit sample is multiplied and clipped: 20000 at 0.5 gives 10000, at 2 gives 40000,
     * clipped to 32767. A trailing odd byte is left alone.
     */
    private static void scale(byte[] pcm, float volume) {
        ByteBuffer buffer = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            buffer.putShort(i, clip(buffer.getShort(i) * volume));
        }
    }

    /**
     * Adds source, scaled by volume, into target and clips: 30000 plus 10000 at 0.5 gives 35000,
     * clipped to 32767.
     */
    private static void addScaled(byte[] target, byte[] source, float volume) {
        ByteBuffer t = ByteBuffer.wrap(target).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer s = ByteBuffer.wrap(source).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i + 1 < Math.min(target.length, source.length); i += 2) {
            t.putShort(i, clip(t.getShort(i) + s.getShort(i) * volume));
        }
    }

    /**
     * Rounds to the nearest int, then clamps to -32768..32767 before narrowing, so large values
     * saturate instead of wrapping around.
     */
    private static short clip(float value) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(value)));
    }

    /**
     * Copies the picture and/or sound of the sources, one after another, into outPath. Track
     * formats come from the first source that has each kind.
     */
    MediaResult remux(String outPath, boolean withVideo, boolean withAudio, Source... sources) {
        MediaMuxer muxer = null;
        try {
            List<TrackCopy[]> copies = new ArrayList<>();
            MediaFormat videoFormat = null;
            MediaFormat audioFormat = null;
            for (Source source : sources) {
                // A source lacking the wanted kind of track gives null there and contributes
                // nothing of that kind.
                TrackCopy video = withVideo ? TrackCopy.open(source.path, "video/", source.startMs, source.endMs) : null;
                TrackCopy audio = withAudio ? TrackCopy.open(source.path, "audio/", source.startMs, source.endMs) : null;
                // Later sources' samples go into the same track even when their own format
                // differs.
                if (videoFormat == null && video != null) {
                    videoFormat = video.format;
                }
                if (audioFormat == null && audio != null) {
                    audioFormat = audio.format;
                }
                copies.add(new TrackCopy[]{video, audio});
            }
            // The call fails only when no source has any wanted track.
            if (videoFormat == null && audioFormat == null) {
                return new MediaResult(1, "nothing to copy");
            }
            // The output's parent directories are created when missing.
            File parent = new File(outPath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Tracks have to be added before start; a kind no source has gets no track.
            int videoTrack = videoFormat == null ? -1 : muxer.addTrack(videoFormat);
            int audioTrack = audioFormat == null ? -1 : muxer.addTrack(audioFormat);
            muxer.start();
            // offsetUs is where the next source starts, and each source advances it by the longer
            // of its video and audio lengths: a 30 fps video ending at 2966666 µs gives 2999999,
            // audio ending at 2976000 µs at 44100 Hz gives 2999219, so the next source starts at
            // 2999999. A source with neither track leaves it unchanged.
            long offsetUs = 0;
            for (TrackCopy[] pair : copies) {
                long lengthUs = 0;
                if (pair[0] != null && videoTrack >= 0) {
                    lengthUs = Math.max(lengthUs, pair[0].copyTo(muxer, videoTrack, offsetUs));
                }
                if (pair[1] != null && audioTrack >= 0) {
                    lengthUs = Math.max(lengthUs, pair[1].copyTo(muxer, audioTrack, offsetUs));
                }
                offsetUs += lengthUs;
            }
            muxer.stop();
            return new MediaResult(0, "");
        } catch (IOException | RuntimeException e) {
            return new MediaResult(1, String.valueOf(e.getMessage()));
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * One track of one file, read between two times.
     */
    static class TrackCopy {
        final String path;
        final int track;
        final MediaFormat format;
        /**
         * Both in µs; endUs is Long.MAX_VALUE for an open end.
         */
        final long startUs;
        final long endUs;

        private TrackCopy(String path, int track, MediaFormat format, long startUs, long endUs) {
            this.path = path;
            this.track = track;
            this.format = format;
            this.startUs = startUs;
            this.endUs = endUs;
        }

        /**
         * Null when the file has no track of that kind.
         */
        static TrackCopy open(String path, String mimePrefix, long startMs, long endMs) throws IOException {
            // This extractor only reads the track format and is then released; copyTo opens the
            // file again for the samples.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                int track = AudioFormatUtils.selectTrack(extractor, mimePrefix);
                if (track < 0) {
                    return null;
                }
                return new TrackCopy(path, track, extractor.getTrackFormat(track), Math.max(0, startMs) * 1000,
                        endMs < 0 ? Long.MAX_VALUE : endMs * 1000);
            } finally {
                extractor.release();
            }
        }

        long durationUs() {
            // The window's length from the container's duration: 10000000 µs with startUs 2000000
            // and an open end gives 8000000; a missing duration or a start past the end gives 0.
            long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            return Math.max(0, Math.min(duration, endUs) - startUs);
        }

        /**
         * Writes the samples, re-timed to start at offsetUs; returns the length written.
         */
        long copyTo(MediaMuxer muxer, int muxerTrack, long offsetUs) throws IOException {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                extractor.selectTrack(track);
                // Seeks to the sync sample at or before the start, so the first sample written is
                // one a decoder can start from, even if that means beginning a little before
                // startUs.
                if (startUs > 0) {
                    extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                }
                ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long firstUs = -1;
                long lastUs = 0;
                while (true) {
                    // The same buffer is refilled at offset 0 for each sample; size < 0 means the
                    // track has no more samples.
                    int size = extractor.readSampleData(buffer, 0);
                    long timeUs = extractor.getSampleTime();
                    if (size < 0 || timeUs >= endUs) {
                        break;
                    }
                    // Times are measured from the first sample read, which after the seek may
                    // precede startUs, so the copy starts at exactly offsetUs.
                    if (firstUs < 0) {
                        firstUs = timeUs;
                    }
                    lastUs = timeUs - firstUs;
                    // Sync samples from the extractor are marked as key frames for the muxer.
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    info.set(0, size, offsetUs + lastUs, flags);
                    muxer.writeSampleData(muxerTrack, buffer, info);
                    extractor.advance();
                }
                // The length is the last sample's relative time plus one frame gap, so the next
                // source starts after the last frame rather than on top of it; 0 when nothing was
                // read.
                return firstUs < 0 ? 0 : lastUs + frameGapUs();
            } finally {
                extractor.release();
            }
        }

        /**
         * The length of one frame: 1000000 / 30 = 33333 µs at 30 fps; for sound, 1024 samples,
         * e.g. 23219 µs at 44100 Hz; 0 when the format has neither key. Math.max(1, ...) keeps a
         * rate of 0 from dividing by zero.
         */
        private long frameGapUs() {
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                return 1000000L / Math.max(1, format.getInteger(MediaFormat.KEY_FRAME_RATE));
            }
            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                return 1024 * 1000000L / Math.max(1, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
            }
            return 0;
        }
    }
}
