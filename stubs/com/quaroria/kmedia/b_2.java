// Stand-in for the kmedia player interface under its obfuscated name (com.quaroria.kmedia.b_2, not
// served), with the letter names its callers use; com.quaroria.kmedia.b.b implements it.
package com.quaroria.kmedia;

import android.view.Surface;

import java.io.IOException;

public interface b_2 {
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    /** Paused, also at the end of the file. */
    int STATE_PAUSED = 4;
    int STATE_STOPPED = 5;

    /** Told when the player has prepared its file. */
    interface d {
        void a(b_2 player);
    }

    /** Told when a seek has finished. */
    interface e {
        void a(b_2 player);
    }

    /** setDataSource: sets the file and starts preparing it. */
    void a(String path) throws IOException;

    /** setVolume */
    void a(float left, float right);

    /** the prepared listener */
    void a(d listener);

    /** the seek-complete listener */
    void a(e listener);

    /** setSurface */
    void a(Surface surface);

    /** seekTo: false when the player cannot seek now. */
    boolean a(long position);

    /** start: false when the player cannot play now. */
    boolean b();

    /** pause: false when the player was not playing. */
    boolean c();

    /** the state, one of the STATE_ values */
    int f();

    /** the position in ms */
    long l();

    /** the duration in ms */
    long m();

    /** isPlaying */
    boolean n();

    /** pauses, whatever a subclass does in c() */
    void p();

    /** stop */
    void q();

    /** reset */
    void r();

    /** release */
    void s();

    /** the video width */
    int u();

    /** the video height */
    int v();

    /** the position in ms, as an int */
    int w();
}
