/*
 * Shows a three-page guide pager, then offers a gallery button and a select button that leads to
 * the camera screen or to a Wi-Fi prompt. Both buttons appear only when page index 2 is selected,
 * and reaching that page clears the AppSettings first-open flag, so later launches jump straight
 * to it. On resume, and when select is tapped, getWifiSSID resolves the current network name. A
 * name with an accepted substring leads to CameraActivity; otherwise a dialog offers the system
 * Wi-Fi settings. The select path posts its choice to mHandler as a message code, and isChecked
 * keeps a second check from starting while one is running.
 */
package com.norveto.scooterCAM;

import android.Manifest;
import android.app.AlertDialog;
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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norveto.scooterCAM.gallery.GalleryActivty;
import com.norveto.scooterCAM.utils.AppSettings;
import com.norveto.scooterCAM.utils.NetWorkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SplashFragment extends BaseFragment {
    /**
     * True between onResume and onPause; onWifiChange sends its request only while this is set.
     */
    public  boolean mVisible;
    private static final String TAG = "SplashFragment";
    @BindView(R.id.text_home)
    TextView mTextHome;
    @BindView(R.id.bt_home_select)
    Button mBtHomeSelect;
    @BindView(R.id.bt_home_grallry)
    Button mBthomeGrallry;
    /**
     * Placeholder name that getWifiSSID treats like an empty result, moving on to its next source;
     * getSSIDByNetworkId also returns it when no saved network matches.
     */
    private static final String WIFISSID_NUKNOW = "<unknown ssid>";

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    private View view1;
    private View view2;
    private View view3;
    private List<View> mPageList = new ArrayList<View>();
    private BasePageAdapter mPageAdapter;
    public  IntentFilter mFilter;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. Code 2 opens the camera screen and code 3 shows the connect dialog.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:
                    // Started from the fragment, so the result for request code 10000 comes back
                    // to this fragment rather than only to the activity.
                    startActivityForResult(new Intent(getContext(), CameraActivity.class), 10000);
                    break;
                case 3:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View view=View.inflate(getContext(), R.layout.dialog_connect,null);
                    builder.setView(view);
                    final AlertDialog dialog = builder.create();
                    // No reference to the holder is kept here; the click listeners bound to the
                    // dialog's buttons hold it, and it keeps the dialog so it can cancel it.
                    new ConnectDialogHolder(dialog, view);
                    dialog.show();
            }

        }
    };


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // Must run before the pager and button fields below are used, since it is what assigns
        // them.
        ButterKnife.bind(this,view);
        // Paired with unRegisterReceiver in onDestroyView, so the registration lasts as long as
        // this view.
        initReceiver();
        view1 = View.inflate(getContext(), R.layout.layout_pager_guide_1, null);
        view2 = View.inflate(getContext(), R.layout.layout_pager_guide_2, null);
        view3 = View.inflate(getContext(), R.layout.layout_pager_guide_3, null);
        mPageList.add(view1);
        mPageList.add(view2);
        mPageList.add(view3);
        // A limit of 3 with three pages keeps every guide page attached, so pages are not
        // recreated while swiping.
        mViewPager.setOffscreenPageLimit(mPageList.size());

        // Hidden until the last guide page is selected; onPageSelected shows and hides them.
        mBthomeGrallry.setVisibility(View.GONE);
        mBtHomeSelect.setVisibility(View.GONE);

        mPageAdapter = new BasePageAdapter(mPageList);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the third and last guide page, so the buttons show only there.
                if (position == 2) {
                    mBthomeGrallry.setVisibility(View.VISIBLE);
                    mBtHomeSelect.setVisibility(View.VISIBLE);
                    AppSettings.getInstance(getContext()).isFirst_openApp = false;
                } else {
                    mBthomeGrallry.setVisibility(View.GONE);
                    mBtHomeSelect.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A returning user skips the guide; setCurrentItem(2) goes through the listener added
        // above, which reveals the buttons.
        if (!AppSettings.getInstance(getContext()).isFirst_openApp) {
            mViewPager.setCurrentItem(2);
        }
        return view;
    }

    @Override
    protected void onWifiChange(){
        // A failed request posts message 10000 to mHandler; a success is only logged.
        if (mVisible) {
            NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getworkmode.cgi?",new NetWorkUtil.NetWorkCallBack() {
                @Override
                public void onSuccess(String res) {
                    Log.e(TAG, "onSuccess: "+res);
                }
                @Override
                public void onFailure() {
                    Message message = mHandler.obtainMessage();
                    message.what = 10000;
                    mHandler.sendMessage(message);
                }
            });
        }
    }
    /**
     * Blocks repeated checks: checkConnectedStatus returns at once while it is true, and onResume
     * keeps it set until its network request succeeds or fails.
     */
    public boolean isChecked = false;
    @OnClick({R.id.bt_home_grallry, R.id.bt_home_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_home_grallry:
                startActivityForResult(new Intent(getContext(), GalleryActivty.class), 9999);
                break;
            case R.id.bt_home_select:
                checkConnectedStatus();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVisible=false;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Set before the early returns, so onWifiChange stays active even when the automatic
            // check is skipped.
            mVisible=true;
            // Returning with isGoCameraV set clears isGoGrllery and skips the check, and the
            // reverse holds for isGoGrllery; neither flag resets itself here.
            if(AppSettings.getInstance(getContext()).isGoCameraV){
                AppSettings.getInstance(getContext()).isGoGrllery=false;
                return;
            }
            if(AppSettings.getInstance(getContext()).isGoGrllery){
                AppSettings.getInstance(getContext()).isGoCameraV=false;
                return;
            }
            String ssid = getWifiSSID(getContext());
            // Only S12 and AEE start the automatic check, while checkConnectedStatus also accepts
            // Airpix and AirNeo.
            if (ssid != null && (ssid.contains("S12")||ssid.contains("AEE"))) {
                isChecked = true;
                NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getworkmode.cgi?", new NetWorkUtil.NetWorkCallBack() {
                    @Override
                    public void onSuccess(String res) {
                        Log.e(TAG, "onSuccess: " + res);
                        // The clock is sent first, then the camera screen starts through the host
                        // activity, so its result goes to the activity. If the fragment is
                        // detached by the time the reply arrives, the start is skipped.
                        setDate();
                        if(getActivity()!=null) {
                            getActivity().startActivityForResult(new Intent(getContext(), CameraActivity.class), 10000);
                        }
                        isChecked = false;
                    }

                    @Override
                    public void onFailure() {
                        isChecked = false;
                    }
                });
            }
    }
    /**
     * Picks the message from the current name. A match posts code 2 (camera screen); anything
     * else, including a null name, posts code 3 (connect dialog). isChecked is cleared before
     * either post, so it only blocks re-entry during the SSID lookup.
     */
    public void checkConnectedStatus() {
        if (isChecked) {
            return;
        }
        isChecked = true;
        String ssid = getWifiSSID(getContext());
            if (ssid != null && (ssid.contains("S12")||ssid.contains("AEE")||ssid.contains("Airpix")||ssid.contains("AirNeo"))) {
                isChecked = false;
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }else {
                isChecked = false;
                Message message = mHandler.obtainMessage();
                message.what = 3;
                mHandler.sendMessage(message);
            }
    }
    /**
     * Tries three sources in order, each used only if the one before gave an empty name or the
     * placeholder: WifiInfo.getSSID, then the active network's extra info with quotes removed,
     * then the saved configuration for the current network id. The result may be null or the
     * placeholder, and SSIDs from WifiInfo and saved configurations can keep their surrounding
     * quotes, which the contains checks ignore.
     */
    public String getWifiSSID(Context mcontext) {
        String ssid = null;
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        if (ssid != null) {
            ssid = ssid.trim();
        }
        if (TextUtils.isEmpty(ssid) || WIFISSID_NUKNOW.equalsIgnoreCase(ssid.trim())) {
            NetworkInfo info = getNetworkInfo(mcontext);
            if (info != null && info.isConnected()) {
                if (info.getExtraInfo() != null) {
                    ssid = info.getExtraInfo().replace("\"", "");
                }
            }
        }
        // Last fallback; without fine-location permission it returns null, which callers treat as
        // not connected.
        if (TextUtils.isEmpty(ssid) || WIFISSID_NUKNOW.equalsIgnoreCase(ssid.trim())) {
            ssid = getSSIDByNetworkId(mcontext);
        }
        return ssid;
    }

    /**
     * Returns null when the service is missing or the lookup throws, and getWifiSSID then skips
     * the extra-info step.
     */
    public NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the current connection's network id among saved configurations. It returns null
     * without fine-location permission, the saved SSID as stored (quotes included) on a match, and
     * the placeholder otherwise.
     */
    public String getSSIDByNetworkId(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            int networkId = wifiManager.getConnectionInfo().getNetworkId();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            // Null while Wi-Fi is off on older Android; then no saved network matches.
            if (configuredNetworks == null) return WIFISSID_NUKNOW;
            for (WifiConfiguration config : configuredNetworks) {
                if (config.networkId == networkId) {
                    return config.SSID;
                }
            }
        }
        return WIFISSID_NUKNOW;
    }

    private void setDate() {
        // Fourteen digits with no separators and a 24-hour clock, in the device's default time
        // zone.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        Log.e(TAG, "setDate: "+timeStamp);
        // The time goes into the query string; the reply is only logged, and a failure is ignored.
        String url = "http://192.168.0.1/cgi-bin/hisnet/setsystime.cgi?[&-time="+timeStamp+"][&-timeformat=0][&-timezone=]";
        NetWorkUtil.controlCamera(url, new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String res) {
                Log.e(TAG, "setDate onSuccess: "+res);
            }
            @Override
            public void onFailure() {
            }
        });
    }
    private void getCameraState() {
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getworkmode.cgi?", new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String res) {
                Log.e(TAG, "onSuccess: " + res);
            }
            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * An inner class so its click handler can call the fragment's startActivity; it binds the
     * dialog's two buttons and closes the dialog after either is tapped.
     */
    class ConnectDialogHolder {
        @BindView(R.id.dialog_connect_cancle)
        Button mDialogConnectCancle;
        @BindView(R.id.dialog_connect_setting)
        Button mDialogConnectSetting;
        AlertDialog alertDialog;

        ConnectDialogHolder(AlertDialog dialog, View view) {
            ButterKnife.bind(this, view);
            this.alertDialog = dialog;
        }

        @OnClick({R.id.dialog_connect_cancle, R.id.dialog_connect_setting})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.dialog_connect_cancle:
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.cancel();
                    }
                    break;
                case R.id.dialog_connect_setting:
                    // Opens the system Wi-Fi settings and then cancels the dialog, guarded by the
                    // same null and showing checks as the cancel button.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.cancel();
                    }
                    break;
            }
        }


    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes initReceiver from onCreateView, tying the receiver to the view's lifetime rather
        // than the fragment's.
        unRegisterReceiver();
    }

}
