/*
 * Runs a loopback HTTP server that answers each player request either from a finished cache file
 * or from a shared SourceLoader, which downloads the origin into the cache while streaming it to
 * the player. getProxyUrl builds the loopback url. The accept thread hands each socket to serve,
 * which reads the request line and the Range header, then calls serveFile or acquireLoader.
 * Loaders are kept per url in the loaders map, guarded by that map's monitor, and count their
 * clients with join and leave. Each loader's own monitor guards its state and wakes waiting
 * clients as bytes arrive. Listeners registered for a url get progress percentages and errors from
 * that url's loader.
 */
package com.baidu.nani.foundation.proxy;

import android.content.Context;
import android.net.Uri;

import com.baidu.nani.engine.log.Logger;
import com.baidu.nani.foundation.proxy.file.CacheSizeLimiter;
import com.baidu.nani.foundation.proxy.file.DefaultFileNameGenerator;
import com.baidu.nani.foundation.proxy.file.DiskUsage;
import com.baidu.nani.foundation.proxy.file.FileNameGenerator;
import com.baidu.nani.foundation.proxy.storage.SourceInfoStorage;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local HTTP proxy on 127.0.0.1 that plays a url while caching it on disk. A player asks for
 * http://127.0.0.1:port/<encoded url>; the source is fetched once from its origin into the cache
 * file, and every client of that url is served from the cache as the data arrives. A complete file
 * is served from disk alone. A download stops when its last client leaves, so a preload that reads
 * the start of a video leaves just that start on disk.
 */
public class ProxyServer {
    private static final String PROXY_HOST = "127.0.0.1";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIMEOUT_MILLIS = 15 * 1000;
    /**
     * Only the start of a range is read, so an end after the dash is ignored; "bytes=-500" has an
     * empty start and leaves the offset at -1.
     */
    private static final Pattern RANGE_HEADER = Pattern.compile("[Rr]ange:\\s*bytes=(\\d*)-");

    private final CacheConfig config;
    /**
     * Daemon threads keep the accept loop and downloads from holding the process open; the cached
     * pool runs one thread per connection, one per loader and one for accepting.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "video-proxy");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * At most one live loader per url; acquireLoader adds entries, and remove() or the end of a
     * loader's run takes them out.
     */
    private final Map<String, SourceLoader> loaders = new ConcurrentHashMap<>();
    /**
     * Each listener follows one url; registering it again with another url replaces the first.
     */
    private final Map<ProxyCacheListener, String> listeners = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;

