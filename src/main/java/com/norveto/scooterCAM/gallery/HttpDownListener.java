/*
 * Base download callback with empty failure, progress and cancel hooks for callers to override.
 */
package com.norveto.scooterCAM.gallery;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class HttpDownListener {
    public void onFailure(Call call, IOException e) {

    }

    public void onResponse(Call call, Response response, long totalBytes, long currentDownloadBytes) {
    }

    public void cancelDownload() {

    }
}
