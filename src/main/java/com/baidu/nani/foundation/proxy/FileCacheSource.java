/*
 * Keeps the bytes of one cached source in a file and moves that file from growing to finished.
 * open uses the complete file read-only when it exists, and otherwise the temporary file
 * read-write. write appends at the end, read seeks to any offset, and complete closes, renames and
 * reopens the file. Every method is synchronized on the instance, so appends and reads share one
 * file pointer without interleaving.
 */
package com.baidu.nani.foundation.proxy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The cache of one source on disk. Data is appended to "<name>.download" and the file takes its
 * final name once complete.
 */
class FileCacheSource implements CacheSource {
    static final String TEMP_POSTFIX = ".download";

    private final File completeFile;
    /**
     * Either the temporary or the complete file; isCompleted compares it to completeFile by
     * identity.
     */
    private File file;
    /**
     * Null before open and after close, which is what isClosed checks.
     */
    private RandomAccessFile dataFile;

    FileCacheSource(File completeFile) {
        this.completeFile = completeFile;
    }

    static File tempFile(File completeFile) {
        return new File(completeFile.getParentFile(), completeFile.getName() + TEMP_POSTFIX);
    }

    @Override
    public synchronized void open() throws ProxyCacheException {
        try {
            File directory = completeFile.getParentFile();
            // Fails only when the directory does not exist and can't be created.
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new ProxyCacheException("Can't create cache directory " + directory);
            }
            file = completeFile.exists() ? completeFile : tempFile(completeFile);
            // A complete file is opened with "r", so it cannot be written. write checks
            // isCompleted first and reports the cache as complete instead.
            dataFile = new RandomAccessFile(file, file == completeFile ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening cache " + completeFile, e);
        }
    }

    @Override
    public synchronized long length() throws ProxyCacheException {
        try {
            return dataFile.length();
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading length of " + file, e);
        }
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            dataFile.seek(offset);
            // Returns the count actually read, which may be less than length, or -1 at or past the
            // end of the file.
            return dataFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading " + length + " bytes at " + offset + " from " + file, e);
        }
    }

    @Override
    public synchronized void write(byte[] data, int length) throws ProxyCacheException {
        if (isCompleted()) {
            throw new ProxyCacheException("Cache " + file + " is complete");
        }
        try {
            // Seeks to the end before every append because read moves the same file pointer.
            dataFile.seek(dataFile.length());
            dataFile.write(data, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error writing " + length + " bytes to " + file, e);
        }
    }

    /**
     * Drops what was written, when the origin sends the source again from its start.
     */
    synchronized void clear() throws ProxyCacheException {
        try {
            // Empties the file and keeps it open, so writing restarts at offset 0.
            dataFile.setLength(0);
        } catch (IOException e) {
            throw new ProxyCacheException("Error clearing " + file, e);
        }
    }

    /**
     * Gives the file its final name; it is read only from then on.
     */
    synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        // Closed, renamed, then reopened. Because completeFile now exists, open picks it in "r"
        // mode and isCompleted becomes true. If the rename fails, the exception leaves the source
        // closed.
        close();
        if (!file.renameTo(completeFile)) {
            throw new ProxyCacheException("Error renaming " + file + " to " + completeFile);
        }
        open();
    }

    synchronized boolean isCompleted() {
        return file == completeFile;
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            if (dataFile != null) {
                dataFile.close();
                dataFile = null;
            }
        } catch (IOException e) {
            throw new ProxyCacheException("Error closing " + file, e);
        }
    }

    @Override
    public synchronized boolean isClosed() {
        return dataFile == null;
    }
}