    private ProxyServer(CacheConfig config) {
        this.config = config;
        try {
            // Port 0 lets the system pick a free port, read back in getProxyUrl; binding to
            // loopback keeps other hosts out.
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            executor.execute(this::acceptClients);
        } catch (IOException e) {
            // Without the server, urls are played straight from their origin.
            Logger.logException(e);
            serverSocket = null;
        }
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    /**
     * The cached file's uri when the url is cached and that is allowed, else the proxy's url for
     * it.
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        // A finished file is handed out as a file uri so the player reads the disk without the
        // proxy; touching it marks it as recently used for the size limit.
        if (allowCachedFileUri && isCached(url)) {
            File file = getCacheFile(url);
            touch(file);
            return Uri.fromFile(file).toString();
        }
        if (serverSocket == null) {
            return url;
        }
        try {
            return "http://" + PROXY_HOST + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is always supported, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public void registerListener(ProxyCacheListener listener, String url) {
        listeners.put(listener, url);
    }

    public void unregisterListener(ProxyCacheListener listener) {
        listeners.remove(listener);
    }

    public boolean isCached(String url) {
        // Only the final cache file counts here; partial data lives in the temporary file that
        // isStored also checks.
        return getCacheFile(url).exists();
    }

    public boolean isComplete(String url) {
        return isCached(url);
    }

    public boolean isInProgress(String url) {
        // True from acquireLoader until the loader's run ends or remove() drops it.
        return loaders.containsKey(url);
    }

    /**
     * True when any data of the url is on disk.
     */
    public boolean isStored(String url) {
        return isCached(url) || FileCacheSource.tempFile(getCacheFile(url)).length() > 0;
    }

    public File getCacheFile(String url) {
        return config.getCacheFile(url);
    }

    /**
     * The path of the file that holds a source while it is being cached.
     */
    public String getCachePath(String url) {
        return FileCacheSource.tempFile(getCacheFile(url)).getAbsolutePath();
    }

    /**
     * Stops fetching the url. What is cached stays on disk.
     */
    public void remove(String url) {
        SourceLoader loader;
        // Holding the map's lock keeps acquireLoader from handing out this loader while it is
        // removed; stop only raises a flag, and the download ends at its next chunk.
        synchronized (loaders) {
            loader = url == null ? null : loaders.remove(url);
            if (loader != null) {
                loader.stop();
            }
        }
    }

    private void touch(File file) {
        try {
            config.diskUsage.touch(file);
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    private void acceptClients() {
        try {
            // Runs until accept throws, such as when the socket is closed, and serves each
            // connection on its own pool thread.
            while (!serverSocket.isClosed()) {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            // -1 means the request had no usable Range, which later gives a 200 reply from byte 0.
            long offset = -1;
            String header;
            // Headers end at the first empty line; if several Range headers came, the last one
            // wins.
            while ((header = reader.readLine()) != null && header.length() > 0) {
                Matcher matcher = RANGE_HEADER.matcher(header);
                if (matcher.find() && matcher.group(1).length() > 0) {
                    offset = Long.parseLong(matcher.group(1));
                }
            }
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            // Drops the leading "/" of "GET /<encoded url> HTTP/1.1" before decoding.
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "UTF-8");
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            if (isCached(url)) {
                // "Range: bytes=1000-" gives offset 1000 and a 206 reply from byte 1000; no Range
                // gives offset 0 and a 200 reply.
                serveFile(url, Math.max(offset, 0), offset >= 0, out);
            } else {
                SourceLoader loader = acquireLoader(url);
                try {
                    loader.serve(Math.max(offset, 0), offset >= 0, out);
                } finally {
                    // Leaving in finally drops the client count even when writing fails, so a
                    // download without readers can stop itself.
                    loader.leave();
                }
            }
            out.flush();
        } catch (IOException | ProxyCacheException e) {
            // A player that closes its connection early ends up here too.
            Logger.logException(e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
    }

    private void serveFile(String url, long offset, boolean partial, OutputStream out) throws IOException {
        File file = getCacheFile(url);
        // Touching before reading lets the size limiter evict other files but keep this one.
        touch(file);
        try (RandomAccessFile data = new RandomAccessFile(file, "r")) {
            writeHeaders(out, partial, offset, data.length(), URLConnection.guessContentTypeFromName(file.getName()));
            data.seek(offset);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = data.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void writeHeaders(OutputStream out, boolean partial, long offset, long total, String mime)
            throws IOException {
        // total -1 (length unknown) leaves out Content-Length and Content-Range; e.g. offset 1000
        // of 5000 gives "Content-Length: 4000" and "Content-Range: bytes 1000-4999/5000".
        StringBuilder headers = new StringBuilder(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        if (total >= 0) {
            headers.append("Content-Length: ").append(total - offset).append("\r\n");
            if (partial) {
                headers.append("Content-Range: bytes ").append(offset).append('-').append(total - 1)
                        .append('/').append(total).append("\r\n");
            }
        }
        if (mime != null) {
            headers.append("Content-Type: ").append(mime).append("\r\n");
        }
        // One request per socket: serve closes the connection after the body.
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes("UTF-8"));
    }

    /**
     * The running download of the url, joined by this client, or a new one.
     */
    private SourceLoader acquireLoader(String url) throws ProxyCacheException {
        synchronized (loaders) {
            SourceLoader loader = loaders.get(url);
            // join fails on a loader that has stopped or finished but is still in the map, and a
            // new loader then takes its place.
            if (loader != null && loader.join()) {
                return loader;
            }
            loader = new SourceLoader(url);
            // The first client joins before run starts, so load doesn't see zero clients and stop
            // after its first chunk; if the constructor throws, nothing is put in the map.
            loader.join();
            loaders.put(url, loader);
            executor.execute(loader);
            return loader;
        }
    }

    /**
     * Fetches one source from its origin into its cache file, resuming after what is already there,
     * and tells the listeners of the url how far it got.
     */
    private final class SourceLoader implements Runnable {
        private final String url;
        private final File file;
        private final FileCacheSource cache;
        private final CacheStats stats = new CacheStats();
        /**
         * -1 while the length is unknown; volatile because client threads read it outside the lock
         * in serve.
         */
        private volatile long total;
        private volatile String mime;
        /**
         * Set once the origin's headers are known or the run has ended, which releases clients
         * waiting in serve.
         */
        private boolean connected;
        private boolean finished;
        private boolean stopped;
        private int clients;
        /**
         * -1 is below any computed percentage, so the first report always goes out.
         */
        private int percent = -1;
        private ProxyCacheException error;

        SourceLoader(String url) throws ProxyCacheException {
            this.url = url;
            file = getCacheFile(url);
            cache = new FileCacheSource(file);
            cache.open();
            // A length stored by an earlier loader lets this one know the total before it
            // connects; load replaces it.
            total = config.sourceInfoStorage.getLength(url);
        }

        synchronized boolean join() {
            if (stopped || finished) {
                // A stopped or finished loader takes no clients, so acquireLoader starts a new
                // one.
                return false;
            }
            clients++;
            return true;
        }

        synchronized void leave() {
            clients--;
            // A finished loader closes its cache when the last client leaves; an unfinished one
            // notices zero clients in load after its next chunk.
            closeIfUnused();
        }

        synchronized void stop() {
            stopped = true;
            // Waking waiting clients lets them see the stop and end once they have sent what is on
            // disk.
            notifyAll();
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                // An already completed cache skips the network.
                if (!cache.isCompleted()) {
                    connection = load();
                }
                // A stopped download is not completed, so its partial data stays in the temporary
                // file for a later resume.
                if (!isStopped()) {
                    // Without a length from the origin, whatever arrived is taken as the whole
                    // source.
                    if (total < 0) {
                        total = cache.length();
                    } else if (cache.length() < total) {
                        throw new ProxyCacheException("Source " + url + " ended at " + cache.length() + " of " + total);
                    }
                    cache.complete();
                    touch(file);
                }
            } catch (IOException e) {
                error = new ProxyCacheException("Error loading " + url, e);
            } catch (ProxyCacheException e) {
                error = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                stats.finish();
                if (error != null) {
                    Logger.logException(error);
                    notifyError();
                } else if (!isStopped()) {
                    notifyProgress();
                }
                // connected is set too, so clients still waiting for headers after an early
                // failure wake and see the error.
                synchronized (this) {
                    finished = true;
                    connected = true;
                    notifyAll();
                    closeIfUnused();
                }
                synchronized (loaders) {
                    // Removing only this instance leaves a newer loader for the same url in place.
                    loaders.remove(url, this);
                }
            }
        }

        private HttpURLConnection load() throws IOException, ProxyCacheException {
            // Resumes after the data on disk: with 300000 bytes there, it sends "Range:
            // bytes=300000-", and a 206 with length 700000 sets total to 1000000.
            long offset = cache.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new ProxyCacheException("Response code " + code + " for " + url);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL && offset > 0) {
                // The origin sends the whole source again.
                cache.clear();
                offset = 0;
            }
            // -1 when the origin sends no length, which leaves total at -1.
            long length = connection.getContentLengthLong();
            synchronized (this) {
                total = length < 0 ? -1 : offset + length;
                mime = connection.getContentType();
                connected = true;
                notifyAll();
            }
            if (total >= 0) {
                // Stored so a later loader of this url knows the total before connecting.
                config.sourceInfoStorage.putLength(url, total);
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // A read that times out throws IOException, which run turns into this loader's error.
            while (!isStopped() && (read = in.read(buffer)) != -1) {
                synchronized (this) {
                    // A stopped download may already be replaced by a new one for the same file.
                    if (stopped) {
                        break;
                    }
                    cache.write(buffer, read);
                }
                // Statistics and progress are updated outside the lock so listeners don't block
                // clients.
                stats.addBytes(read);
                synchronized (this) {
                    notifyAll();
                    // Nobody is reading any more, so the download ends here.
                    if (clients == 0) {
                        stopped = true;
                    }
                }
                // Listeners are told only when the whole percentage changes.
                notifyProgress();
            }
            return connection;
        }

        private synchronized boolean isStopped() {
            return stopped;
        }

        /**
         * Sends the source from offset as its data arrives.
         */
        void serve(long offset, boolean partial, OutputStream out) throws IOException, ProxyCacheException {
            synchronized (this) {
                while (!connected) {
                    waitForData();
                }
                if (error != null) {
                    throw error;
                }
            }
            writeHeaders(out, partial, offset, total, mime);
            byte[] buffer = new byte[BUFFER_SIZE];
            long position = offset;
            // With an unknown total, the loop ends only through the break once the loader has
            // finished or stopped.
            while (total < 0 || position < total) {
                // Reading 0 means the reader is at the end of what is on disk so far.
                int read = position < cache.length() ? cache.read(buffer, position, buffer.length) : 0;
                if (read > 0) {
                    out.write(buffer, 0, read);
                    position += read;
                    continue;
                }
                synchronized (this) {
                    if (error != null) {
                        throw error;
                    }
                    // After a stop or finish, the client still gets everything already on disk
                    // before the loop ends.
                    if (finished || stopped) {
                        if (position >= cache.length()) {
                            break;
                        }
                    } else if (position >= cache.length()) {
                        waitForData();
                    }
                }
            }
        }

        private void waitForData() throws IOException {
            try {
                // Callers hold this monitor; the one second bound means a missed notify only
                // delays the reader.
                wait(1000);
            } catch (InterruptedException e) {
                // Interruption becomes an IOException, so serve logs it and closes the socket.
                throw new IOException("Interrupted while waiting for " + url, e);
            }
        }

        private void closeIfUnused() {
            // Called with the monitor held; closes only once the run has ended and no client still
            // reads.
            if (finished && clients == 0 && !cache.isClosed()) {
                try {
                    cache.close();
                } catch (ProxyCacheException e) {
                    Logger.logException(e);
                }
            }
        }

        private void notifyProgress() {
            try {
                long length = cache.length();
                // E.g. 250000 of 1000000 bytes gives 25; with no known total it is 0 until
                // finished, then 100.
                int newPercent = total > 0 ? (int) (length * 100 / total) : (finished ? 100 : 0);
                if (newPercent == percent) {
                    return;
                }
                percent = newPercent;
                // Listeners get the final file once completed, else the temporary one.
                File available = cache.isCompleted() ? file : FileCacheSource.tempFile(file);
                for (Map.Entry<ProxyCacheListener, String> entry : listeners.entrySet()) {
                    if (url.equals(entry.getValue())) {
                        entry.getKey().onCacheAvailable(available, url, newPercent, stats);
                    }
                }
            } catch (ProxyCacheException e) {
                Logger.logException(e);
            }
        }

        private void notifyError() {
            for (Map.Entry<ProxyCacheListener, String> entry : listeners.entrySet()) {
                if (url.equals(entry.getValue())) {
                    // Every listener registered for this url is told.
                    entry.getKey().onCacheError(url);
                }
            }
        }
    }

    public static class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator = new DefaultFileNameGenerator();
        /**
         * 512 MiB, that is 536870912 bytes, by default.
         */
        private DiskUsage diskUsage = new CacheSizeLimiter(512 * 1024 * 1024);

        public Builder(Context context) {
            // The default cache directory is "video-cache" inside the app's cache directory.
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder diskLimit(DiskUsage diskUsage) {
            this.diskUsage = diskUsage;
            return this;
        }

        public ProxyServer build() {
            // Each build makes a separate server with its own socket, loaders and length storage.
            return new ProxyServer(new CacheConfig(cacheRoot, fileNameGenerator, diskUsage, new SourceInfoStorage()));
        }
    }
}
