/*
 * Wraps a multipart form body so that upload progress is reported while it is written. The caller
 * supplies a MultipartBody.Builder that already holds the file parts, and build() adds every
 * RequestParams entry as a text field before freezing the builder into the delegate body. Content
 * type and length come from that delegate. writeTo wraps the sink with a counting ForwardingSink,
 * which turns the running byte count into a whole percent and sends each rise to the emitter as an
 * UploadResult with status 30000.
 */
package com.baidu.nani.corelib.net.upload;

import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.util.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * for upload progress
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * Null until build() runs, so build() must come before contentType, contentLength or writeTo.
     */
    private RequestBody delegate;
    private MultipartBody.Builder builder;
    private BufferedSink bufferedSink;
    private ObservableEmitter<UploadResult> emitter;
    private RequestParams requestParams;

    public ProgressRequestBody(RequestParams requestParams, MultipartBody.Builder builder, ObservableEmitter<UploadResult> emitter) {
        this.builder = builder;
        this.emitter = emitter;
        this.requestParams = requestParams;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Returns this so construction can be chained, as in new ProgressRequestBody(...).build().
     */
    public ProgressRequestBody build() {

        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        delegate = builder.build();

        return this;
    }


    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call wraps the sink it is given, so a repeated write (a retry) reaches its own sink.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        try {
            bufferedSink.flush();
        } catch (IllegalStateException e) {
            // A flush failure of this kind is only printed, so writeTo still returns normally to
            // OkHttp.
            ThrowableExtension.printStackTrace(e);
        }

    }

    private Sink wrapSink(BufferedSink sink) {
        return new ForwardingSink(sink) {
            // These counters live in the anonymous sink, so each writeTo call starts again from
            // zero bytes and zero percent.
            private long bytesWritten;
            private long totalLength;
            private int percent = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    super.write(source, byteCount);

                    // The total length is read once, on the first write, from the delegate's
                    // contentLength and then cached.
                    if (totalLength == 0) {
                        totalLength = contentLength();
                    }

                    bytesWritten += byteCount;
                    // Integer math truncates: with totalLength 1000, writes of 250 and then 5
                    // bytes give 25 and then 255*100/1000 = 25, so only the first write sends a
                    // progress event.
                    int now = (int) (bytesWritten * 100 / totalLength);
                    // Keeps the highest percent seen, so the value never goes down; each rise is
                    // sent to the emitter, when there is one.
                    if(percent < now){
                        percent = now;
                        if (emitter != null) {
                            // The percent is boxed into the result field; ByteUploadTask casts it
                            // back to int for UploadProgressListener.
                            emitter.onNext(new UploadResult(30000, percent));
                        }
                    }

                }catch (IllegalStateException e){
                    // Failures from the write or the emitter are logged here and not rethrown.
                    LogUtil.logException(e);
                }

            }
        };
    }
}
