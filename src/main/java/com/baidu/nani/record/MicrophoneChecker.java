package com.baidu.nani.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class MicrophoneChecker {

    public static boolean isRecordAvailable() {
        // Only a probe that actually read audio (1) counts as available. A recorder that never
        // reached the recording state (-1) reports unavailable.
        return probeRecordState() == 1;
    }

    /**
     * Returns -2 when recording fails or reads nothing, -1 when recording did not start, 1 when audio was read.
     */
    private static int probeRecordState() {
        int recordState;
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize < 0) {
            return -2;
        }
        short[] buffer = new short[bufferSize];
        AudioRecord audioRecord = null;
        try {
            // The recorder buffer is 100 times the minimum size, while the probe read fills only
            // one minimum-sized buffer.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 100);
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return -2;
        }
        // Every branch below stops and releases the recorder before returning.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recordState = -1;
            if (audioRecord != null) {
                stopQuietly(audioRecord);
                audioRecord.release();
            }
        } else if (audioRecord.read(buffer, 0, buffer.length) <= 0) {
            recordState = -2;
            if (audioRecord != null) {
                stopQuietly(audioRecord);
                audioRecord.release();
            }
        } else {
            recordState = 1;
            if (audioRecord != null) {
                stopQuietly(audioRecord);
                audioRecord.release();
            }
        }
        return recordState;
    }

    /**
     * Stop errors are swallowed so that release still runs afterwards.
     */
    private static void stopQuietly(AudioRecord audioRecord) {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Throwable th) {
            }
        }
    }
}
