// Stand-in for the kmedia player under its obfuscated name (com.quaroria.kmedia.b.b, not served): plays
// one file through android.media.MediaPlayer; setting the file starts preparing it at once.
package com.quaroria.kmedia.b;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.quaroria.kmedia.b_2;

import java.io.IOException;

public class b implements b_2 {
    private final MediaPlayer player = new MediaPlayer();
    private int state = STATE_IDLE;
    private d preparedListener;
    private e seekCompleteListener;

    public b(Context context) {
        player.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            if (preparedListener != null) {
                preparedListener.a(this);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.a(this);
            }
        });
        player.setOnCompletionListener(mp -> state = STATE_PAUSED);
        player.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            return true;
        });
    }

    @Override
    public void a(String path) throws IOException {
        player.setDataSource(path);
        state = STATE_PREPARING;
        player.prepareAsync();
    }

    @Override
    public void a(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void a(d listener) {
        preparedListener = listener;
    }

    @Override
    public void a(e listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void a(Surface surface) {
        player.setSurface(surface);
    }

    private boolean isReady() {
        return state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED;
    }

    @Override
    public boolean a(long position) {
        if (!isReady()) {
            return false;
        }
        player.seekTo((int) position);
        return true;
    }

    @Override
    public boolean b() {
        if (!isReady()) {
            return false;
        }
        player.start();
        state = STATE_PLAYING;
        return true;
    }

    @Override
    public boolean c() {
        if (state != STATE_PLAYING) {
            return false;
        }
        player.pause();
        state = STATE_PAUSED;
        return true;
    }

    @Override
    public int f() {
        return state;
    }

    @Override
    public long l() {
        return isReady() ? player.getCurrentPosition() : 0;
    }

    @Override
    public long m() {
        return isReady() ? player.getDuration() : 0;
    }

    @Override
    public boolean n() {
        return state == STATE_PLAYING && player.isPlaying();
    }

    @Override
    public void p() {
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    @Override
    public void q() {
        if (isReady()) {
            player.stop();
            state = STATE_STOPPED;
        }
    }

    @Override
    public void r() {
        player.reset();
        state = STATE_IDLE;
    }

    @Override
    public void s() {
        player.release();
        state = STATE_IDLE;
    }

    @Override
    public int u() {
        return isReady() ? player.getVideoWidth() : 0;
    }

    @Override
    public int v() {
        return isReady() ? player.getVideoHeight() : 0;
    }

    @Override
    public int w() {
        return (int) l();
    }
}
