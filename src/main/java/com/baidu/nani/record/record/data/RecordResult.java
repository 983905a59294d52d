/*
 * Immutable pairing of a MediaResult with a final output path, both set once in the constructor.
 */
package com.baidu.nani.record.record.data;

import com.baidu.nani.record.meida.MediaResult;

public class RecordResult {
    public final MediaResult multimediaResult;
    public final String finalPath;

    public RecordResult(MediaResult multimediaResult, String finalPath) {
        this.multimediaResult = multimediaResult;
        this.finalPath = finalPath;
    }
}
