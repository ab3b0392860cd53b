/*
 * Base fragment that can listen for Wi-Fi network state broadcasts through its host activity and
 * forward each one to onWifiChange, leaving it to subclasses to read the new state.
 */
package com.norveto.scooterCAM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Fragment基类
 */
public abstract class BaseFragment extends Fragment implements DataChangeInterFace {
    protected static final String TAG = "BaseFragment";
    public NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;

    protected abstract void onWifiChange();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setActionbar runs before the view is created; its body is empty.
        setActionbar();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onConnectStateChange(boolean bConnect) {

    }

    public void initReceiver() {
        mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on the host activity, so the fragment must be attached when this runs, and
        // unRegisterReceiver must run against that same activity.
        getActivity().registerReceiver(mNetworkConnectChangedReceiver, filter);
    }
    public void unRegisterReceiver() {
        getActivity().unregisterReceiver(mNetworkConnectChangedReceiver);
    }

    private void setActionbar() {

    }

    private class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // No SSID check here, unlike the activity version; every state change is
                // forwarded.
                onWifiChange();
            }
        }
    }

}
