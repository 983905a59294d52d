package com.baidu.nani.corelib.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Quiet close helpers: errors are logged instead of thrown.
 */
public class IoUtils {
    /**
     * Closes 'closeable', logging any error. Does nothing if 'closeable' is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                LogUtil.error(e.getMessage());
            }
        }
    }

    /**
     * Closes 'cursor', logging any exception. Does nothing if 'cursor' is null.
     */
    public static void closeQuietly(Cursor cursor) {
        // Java picks the most specific overload. A Cursor argument lands here, and any Exception
        // is logged.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogUtil.error(e.getMessage());
            }
        }
    }

    /**
     * Closes 'stream', logging any IOException. Does nothing if 'stream' is null.
     */
    public static void closeQuietly(InputStream inStream) {
        // InputStream arguments resolve here rather than to the Closeable overload, so runtime
        // exceptions from close() propagate.
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                LogUtil.error(e.getMessage());
            }
        }
    }

    /**
     * Closes 'outStream', logging any IOException. Does nothing if 'outStream' is null.
     */
    public static void closeQuietly(OutputStream outStream) {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                LogUtil.error(e.getMessage());
            }
        }
    }

    /**
     * Closes 'writer', logging any IOException. Does nothing if 'writer' is null.
     */
    public static void closeQuietly(Writer writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                LogUtil.error(e.getMessage());
            }
        }
    }

    /**
     * Closes 'reader', logging any IOException. Does nothing if 'reader' is null.
     */
    public static void closeQuietly(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                LogUtil.error(e.getMessage());
            }
        }
    }

    /**
     * Any Exception from closing the database is logged, not thrown.
     */
    public static void closeQuietly(SQLiteDatabase sqldb) {
        if (sqldb != null) {
            try {
                sqldb.close();
            } catch (Exception e) {
                LogUtil.error(e.getMessage());
            }
        }
    }

    /**
     * Calls release() rather than close(). Failures are logged with their stack trace.
     */
    public static void releaseQuietly(MediaMetadataRetriever retriever) {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }
}
