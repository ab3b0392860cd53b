package com.norveto.scooterCAM.utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to the camera.
 */
public class FileUtils {

    /**
     * POSTs the file as the request body; progress reaches the listener as bytes are written, and a
     * 2xx reply calls onRequestSuccess.
     */
    public void upLoadFile(String url, File file, final ProgressRequestBody.ProgressRequestListener listener) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Request request = new Request.Builder().url(url).post(new ProgressRequestBody(body, listener)).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    listener.onRequestSuccess();
                }
                response.close();
            }
        });
    }
}
