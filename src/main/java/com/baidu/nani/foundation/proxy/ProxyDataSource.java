/*
 * Streams one HTTP resource through java.net connections, starting at any offset. seek must be
 * called first. It opens a connection, requests a byte range, works out the total length and skips
 * forward when the server sends the body from its start. read then returns chunks until the stream
 * ends, and close releases the stream and the connection.
 */
package com.baidu.nani.foundation.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a source over HTTP, such as a url of the local proxy, from a given offset on.
 */
public class ProxyDataSource {
    /**
     * Applies both to connecting and to each read, so a stalled server makes the call fail after
     * 15 seconds.
     */
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private final String url;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private long length = -1;

    public ProxyDataSource(String url) {
        this.url = url;
    }

    /**
     * Opens the source at offset; any earlier connection is closed.
     */
    public void seek(long offset) throws ProxyCacheException {
        close();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Offset 0 sends no Range header, so the server answers with the whole body.
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            // Only codes of 400 and above are errors; any lower code is read as a body.
            if (code >= 400) {
                throw new ProxyCacheException("Response code " + code + " for " + url);
            }
            long contentLength = connection.getContentLengthLong();
            // A 206 means the body starts at offset, and any other code means it starts at 0. For
            // example, offset 1000 with a 206 and Content-Length 4000 gives a length of 5000. A
            // 200 with Content-Length 5000 also gives 5000, and then 1000 bytes are skipped below.
            long start = code == HttpURLConnection.HTTP_PARTIAL ? offset : 0;
            length = contentLength < 0 ? -1 : start + contentLength;
            inputStream = connection.getInputStream();
            long toSkip = offset - start;
            // skip can return 0 before the end, so a single read tests for end of stream. At the
            // end, the loop stops with the stream exhausted.
            while (toSkip > 0) {
                long skipped = inputStream.skip(toSkip);
                if (skipped <= 0) {
                    if (inputStream.read() < 0) {
                        break;
                    }
                    skipped = 1;
                }
                toSkip -= skipped;
            }
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + url + " at " + offset, e);
        }
    }

    /**
     * The whole length of the source, or -1 when it is not known.
     */
    public long length() {
        return length;
    }

    /**
     * @return the count of bytes read, or -1 at the end of the source
     */
    public int read(byte[] buffer) throws ProxyCacheException {
        if (inputStream == null) {
            throw new ProxyCacheException("Source " + url + " is not opened");
        }
        try {
            // Returns at most buffer.length bytes, and possibly fewer.
            return inputStream.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + url, e);
        }
    }

    public void close() throws ProxyCacheException {
        if (connection != null) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                throw new ProxyCacheException("Error closing " + url, e);
            } finally {
                // Runs even when closing the stream throws, so the fields are always reset and the
                // next seek starts with a new connection.
                connection.disconnect();
                connection = null;
                inputStream = null;
            }
        }
    }
}
