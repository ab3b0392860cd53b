/*
 * Wraps another request body and passes through its type and length. writeTo routes the body's
 * bytes through a counting sink that, after each write, gives the listener the running total, the
 * full length and whether the two match. utils.FileUtils calls onRequestSuccess on a 2xx reply.
 */
package com.norveto.scooterCAM.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Request body that reports the bytes written as the upload goes.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);

        void onRequestSuccess();
    }

    private final RequestBody mRequestBody;
    private final ProgressRequestListener mListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
        mRequestBody = requestBody;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long contentLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                // A length of -1, meaning unknown, never matches, so done then stays false.
                mListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        });
        mRequestBody.writeTo(progressSink);
        // Without this flush the buffered tail, and its progress call, would not reach the real
        // sink.
        progressSink.flush();
    }
}
