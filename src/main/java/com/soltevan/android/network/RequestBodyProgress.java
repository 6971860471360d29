/*
 * Wraps another request body so that each chunk written out reports cumulative progress to an
 * optional listener. Content type and length come straight from the wrapped body. writeTo sends
 * the wrapped body's output through a counting sink that is created per call, so the counts
 * restart if the body is written again.
 */
package com.soltevan.android.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class RequestBodyProgress extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public RequestBodyProgress(RequestBody requestBody, ProgressListener progressListener){
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        // flush pushes whatever is still buffered through the counting sink; without it the last
        // bytes, and the done=true report, could be left unsent.
        bufferedSink.flush();
    }

    /**
     * byte流的写入监听
     */
    private Sink sink(Sink sink){
        // The counters live in this anonymous sink, so each writeTo call starts from zero.
        return new ForwardingSink(sink){
            long bytesWritten = 0l;
            long totalBytes = 0l;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read lazily on the first write. For example, a 1000-byte body in
                // 600- and 400-byte chunks reports (600, 1000, false) and then (1000, 1000, true).
                if (totalBytes == 0) {
                    totalBytes = contentLength();
                }

                bytesWritten += byteCount;
                if (progressListener != null) {
                    progressListener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
                }
            }
        };
    }
}
