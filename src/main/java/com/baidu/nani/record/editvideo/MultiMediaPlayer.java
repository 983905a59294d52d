/*
 * Plays an ordered list of segments, each a start-to-end range of a video file, as one continuous
 * timeline. setPlayList creates one SegmentPlayer per distinct file, fills in each entry's size,
 * rotation, offset and next link, and starts a 10 ms timer. The prepared callback unlocks seekTo
 * and play once every file's player has prepared. seekTo and findPlayDataAt map a timeline
 * position to an entry and a position in its file, and the timer's main-thread check moves on to
 * the next entry, loops or completes when the current entry reaches its end. release and reset
 * tear down every player and the timer, so setPlayList must run again before further playback.
 */
package com.baidu.nani.record.editvideo;

import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.record.localvideo.MediaInfo;
import com.baidu.nani.record.localvideo.MediaInfoParser;
import com.baidu.nani.record.magicmusic.util.MagicMusicPathUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quaroria.kmedia.b_2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class MultiMediaPlayer {
    /**
     * Registered on each new SegmentPlayer by getOrCreatePlayer. Entries that share a file share
     * that file's player, so the latch counts files, not entries.
     */
    private b_2.d internalPreparedListener = new b_2.d() {
        @Override
        public void a(b_2 mp) {
            preparedLatch.countDown();
            // Each distinct file's player counts down once, and only the last one to prepare gets
            // past this check. prepared is set here whether or not a PreparedListener is set, so
            // seekTo and play work either way.
            if (preparedLatch.getCount() == 0) {
                prepared = true;
                // Detaches the surface from whatever player was current before preparing finished,
                // so only the first entry's player holds it afterwards.
                if (currentPlayer != null) {
                    currentPlayer.a((Surface) null);
                }
                if (!ListUtils.isListEmpty(playDataList)) {
                    currentData = playDataList.get(0);
                    currentPlayer = mediaPlayers.get(currentData.videoPath);
                    if (currentPlayer != null) {
                        currentPlayer.a(surface);
                        updateVideoSize();
                        if (preparedListener != null) {
                            preparedListener.onPrepared(MultiMediaPlayer.this);
                        }
                    }
                }
            }
        }
    };

    /**
     * Entry and player that seekTo, play and getCurrentPosition work against. Both are null until
     * preparation finishes and after reset, and currentData is cleared by the timer to force a
     * player switch.
     */
    private volatile SegmentPlayer currentPlayer;
    private volatile VideoPlayData currentData;
    private List<VideoPlayData> playDataList;
    /**
     * Created in setPlayList with a count equal to the number of distinct file players.
     */
    private CountDownLatch preparedLatch;
    /**
     * Sum of end - start over the entries that got a player, in the same units as start and end.
     * seekTo clamps to it.
     */
    private int totalDuration;

    private boolean prepared = false;
    private boolean playing;
    private boolean completed = false;
    private boolean released = false;
    private boolean looping;

    /**
     * Stored so that players created later by getOrCreatePlayer start with the last volume given
     * to setVolume.
     */
    private float volumeLeft;
    private float volumeRight;

    private Timer timer;
    private TimerTask progressTask;
    private Surface surface;

    private PreparedListener preparedListener;
    private PlayStateListener playStateListener;
    private CompletionListener completionListener;
    private LoopListener loopListener;
    private VideoSizeChangedListener videoSizeChangedListener;
    /**
     * Keyed by videoPath in insertion order, one player per distinct file.
     */
    private LinkedHashMap<String, SegmentPlayer> mediaPlayers;

    public MultiMediaPlayer() {
    }

    public void setVideoSizeChangedListener(VideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setPlayList(List<VideoPlayData> playList) {
        if (!released) {
            // Tears down the previous list's players and timer. release sets released, and it is
            // cleared below only when the new list is non-empty, so an empty list leaves the
            // player released.
            release();
        }
        cancelTimers();
        if (ListUtils.isListEmpty(playList)) {
            LogUtil.debug("MultiMediaPlayer", "empty data source!!!");
            return;
        }
        playDataList = playList;
        totalDuration = 0;
        prepared = false;
        completed = false;
        released = false;

        mediaPlayers = new LinkedHashMap<>();

        VideoPlayData previous = null;
        int curDur = 0;

        for (int i = 0; i < playDataList.size(); ++i) {
            VideoPlayData current = playDataList.get(i);
            // Null entries and entries whose file is missing (or, below, cannot be opened) get no
            // offset and no next link, but they stay in playDataList.
            if (current == null || !FileUtils.isFileExists(current.videoPath)) {
                LogUtil.debug("MultiMediaPlayer", "invalid play data");
                continue;
            }

            // When several entries use one file, only the first creates a player; later entries
            // still get metadata and an offset.
            if (!mediaPlayers.containsKey(current.videoPath)) {
                SegmentPlayer mediaPlayer = getOrCreatePlayer(current);
                if (mediaPlayer == null) {
                    continue;
                }
                mediaPlayers.put(current.videoPath, mediaPlayer);
            }

            // Metadata is read for every valid entry, repeated files included. A missing value
            // parses to 0, which updateVideoSize reports as-is and getVideoWidth/getVideoHeight
            // treat as absent.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(current.videoPath);
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            int rotationInt = ParseUtils.parseIntOrDefault(rotation, 0);
            int widthInt = ParseUtils.parseIntOrDefault(width, 0);
            int heightInt = ParseUtils.parseIntOrDefault(height, 0);
            current.rotation = rotationInt;
            current.width = widthInt;
            current.height = heightInt;

            // Offsets are cumulative: entries [start 0, end 3000] and [start 1000, end 4000] get
            // offsets 0 and 3000, and totalDuration becomes 6000.
            current.offset = curDur;
            int duration = current.end - current.start;
            curDur += duration;

            if (previous != null) {
                previous.next = current;
            }

            current.next = null;
            previous = current;

            totalDuration += duration;
        }

        preparedLatch = new CountDownLatch(mediaPlayers.size());

        timer = new Timer();
        // Runs on the Timer thread and only posts the real check to the main handler, so playback
        // state and listeners are touched on the main thread.
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // A released player stops its own task, so a stale timer does not keep posting.
                if (released) {
                    cancel();
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (!playing) {
                            return;
                        }
                        if (currentPlayer == null || currentData == null) {
                            return;
                        }
                        long crt = currentPlayer.l();
                        // The entry is finished when the player's l() reaches the entry's end or
                        // isAtEnd holds. The check is skipped mid-seek so a seek into the tail is
                        // not mistaken for the end.
                        if ((crt >= currentData.end || currentPlayer.isAtEnd()) && !currentPlayer.isSeeking()) {
                            currentPlayer.c();
                            VideoPlayData next = null;
                            // Last entry in the chain: with looping on, playback restarts at the
                            // first entry; otherwise it stops, marks completed and notifies both
                            // listeners.
                            if (currentData.next == null) {
                                if (looping) {
                                    next = playDataList.get(0);
                                    if (loopListener != null) {
                                        loopListener.onLoop(MultiMediaPlayer.this);
                                    }
                                } else {
                                    playing = false;
                                    completed = true;
                                    if (completionListener != null) {
                                        completionListener.onCompletion(MultiMediaPlayer.this);
                                    }
                                    if (playStateListener != null) {
                                        playStateListener.onPlayStateChanged(MultiMediaPlayer.this);
                                    }
                                }
                            } else {
                                next = currentData.next;
                            }
                            if (next != null) {
                                // Clearing currentData makes seekTo take its file-change branch
                                // even when the next entry uses the same file. The player is then
                                // rebound to the surface and the size listener fires.
                                currentData = null;
                                // Set so that seekTo, which calls play or pause according to
                                // isPlaying, resumes playback in the next entry.
                                playing = true;
                                // The +1 matters because findPlayDataAt includes both ends: with
                                // offsets 0 and 3000, position 3000 still falls in the first
                                // entry, and 3001 reaches the second.
                                seekTo(next.offset + 1);
                            }
                        }
                    }
                });
            }
        };
        // First run is immediate, then every 10 ms until cancelTimers or the released check stops
        // it.
        timer.schedule(progressTask, 0l, 10l);
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Reports the current entry's metadata size, not the player's, after setting currentPlayer
     * from mediaPlayers if it is still null.
     */
    private void updateVideoSize() {
        if (currentData != null) {
            if (currentPlayer == null) {
                currentPlayer = mediaPlayers.get(currentData.videoPath);
            }
            if (videoSizeChangedListener != null) {
                int w = currentData.width;
                int h = currentData.height;
                //根据旋转，宽高需要交换
                if (currentData.rotation == 90 || currentData.rotation == 270) {
                    int tmp = w;
                    w = h;
                    h = tmp;
                }
                videoSizeChangedListener.onVideoSizeChanged(this, w,
                        h);
            }
        }
    }

    /**
     * Ignored until every player has prepared. Position is in timeline units, clamped to [0,
     * getDuration()], and clears completed.
     */
    public void seekTo(int position) {
        if (!prepared) {
            return;
        }
        if (position < 0) {
            position = 0;
        }
        if (position > getDuration()) {
            position = getDuration();
        }
        completed = false;
        VideoPlayData data = null;
        boolean fileChanged = false;
        data = findPlayDataAt(position);
        // A switch is needed when nothing is current or the target entry uses another file. If no
        // entry covers the position while one is current, currentData simply becomes null below
        // and no player is moved.
        if (currentData == null || (currentData != null && data != null && !currentData.videoPath.equals(data.videoPath))) {
            //此段需要一个新的player
            //释放前一段
            if (currentPlayer != null) {
                currentPlayer.c();
                currentPlayer.a((Surface) null);
            }
            currentData = data;
            if (currentData == null) {
                return;
            }
            currentPlayer = mediaPlayers.get(currentData.videoPath);
            if (currentPlayer == null) {
                return;
            }
            currentPlayer.a(surface);
            fileChanged = true;
        }
        currentData = data;
        if (currentData != null) {
            // Maps timeline to file position: for the entry with offset 3000 and start 1000,
            // seekTo(3001) asks the player for 1001.
            currentPlayer.a(position - currentData.offset + currentData.start);
            // Keeps the previous play state across the seek: playing resumes via play(), otherwise
            // pause() runs and notifies the state listener.
            if (isPlaying() && !currentPlayer.n()) {
                play();
            } else {
                pause();
            }
        }
        if (fileChanged) {
            updateVideoSize();
        }
    }

    /**
     * Returns the first non-null entry whose [offset, offset + end - start] range contains the
     * position, ends included, so a shared boundary belongs to the earlier entry.
     */
    private VideoPlayData findPlayDataAt(int position) {
        if (!ListUtils.isListEmpty(playDataList)) {
            for (VideoPlayData videoPlayData : playDataList) {
                if (videoPlayData != null && position >= videoPlayData.offset && position <= videoPlayData.offset + (videoPlayData.end - videoPlayData.start)) {
                    return videoPlayData;
                }
            }
        }
        return null;
    }

    /**
     * Ignored until prepared. With no current entry it starts from the first list entry; the state
     * listener fires only when currentPlayer.n() is false.
     */
    public void play() {
        if (!prepared) {
            return;
        }
        playing = true;
        if (currentData == null) {
            currentData = playDataList.get(0);
            currentPlayer = mediaPlayers.get(currentData.videoPath);
            updateVideoSize();
        }
        if (!currentPlayer.n()) {
            // Rebinds when the player's last surface differs from the shared one, for example
            // after setSurface or after another player held it.
            if (currentPlayer.getSurface() == null || currentPlayer.getSurface() != surface) {
                currentPlayer.a(surface);
            }
            currentPlayer.b();
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(this);
            }
        }
    }

    /**
     * Keeps currentData and currentPlayer, so a later play() resumes the same entry.
     */
    public void pause() {
        playing = false;
        if (currentPlayer != null) {
            currentPlayer.c();
        }
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(this);
        }
    }

    public int getDuration() {
        return totalDuration;
    }

    /**
     * Applies to every existing player and is stored for players created afterwards.
     */
    public void setVolume(float v1, float v2) {
        if (mediaPlayers != null) {
            Iterator<Map.Entry<String, SegmentPlayer>> it = mediaPlayers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SegmentPlayer> entry = it.next();
                entry.getValue().a(v1, v2);
            }
        }
        volumeLeft = v1;
        volumeRight = v2;
    }

    /**
     * Stored so that players bound later by seekTo or play use it; only the current player is
     * rebound now.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (currentPlayer != null) {
            currentPlayer.a(surface);
        }
    }

    /**
     * Timeline position = offset + l() - start: with offset 3000, start 1000 and l() at 1500, the
     * result is 3500. Returns 0 when nothing is current.
     */
    public int getCurrentPosition() {
        int ret = 0;
        if (currentData != null && currentPlayer != null) {
            try {
                ret = (int) ((currentData.offset + currentPlayer.l()) - currentData.start);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return ret;
    }


    /**
     * Defaults to true when no entry is current.
     */
    public boolean isOriginal() {
        if (currentData != null && currentPlayer != null) {
            return currentData.isOriginal;
        }
        return true;
    }

    /**
     * Calls p() on every file's player, not only the current one, and leaves playing and the
     * listeners untouched.
     */
    public void pauseAllPlayers() {
        Iterator<Map.Entry<String, SegmentPlayer>> it = mediaPlayers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SegmentPlayer> entry = it.next();
            if (entry == null || !(entry.getValue() instanceof SegmentPlayer)) {
                continue;
            }
            entry.getValue().p();
        }
    }

    /**
     * Detaches the surface from every player and calls q() on each. prepared, currentData and
     * currentPlayer are kept.
     */
    public void stopPlayback() {
        playing = false;
        if (mediaPlayers != null) {
            Iterator<Map.Entry<String, SegmentPlayer>> it = mediaPlayers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SegmentPlayer> entry = it.next();
                entry.getValue().a((Surface) null);
                entry.getValue().q();
            }
        }
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(this);
        }
    }

    /**
     * Idempotent through released. Clearing prepared makes play and seekTo no-ops until
     * setPlayList prepares a new list.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        prepared = false;
        if (mediaPlayers != null && mediaPlayers.size() > 0) {
            Iterator<Map.Entry<String, SegmentPlayer>> it = mediaPlayers.entrySet().iterator();
            while (it.hasNext()) {
                try {
                    Map.Entry<String, SegmentPlayer> entry = it.next();
                    entry.getValue().a((Surface) null);
                    entry.getValue().s();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
        cancelTimers();
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why setPlayList always creates a new
     * one.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    /**
     * Clears the current entry and player before release, so no accessor keeps using a torn-down
     * player.
     */
    public void reset() {
        prepared = false;
        if (mediaPlayers != null) {
            Iterator<Map.Entry<String, SegmentPlayer>> it = mediaPlayers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SegmentPlayer> entry = it.next();
                entry.getValue().r();
                entry.getValue().a((Surface) null);
            }
        }
        currentPlayer = null;
        currentData = null;
        //保证释放了所有player
        release();
    }

    /**
     * An IOException while setting up the player is logged, the player is released and null is
     * returned.
     */
    private SegmentPlayer getOrCreatePlayer(VideoPlayData data) {
        // Returns the existing player for the file when present. Otherwise it creates one, sets
        // its source and the stored volume, and registers the shared prepared listener.
        SegmentPlayer mediaPlayer;

        if (mediaPlayers.containsKey(data.videoPath)) {
            mediaPlayer = mediaPlayers.get(data.videoPath);
        } else {
            mediaPlayer = new SegmentPlayer();
            try {
                if (!FileUtils.isFileExists(data.videoPath)) {
                    LogUtil.debug("MultiMediaPlayer", "no file");
                }
                mediaPlayer.a(data.videoPath);
                mediaPlayer.a(volumeLeft, volumeRight);
                mediaPlayer.a(internalPreparedListener);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                mediaPlayer.s();
                mediaPlayer = null;
            }
        }
        return mediaPlayer;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Returns the current player's w(), or 0 when none is current.
     */
    public int getPlayerPosition() {
        return currentPlayer != null ? currentPlayer.w() : 0;
    }

    public void setLoopListener(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    /**
     * Prefers the player's u() when non-zero, then the entry's metadata width, then 0.
     */
    public int getVideoWidth() {
        return currentPlayer != null && currentPlayer.u() != 0 ? currentPlayer.u() :
                (currentData != null && currentData.width != 0 ? currentData.width : 0);
    }

    public int getVideoHeight() {
        return currentPlayer != null && currentPlayer.v() != 0 ? currentPlayer.v() :
                (currentData != null && currentData.height != 0 ? currentData.height : 0);
    }

    /**
     * Player for one file that remembers its surface and holds back a start requested during a
     * seek until the callback registered in its constructor clears the seek.
     */
    class SegmentPlayer extends com.quaroria.kmedia.b.b implements b_2.e {
        private Surface surface;
        /**
         * Set when b() is called mid-seek; the callback then starts playback, and c() cancels it.
         */
        private boolean playPending;
        private boolean seeking;

        public SegmentPlayer() {
            super(NaniApplication2.getAppContext());
            // Registers itself as the b_2.e listener, so its own a(b_2) below receives that
            // callback.
            a((b_2.e) this);
        }

        @Override
        public boolean a(long l) {
            // Skips a seek when the player is already at its end and the target is not before l(),
            // and reports success without marking a seek.
            if (isAtEnd() && l >= l()) {
                seeking = false;
                return true;
            }
            seeking = true;
            // Targets below 50 are snapped to 0.
            if (l < 50) {
                l = 0;
            }
            return super.a(l);
        }

        public Surface getSurface() {
            return surface;
        }

        @Override
        public void a(Surface surface) {
            this.surface = surface;
            super.a(surface);
        }

        @Override
        public void a(b_2 mp) {
            // Ends the seek and carries out a start that b() deferred while it was in progress.
            seeking = false;
            if (playPending) {
                super.b();
            }
        }

        @Override
        public boolean b() {
            // while a seek is in progress, defer the start until the seek completes
            if (seeking && f() != 3) {
                playPending = true;
                return true;
            }
            return super.b();
        }

        @Override
        public boolean c() {
            // Clearing the pending flag keeps a deferred start from firing after a pause.
            playPending = false;
            return super.c();
        }

        public boolean isSeeking() {
            return seeking;
        }

        /**
         * True when l() is within 200 of m() and f() reports state 4.
         */
        public boolean isAtEnd() {
            return l() >= m() - 200 &&
                    f() == 4;
        }
    }

    public interface LoopListener {
        void onLoop(MultiMediaPlayer multiMediaPlayer);
    }

    public interface PlayStateListener {
        void onPlayStateChanged(MultiMediaPlayer multiMediaPlayer);
    }

    public interface VideoSizeChangedListener {
        void onVideoSizeChanged(MultiMediaPlayer multiMediaPlayer, int width, int height);
    }

    public interface PreparedListener {
        void onPrepared(MultiMediaPlayer multiMediaPlayer);
    }

    public interface CompletionListener {
        void onCompletion(MultiMediaPlayer multiMediaPlayer);
    }

    /**
     * One timeline entry: a [start, end] range of videoPath. setPlayList fills in width, height,
     * rotation, offset and next.
     */
    public static class VideoPlayData implements Parcelable, Serializable {
        public String videoPath;
        public int width;
        public int height;
        public int rotation;
        /**
         * Timeline position where this entry begins, the sum of the lengths of the valid entries
         * before it.
         */
        public int offset;
        public int start;
        public int end;
        public int insertIndex;
        /**
         * Next valid entry in playback order, null for the last one; the timer follows it to
         * advance.
         */
        public VideoPlayData next;
        public boolean isOriginal;
        public String material_id;

        public VideoPlayData(String videoPath, int start, int end, boolean isOriginal) {
            super();
            this.videoPath = videoPath;
            this.start = start;
            this.end = end;
            this.isOriginal = isOriginal;
        }

        public void setInsertIndex(int insertIndex) {
            this.insertIndex = insertIndex;
        }

        public void setMaterialId(String material_id) {
            this.material_id = material_id;
        }

        /**
         * Builds the entries in reverse order, mirroring each range within the original file's
         * duration. Entries become new objects, so offset and next are left for setPlayList.
         */
        public static ArrayList<VideoPlayData> reversePlayDataList(List<VideoPlayData> dataList, boolean reverse) {
            ArrayList<VideoPlayData> ret = new ArrayList<>();
            for (VideoPlayData data : dataList) {
                if (data == null) {
                    continue;
                }
                MediaInfo mediaInfo = MediaInfoParser.parse(MagicMusicPathUtils.getOriginalPath(data
                        .videoPath));
                int duration = (int) mediaInfo.getDuration();
                String filePath = reverse ? MagicMusicPathUtils.getReversePath(data.videoPath) :
                        MagicMusicPathUtils.getOriginalPath(data.videoPath);
                // Mirror example: with duration 10000, entries [0, 3000] and [5000, 8000] become
                // [7000, 10000] and [2000, 5000]. Each is added at index 0, so the result is
                // [2000, 5000] then [7000, 10000].
                VideoPlayData reverseData = new VideoPlayData(filePath, duration - data.end, duration - data
                        .start, data.isOriginal);
                reverseData.setInsertIndex(data.insertIndex);
                reverseData.setMaterialId(data.material_id);
                ret.add(0, reverseData);
            }
            return ret;

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.videoPath);
            dest.writeInt(this.offset);
            dest.writeInt(this.start);
            dest.writeInt(this.end);
            // next is written as a nested Parcelable, so parceling one entry also parcels the
            // whole chain after it.
            dest.writeParcelable(this.next, flags);
            dest.writeByte(this.isOriginal ? (byte) 1 : (byte) 0);
            dest.writeInt(this.insertIndex);
            dest.writeInt(this.rotation);
        }

        protected VideoPlayData(Parcel in) {
            this.videoPath = in.readString();
            this.offset = in.readInt();
            this.start = in.readInt();
            this.end = in.readInt();
            this.next = in.readParcelable(VideoPlayData.class.getClassLoader());
            this.isOriginal = in.readByte() != 0;
            this.insertIndex = in.readInt();
            this.rotation = in.readInt();
        }

        public static final Creator<VideoPlayData> CREATOR = new Creator<VideoPlayData>() {
            @Override
            public VideoPlayData createFromParcel(Parcel source) {
                return new VideoPlayData(source);
            }

            @Override
            public VideoPlayData[] newArray(int size) {
                return new VideoPlayData[size];
            }
        };
    }
}
