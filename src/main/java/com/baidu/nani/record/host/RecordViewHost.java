package com.baidu.nani.record.host;

/**
 * A part of the record screen that may take the back key first.
 */
public interface RecordViewHost {
    /**
     * True when this part is showing and has handled the back key itself, so the screen must not
     * close.
     */
    boolean isShowing();
}
