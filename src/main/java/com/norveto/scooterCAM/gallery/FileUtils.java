/*
 * Streams one HTTP download into a file on OkHttp's worker thread. getDownRequest stores the
 * target and listener, enqueues the call and copies the body in 8 KB chunks, reporting the running
 * byte count after each chunk, so a 20,000-byte body gives at least three progress calls, the last
 * with current 20000. mRunning is set on start and cleared on success, failure or cancel, and
 * cancleDownload acts only while it is set. One instance tracks one download at a time, because
 * each call overwrites the stored call, file and listener.
 */
package com.norveto.scooterCAM.gallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one camera file, reporting (total, written) bytes to the listener as it goes.
 */
public class FileUtils {
    private Call mCall;
    private File mSaveFile;
    private HttpDownListener mListener;
    /**
     * Volatile because the worker thread clears it while the caller's thread reads it in
     * cancleDownload.
     */
    private volatile boolean mRunning;

    public void getDownRequest(String url, final File saveFile, final HttpDownListener listener) {
        mSaveFile = saveFile;
        mListener = listener;
        mRunning = true;
        mCall = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mRunning = false;
                // After cancleDownload the stream read fails too; this check keeps the listener
                // from hearing a failure on top of its cancelDownload callback.
                if (!call.isCanceled()) {
                    listener.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // This is -1 when the server sends no length, and total then stays -1 in every
                    // progress call.
                    long total = response.body().contentLength();
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(saveFile)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            listener.onResponse(call, response, total, current);
                        }
                    }
                    mRunning = false;
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancleDownload() {
        if (mRunning) {
            mRunning = false;
            mCall.cancel();
            mListener.cancelDownload();
        }
    }

    public void deleteCurrentFile() {
        if (mSaveFile != null && mSaveFile.exists()) {
            mSaveFile.delete();
        }
    }
}
