/*
 * Base activity that listens for Wi-Fi network state broadcasts, checks the current SSID for "S12"
 * or "AEE", and reports the result to subclasses through onWifiChange. Subclasses call
 * initReceiver to start listening and later unRegisterReceiver to stop. The SSID lookup tries
 * three sources in turn: the current WifiInfo, the active NetworkInfo's extra info, and the saved
 * configuration matching the current network id. It also tracks whether the activity is resumed
 * and offers one reusable progress dialog.
 */
package com.norveto.scooterCAM;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements DataChangeInterFace {

    private static String TAG = "ConnectionBase";

    protected boolean mIsWiFiConnected;
    /**
     * True between onResume and onPause, so subclasses can tell whether the activity is in the
     * foreground.
     */
    protected boolean isVisible;
    /**
     * Null until initReceiver runs; unRegisterReceiver expects it to have been registered.
     */
    public NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;

    private ProgressDialog mProgressDialog;

    /**
     * Placeholder SSID Android reports when the real name is not available; treated like an empty
     * SSID.
     */
    private static final String WIFISSID_NUKNOW = "<unknown ssid>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called on each network state broadcast: true when the SSID contains "S12" or "AEE", false
     * otherwise, including when no SSID is found.
     */
    protected abstract void onWifiChange(boolean bConnected);

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    public void initReceiver() {
        mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mNetworkConnectChangedReceiver, filter);
    }
    public void unRegisterReceiver() {
        unregisterReceiver(mNetworkConnectChangedReceiver);
    }

    private class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Log.e(TAG, "====onWifiChange: "+ getWifiSSID(getBaseContext()));
                String wifiSsid = getWifiSSID(getBaseContext());
                // A substring check, so surrounding quotes do not matter: "S12_CAM" in quotes
                // gives true, while the placeholder or null gives false.
                if(wifiSsid != null && (wifiSsid.contains("S12") || wifiSsid.contains("AEE"))){
                    onWifiChange(true);
                }else{
                    onWifiChange(false);
                }

            }
        }
    }

    @Override
    public void onConnectStateChange(boolean bConnect) {

    }

    protected void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            // Created once and not cancelable by the user; later calls reuse it with the new
            // message.
            mProgressDialog = ProgressDialog.show(this, null, msg, false, false);
        } else {
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    public String getWifiSSID(Context context) {
        String ssid = null;
        // WifiManager comes from this activity's application context; the context argument is used
        // only by the two fallbacks.
        WifiManager wifiManager = (WifiManager) getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            // getSSID normally wraps the name in double quotes, and those quotes are kept on this
            // path.
            ssid = info.getSSID();
        }
        if (ssid != null) {
            ssid = ssid.trim();
        }
        if (TextUtils.isEmpty(ssid) || WIFISSID_NUKNOW.equalsIgnoreCase(ssid.trim())) {
            // First fallback: the active network's extra info with quotes removed, used only when
            // that network is connected.
            NetworkInfo networkInfoWifi = getNetworkInfo(context);
            if (networkInfoWifi != null && networkInfoWifi.isConnected()) {
                ssid = networkInfoWifi.getExtraInfo();
                if (ssid != null) {
                    ssid = ssid.replace("\"", "");
                }
            }
        }

        if (TextUtils.isEmpty(ssid) || WIFISSID_NUKNOW.equalsIgnoreCase(ssid.trim())) {
            // Last fallback; it returns null without location permission, or the placeholder when
            // no saved network matches.
            ssid = getSSIDByNetworkId(context);
        }

        return ssid;
    }

    public NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // The active network of any type, or null when there is none or the lookup throws.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public String getSSIDByNetworkId(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            // Without fine location permission the saved networks are not read and null is
            // returned.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return null;
            }
            List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
            // Null while Wi-Fi is off on older Android; then no saved network matches.
            if (wifiConfigurations == null) return WIFISSID_NUKNOW;
            for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                // Matches a saved configuration by the current network id and returns its SSID as
                // stored there.
                if (wifiConfiguration.networkId == networkId) {
                    return wifiConfiguration.SSID;
                }
            }
        }
        return WIFISSID_NUKNOW;
    }
}
