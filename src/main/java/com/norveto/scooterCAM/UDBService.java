/*
 * A bound service that tracks whether the phone's Wi-Fi network name contains S12 or AEE and
 * reports each change to registered listeners. onCreate registers a receiver for Wi-Fi network
 * state broadcasts. On Android O and later it also starts in the foreground with a notification on
 * its own channel. The receiver resolves the SSID from the broadcast or from WifiManager, stores
 * the result in mPixairConnect and passes it to every non-null listener. Clients get the instance
 * through LocalBinder, subscribe with addDataChangeInterFace and can read the latest state with
 * getWifiConnetState.
 */
package com.norveto.scooterCAM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UDBService extends Service {
    private static final String TAG = "UDBService";
    public byte headForward=0;
    public  boolean mPixairConnect;
    public  OkHttpClient mOkHttpClient;
    /**
     * Notified on every network state broadcast. add does not check for duplicates, so a listener
     * added twice is called twice, and one remove call takes out only one occurrence.
     */
    List<DataChangeInterFace>mDataChangeInterFaces=new ArrayList<>();
    public void addDataChangeInterFace(DataChangeInterFace dataChangeInterFace){
        mDataChangeInterFaces.add(dataChangeInterFace);
    }
    public void removeDataChangeInterFace(DataChangeInterFace dataChangeInterFace){
        if(mDataChangeInterFaces.contains(dataChangeInterFace)){
            mDataChangeInterFaces.remove(dataChangeInterFace);
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after onDestroy are dropped.
            if (mDestroy)return;
            switch (msg.what){
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        }
    };
    public  NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
    public  IntentFilter mFilter;
    @Override
    public void onCreate() {
        super.onCreate();
        mNetworkConnectChangedReceiver=new NetworkConnectChangedReceiver();
        // This action string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, which the
        // receiver compares against.
        mFilter=new IntentFilter("android.net.wifi.STATE_CHANGE");
        registerReceiver(mNetworkConnectChangedReceiver,mFilter);
        // Notification channels exist only from API 26; below that, startForeground is never
        // called and no notification is posted. The foreground notification uses id 1.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "Actionscooter";
            String CHANNEL_ONE_NAME = "Actionscooter";
            NotificationChannel notificationChannel = null;
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            startForeground(1,new Notification.Builder(this, CHANNEL_ONE_ID).setSmallIcon(R.drawable.logo).build());
        }
    }


    /**
     * Returns the result of the most recent broadcast; false until the first one arrives.
     */
    public  boolean getWifiConnetState(){
        return mPixairConnect;

    }


    /**
     * Prefers the WifiInfo carried in the broadcast and falls back to the current connection info.
     * It returns null only when neither gives a name, which the caller treats as not connected.
     */
    private String getConnectedSSID(Intent intent) {
        String ssid=null;
        WifiInfo parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
        if(parcelableExtra!=null){
            ssid = parcelableExtra.getSSID();
            if(ssid != null) {
                return  ssid;
            }
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager!=null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo!=null) {
                ssid = wifiInfo.getSSID();
                if(ssid != null) {
                    return  ssid;
                }
            }
        }
        return  ssid;
    }


    private boolean mDestroy=false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; once this returns, no more broadcasts update
        // the state or reach listeners.
        unregisterReceiver(mNetworkConnectChangedReceiver);
        mDestroy=true;
        Log.e(TAG, "DatagramSocket run onDestroy: ");

        stopForeground(0);
    }

    /**
     * Gives clients in the same process the service object itself. getService is package-private,
     * so only code in this package can call it.
     */
    public class LocalBinder extends Binder {
        UDBService getService() {
            return UDBService.this;
        }
    }
    private LocalBinder mLocalBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mLocalBinder;
    }
    private  void getcardState(){
        Request request = new Request.Builder()
                .url("http://192.168.0.1/cgi-bin/hisnet/getsdstatus.cgi")
                .build();
        mOkHttpClient=new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
    /**
     * Registered without a Handler, so onReceive and every listener callback run on the main
     * thread.
     */
    private  class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                 // Connected means the network's name contains "S12" or "AEE", as in BaseActivity.
                 // A listener that removes itself inside the callback would make this loop throw
                 // ConcurrentModificationException.
                 String ssid = getConnectedSSID(intent);
                 mPixairConnect = ssid != null && (ssid.contains("S12") || ssid.contains("AEE"));
                 if(mDataChangeInterFaces!=null && mDataChangeInterFaces.size()>0){
                     for (DataChangeInterFace dataChangeInterFace : mDataChangeInterFaces){
                         // Skipped because addDataChangeInterFace accepts null entries.
                         if(dataChangeInterFace!=null){
                             dataChangeInterFace.onConnectStateChange(mPixairConnect);
                         }
                     }
                 }
            }
        }
    }
}
