package com.baidu.nani.foundation.proxy;

/**
 * Source for cache
 */
public interface CacheSource {

    /**
     * @return size of source
     */
    long length() throws ProxyCacheException;

    /**
     * read cache data
     */
    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    /**
     * write cache data
     */
    void write(byte[] data, int length) throws ProxyCacheException;

    /**
     * Paired with close; isClosed reports which state the source is in.
     */
    void open() throws ProxyCacheException;

    /**
     * close current cache
     */
    void close() throws ProxyCacheException;


    boolean isClosed();

}
