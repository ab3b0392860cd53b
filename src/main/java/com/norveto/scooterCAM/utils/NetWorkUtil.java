package com.norveto.scooterCAM.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Camera commands over HTTP. Callbacks run on an OkHttp worker thread.
 */
public class NetWorkUtil {

    public interface NetWorkCallBack {
        void onSuccess(String res);

        void onFailure();
    }

    /**
     * Sends an asynchronous GET; a 2xx body goes to onSuccess, a network error or any other status
     * to onFailure.
     */
    public static void controlCamera(String url, final NetWorkCallBack netWorkCallBack) {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netWorkCallBack.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    netWorkCallBack.onSuccess(response.body().string());
                } else {
                    response.close();
                    netWorkCallBack.onFailure();
                }
            }
        });
    }

    /**
     * True when current is not older than latest, comparing the dot-separated numbers they have in
     * common: "0.2.9.0" against "0.2.9.0.20230612" is current, "0.2.8.0" is older.
     */
    public static boolean checkVersion(String current, String latest) {
        String[] cur = current.trim().split("\\.");
        String[] last = latest.trim().split("\\.");
        for (int i = 0; i < Math.min(cur.length, last.length); i++) {
            long c = Long.parseLong(cur[i].trim());
            long l = Long.parseLong(last[i].trim());
            if (c != l) {
                return c > l;
            }
        }
        return true;
    }
}
