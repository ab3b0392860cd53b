/*
 * Shows a Wi-Fi camera's live RTSP feed and drives the camera over HTTP: taking photos, starting
 * and stopping recording, switching between photo and video mode, and reading SD-card state and
 * firmware version. Each HTTP request goes through controlCamera, whose callbacks run on an OkHttp
 * worker thread, so every callback that must change the UI posts a numbered message to mHandler,
 * which applies it on the main thread. A background SendThread ticks once a second, and each tick
 * makes mHandler refresh the Wi-Fi signal icon and close the screen if the network or visibility
 * checks fail. The player is built when the video surface appears and released when the surface
 * goes or before the gallery opens. onDestroy sets mDestroy, which ends the tick loop and makes
 * mHandler drop every later message.
 */
package com.norveto.scooterCAM;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norveto.scooterCAM.utils.AEEToast;
import com.norveto.scooterCAM.utils.AppSettings;
import com.norveto.scooterCAM.utils.NetWorkUtil;
import com.norveto.scooterCAM.utils.PixAlerDialog;
import com.norveto.scooterCAM.utils.WarnToneManager;
import com.hisilicon.camplayer.HiCamPlayer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements SurfaceHolder.Callback so that the player's lifetime follows the video surface:
 * surfaceCreated builds and starts the player and surfaceDestroyed releases it.
 */
public class CameraActivity extends BaseActivity implements android.view.SurfaceHolder.Callback {
    private static final String TAG = "CameraActivity";
    @BindView(R.id.btnback)
    ImageView mActionBar1;
    @BindView(R.id.action_bar_2)
    TextView mActionBar2;
    @BindView(R.id.action_bar_3)
    ImageView mActionBar3;
    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @BindView(R.id.camera_view_show)
    RelativeLayout mCameraViewShow;
    @BindView(R.id.camera_view_ver)
    LinearLayout mCameraViewVer;
    @BindView(R.id.camera_ver_signal)
    ImageView mSignalImg;
    @BindView(R.id.camera_ver_sdstate)
    ImageView mSdStateImg;
    @BindView(R.id.camera_ver_camera_icon)
    ImageView mCameraVerCameraIcon;
    @BindView(R.id.camera_ver_flystate)
    TextView mCameraVerFlystate;
    @BindView(R.id.camera_ver_time)
    TextView mRecordTime;
    @BindView(R.id.camera_ver_camerabutton)
    ImageView mCameraVerCamerabutton;
    @BindView(R.id.camera_ver_piture)
    ImageView mCameraVerPiture;
    @BindView(R.id.camera_ver_audio)
    ImageView mcameraVerAudio;
    @BindView(R.id.camera_ver_transverse)
    ImageView mCameraVerTransverse;
    @BindView(R.id.camera_bar)
    RelativeLayout mCameraBar;
    @BindView(R.id.camera_hor_camera_switch)
    ImageButton mCameraHorCameraSwitch;
    @BindView(R.id.camera_hor_photograph)
    ImageButton mCameraHorPhotograph;
    @BindView(R.id.camera_hor_transverse)
    ImageButton mCameraHorTransverse;
    @BindView(R.id.camera_hor_view_scene)
    LinearLayout mCameraHorViewScene;


    /**
     * Looked up in onCreate rather than bound by ButterKnife; its holder callbacks start and stop
     * playback.
     */
    SurfaceView mVideoView = null;
    /**
     * Holds at most one live player; each path that replaces it first calls reset and release,
     * then sets it to null.
     */
    HiCamPlayer player = null;
    /**
     * Not read or written by any of the shown methods.
     */
    private boolean cameraState = false;
    private byte cameraMode = 0; //摄像头工作模式 0:拍照   1：录像
    /**
     * True while the camera reports an active recording. getCameraState, message 36 and message 37
     * set it, and photo mode forces it to false. While it is true, mode switching, the gallery and
     * the upgrade screen are all refused.
     */
    private boolean mIsRecording = false;
    private boolean mIsLandscape = false;// true:横屏  false:竖屏
    /**
     * These two constants are not used by mHandler, whose switch works on bare numeric message
     * codes.
     */
    private final int MSG_TAKEPHOTO = 0;
    private final int MSG_CARDEXIST = 1;
    public WifiManager mWifiManager;
    public Context mContext;
    int cameraViewShowHeight = 0, cameraViewShowWidth = 0;
    public int mViewShowVerHeight, mMCameraViewShowHeight;
    /**
     * Set to the wall-clock time when message 36 confirms that a recording has started.
     */
    public long rec_time;
    public Intent mIntent;
    /**
     * Set true by any player state change and false on finish or error. It shows whether the
     * stream was last seen running.
     */
    public boolean mIsInitPlayer = false;
    /**
     * Set once a mode switch succeeds. It blocks further switches in cameraModeChange until
     * message 38 clears it and restarts the player for the new mode.
     */
    public boolean isReplayer = false;
    private WarnToneManager mWarnToneManager;
    private SoundPool mSoundPool;
    private final static String strURL = "rtsp://192.168.0.1:554/livestream/1";

    protected AppSettings mAppSettings;
    /**
     * mDestroy is set only in onDestroy and stops both the tick loop and mHandler. mPlayerError is
     * set by the player's onError and cleared by message 39.
     */
    public boolean mAudio,mDestroy, mPlayerError;
    /**
     * Free and total SD space, parsed from the SD status reply in the units the camera reports.
     * Message 4 uses their ratio to pick the card icon level.
     */
    public int mSdfreespace, mSdtotalspace;
    private int mCameraShutterSoundId;
    private int mRecorderShutterSoundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind only for consistency, since it touches just the window;
        // it makes the status bar transparent with dark icons.
        initState();

        mAppSettings = AppSettings.getInstance(this);
        mAppSettings.isGoCameraV = true;
        // One pool of up to three streams on the music stream is shared by the shutter sounds and
        // WarnToneManager. onDestroy releases it.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        onLoadSound(mSoundPool);
        mWarnToneManager = new WarnToneManager(mSoundPool);

        mIntent = new Intent(this, UDBService.class);
        // The connection callback registers this activity with the service. onDestroy unbinds it
        // before the pool is released.
        bindService(mIntent, mServiceConnection, BIND_AUTO_CREATE);

        // Starts the one-second tick loop at once. It keeps running until mDestroy is set, whether
        // or not the activity is in the foreground.
        new SendThread().start();
        initAudio();
        getSdState();
        getCameraState();
        getCameraVersion();

        mVideoView = findViewById(R.id.video_view);
        mVideoView.getHolder().addCallback(this);
        // Cleared on each create; the gallery click sets it to true just before finish.
        AppSettings.getInstance(this).isGoGrllery = false;

        // The view has not been laid out yet at this point, so both logged sizes are normally 0.
        Log.e(TAG, "onConfigurationChanged: w:" + mVideoView.getWidth() + "   h:" + mVideoView.getHeight());
    }

    /**
     * Picks the audio button icon from the system mute state of the music stream. Below API 23
     * isStreamMute is unavailable, so the stream is treated as unmuted.
     */
    private void initAudio() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            boolean isMute = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            }
            if (isMute) {
                mcameraVerAudio.setImageResource(R.drawable.icon_audio_no);
            } else {
                mcameraVerAudio.setImageResource(R.drawable.icon_audio_);
            }
        }
    }

    private SurfaceHolder mHolder = null;

    /**
     * Restarts playback on the current surface. It is a no-op until surfaceCreated has stored a
     * holder. Any existing player is reset and released first, so two players never share the
     * surface; the rest of the setup matches surfaceCreated.
     */
    private void PlayRtspStreamIjk() {
        if (mHolder == null)
            return;
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        try {
            player = new HiCamPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            player.setDisplay(mHolder);
            player.setHiCamPlayerListener(mPlayerListener);
            player.setDataSource(strURL);
            // The stream index passed here is the same in both setup paths.
            player.selectIndex(2);
            player.prepare();
            // If any call above throws one of the caught exceptions, only a stack trace is printed
            // and the player stays built but not started.
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each sound ID is kept so that playSound can replay it. Loading is asynchronous, so a sound
     * played right after create may not be ready yet.
     */
    protected void onLoadSound(SoundPool soundPool) {
        mCameraShutterSoundId = soundPool.load(this, R.raw.camera_click, 1);
        mRecorderShutterSoundId = soundPool.load(this, R.raw.video_record, 1);
    }

    private void initState() {
        //设置系统状态栏颜色透明
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @OnClick({R.id.btnback, R.id.action_bar_3, R.id.camera_ver_transverse, R.id.camera_ver_camera_icon,
            R.id.camera_hor_camera_switch, R.id.camera_ver_piture, R.id.camera_hor_piture, R.id.camera_ver_camerabutton, R.id.camera_hor_transverse,
            R.id.camera_ver_audio,R.id.camera_hor_photograph,R.id.video_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnback:
                finish();
                break;
            case R.id.camera_ver_audio:
                // Toggles the mute state of the music stream and swaps the icon to match the new
                // state. isMute holds the state before the toggle, so a muted stream gets unmuted
                // and shows the sound-on icon.
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    boolean isMute = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
                    }
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, !isMute);
                    if (isMute) {
                        mcameraVerAudio.setImageResource(R.drawable.icon_audio_);
                    } else {
                        mcameraVerAudio.setImageResource(R.drawable.icon_audio_no);
                    }
                }
                break;
            case R.id.action_bar_3:
                if (mIsRecording) {
                    AEEToast.toastOne(this, getString(R.string.isRecording));
                    return;
                }
                // The request code is not checked, because onActivityResult only passes the result
                // on to super.
                startActivityForResult(new Intent(mContext, UpgradActivity.class), 10003);
                break;
            case R.id.camera_ver_camera_icon:
                cameraModeChange();
                break;
            case R.id.camera_hor_camera_switch:
                if (mIsRecording) {
                    AEEToast.toastOne(this, getString(R.string.camera_stop_msg));
                    return;
                }
                cameraModeChange();
                break;
            case R.id.camera_ver_piture:
            case R.id.camera_hor_piture:
                if (mIsRecording) {
                    AEEToast.toastOne(this, getString(R.string.isRecording));
                    return;
                }
                // Releases the player before finishing, so the stream is already stopped before
                // the gallery flag is set.
                if(player!=null){
                    player.reset();
                    player.release();
                    player = null;
                }
                AppSettings.getInstance(this).isGoGrllery = true;
                finish();
                break;
            case R.id.camera_ver_camerabutton:
                takePhoto_recorder();
                break;
            case R.id.camera_hor_photograph:
                takePhoto_recorder();
                Log.v("test", "20201022-------camera_hor_photograph");
                break;
            case R.id.camera_ver_transverse:
                // The orientation request leads to onConfigurationChanged, which rearranges the
                // layout for landscape or portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.camera_hor_transverse:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.video_view:
                // In landscape, tapping the video toggles the title bar and the landscape controls
                // together. In portrait, taps are ignored.
                if (mIsLandscape) {
                    if (layoutTitle.getVisibility() == View.VISIBLE) {
                        layoutTitle.setVisibility(View.GONE);
                        mCameraHorViewScene.setVisibility(View.GONE);
                    } else {
                        layoutTitle.setVisibility(View.VISIBLE);
                        mCameraHorViewScene.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by the first back press and cleared after two seconds by a helper thread.
     */
    boolean backPress = false;

    @Override
    public void onBackPressed() {
        if (backPress) {
            this.finish();
        }
        backPress = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                backPress = false;

            }
        }).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * Runs its own Looper so that ticks can be scheduled with sendMessageDelayed off the main
     * thread. Every UI effect is sent on to mHandler.
     */
    private class SendThread extends Thread {
        private boolean mSendRequesting;
        private Handler mSendHandler;

        /**
         * Counts consecutive ticks on which isVisible is false; any tick on which it is true
         * resets the counter to 0.
         */
        int count = 0;

        @Override
        public void run() {
            super.run();
            // The Looper must be prepared before the Handler is built, so that the Handler binds
            // to this thread and not to the main one.
            Looper.prepare();
            mSendHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The next tick is queued before message 6 is sent, so the roughly one-second
                    // period does not depend on how long the UI update takes.
                    if (msg.what == 0) {
                        sendHeartData();
                        Message message = mHandler.obtainMessage();
                        message.what = 6;
                        mHandler.sendMessage(message);
                        if (!isVisible) {
                            count++;
                        } else {
                            count = 0;
                        }
                        // With one tick per second, the 21st consecutive invisible tick reaches 21
                        // > 20 and sends message 7, which finishes the activity. Every later
                        // invisible tick sends message 7 again.
                        if (count > 20) {
                            Message message1 = mHandler.obtainMessage();
                            message1.what = 7;
                            mHandler.sendMessage(message1);
                        }
                    }
                }
            };
            // The first call seeds the chain before the loop starts; after that, each handled tick
            // queues the next one.
            sendHeartData();
            Looper.loop();
        }

        /**
         * Queues the next tick 1000 ms out. Once mDestroy is set no tick is queued and the loop
         * quits, so the thread ends.
         */
        private void sendHeartData() {
            if (!mDestroy) {
                Message message = mSendHandler.obtainMessage();
                message.what = 0;
                mSendHandler.sendMessageDelayed(message, 1000);
            } else mSendHandler.getLooper().quit();
        }

        /**
         * Queues message 1 three seconds out. This thread's handler acts only on message 0, and no
         * shown code calls this method.
         */
        private void getSdHeartData() {
            if (!mDestroy) {
                Message message = mSendHandler.obtainMessage();
                message.what = 1;
                mSendHandler.sendMessageDelayed(message, 3 * 1000);
            }
        }
    }

    /**
     * The camera button's meaning depends on the mode. In photo mode (0) it triggers a shot. In
     * video mode it sends stop or start depending on mIsRecording. Each reply is sorted by
     * substring.
     */
    private void takePhoto_recorder() {
        if (cameraMode == 0) {
            controlCamera("http://192.168.0.1/cgi-bin/hisnet/workmodecmd.cgi?-cmd=trigger", new NetWorkCallBack() {
                @Override
                public void onSuccess(String data) {
                    Message message = mHandler.obtainMessage();
                    // The message is sent in every case. When no branch sets what, it stays 0, and
                    // mHandler has no case for 0. An SD-not-ready reply instead starts a fresh SD
                    // status query.
                    if (data.contains("-2222")) {
                        message.what = 32;
                    } else if (data.contains("sd is not ready")) {
                        getSdState();
                    } else if (data.contains("Success")) {
                        message.what = 33;
                        // This runs on the OkHttp worker thread, so the sound plays from there,
                        // not from the main thread.
                        playSound(mCameraShutterSoundId);
                    }
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            if (mIsRecording) {
                controlCamera("http://192.168.0.1/cgi-bin/hisnet/workmodecmd.cgi?-cmd=stop", new NetWorkCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        Message message = mHandler.obtainMessage();
                        if (data.contains("-2222")) {
                            message.what = 32;
                        } else if (data.contains("sd is not ready")) {
                            getSdState();
                        } else if (data.contains("Success")) {
                            // Message 37 resets the record icons and the time text, clears
                            // mIsRecording and then re-reads the SD state, because the recording
                            // has used up space.
                            message.what = 37;
                            playSound(mRecorderShutterSoundId);
                        }
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            } else {
                controlCamera("http://192.168.0.1/cgi-bin/hisnet/workmodecmd.cgi?-cmd=start", new NetWorkCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        Message message = mHandler.obtainMessage();
                        if (data.contains("-2222")) {
                            message.what = 32;
                        } else if (data.contains("sd is not ready")) {
                            getSdState();
                        } else if (data.contains("Success")) {
                            // Message 36 sets mIsRecording on the main thread, only after the
                            // camera confirms. A second press before that reply would send start
                            // again.
                            message.what = 36;
                            playSound(mRecorderShutterSoundId);
                        }
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Reads the firmware version from the device attribute reply and offers an upgrade when it
     * fails the check against CameraConfig.CameraVersionLastst_num.
     */
    private void getCameraVersion() {
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getdeviceattr.cgi", new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String data) {
                String[] tem = data.split("=");
                String s = tem[tem.length - 1].replace("\"", "");
                String cameraVer = s.replace(";", "");
                cameraVer = cameraVer.substring(0, cameraVer.lastIndexOf("."));
                final boolean b = NetWorkUtil.checkVersion(cameraVer, CameraConfig.CameraVersionLastst_num);
                if (!b) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Sends one asynchronous GET with a new OkHttpClient per call. Both callbacks run on an OkHttp
     * background thread, never on the main thread, so callers must go through mHandler for any UI
     * change.
     */
    private void controlCamera(final String url, final NetWorkCallBack netWorkCallBack) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                netWorkCallBack.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A successful body is read completely by string(), which also closes it. A
                // non-2xx response is closed explicitly before onFailure, and the body is never
                // handed over.
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    netWorkCallBack.onSuccess(responseBody);
                } else {
                    response.close();
                    netWorkCallBack.onFailure();
                }
            }
        });
    }

    /**
     * Callback pair for controlCamera. onSuccess receives the whole response body as text, and
     * onFailure covers both transport errors and non-2xx replies.
     */
    interface NetWorkCallBack {
        void onSuccess(String data);

        void onFailure();
    }

    /**
     * Derives the mode and recording flag from the work-state reply. Any reply that does not
     * contain PHOTO counts as video mode (1), and recording is on only when it contains
     * running="true". Message 38 then pushes the result to the views.
     */
    private void getCameraState() {
        controlCamera("http://192.168.0.1/cgi-bin/hisnet/getworkstate.cgi?", new NetWorkCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG, "onSuccess: " + data);
                if (data.contains("PHOTO")) {
                    cameraMode = 0;
                } else {
                    if (data.contains("running=\"true\"")) {
                        mIsRecording = true;
                    } else {
                        mIsRecording = false;
                    }
                    cameraMode = 1;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 38;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure() {

            }
        });

    }

    private void getSdState() {
        controlCamera("http://192.168.0.1/cgi-bin/hisnet/getsdstatus.cgi", new NetWorkCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG, "onSuccess: " + data);
                Message msg = mHandler.obtainMessage();
                // A status of 0, 2 or 3 means no usable card (toast 34), 1 means a ready card
                // whose space is parsed, and 4 starts a format. Any other status sends no message
                // at all.
                if (data.contains("sdstatus=\"0\"") || data.contains("sdstatus=\"2\"") || data.contains("sdstatus=\"3\"")) {
                    msg.what = 34;
                    mHandler.sendMessage(msg);
                } else if (data.contains("sdstatus=\"1\"")) {
                    Log.e(TAG, "onSuccess: ");
                    // The reply is a ';'-separated list of key="value" fields. For example, the
                    // field sdfreespace="1024" splits on '=' into "1024", the quotes are stripped,
                    // and 1024 is stored. A non-numeric value makes Integer.valueOf throw.
                    String[] split = data.split(";");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].contains("sdfreespace")) {
                            String[] split1 = split[i].split("=");
                            String s = split1[1];
                            s = s.replaceAll("\"", "");
                            mSdfreespace = Integer.valueOf(s);
                        }
                        if (split[i].contains("sdtotalspace")) {
                            String[] split1 = split[i].split("=");
                            String s = split1[1];
                            s = s.replaceAll("\"", "");
                            mSdtotalspace = Integer.valueOf(s);
                        }
                    }
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                } else if (data.contains("sdstatus=\"4\"")) {
                    // card reports a format error: format it
                    controlCamera("http://192.168.0.1/cgi-bin/hisnet/sdcommand.cgi?&-format&-partition=1", new NetWorkCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            Message msg = mHandler.obtainMessage();
                            // After the format, message 35 re-reads both the work state and the SD
                            // state, so the icons show the fresh card.
                            msg.what = 35;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Created on the main thread, so its handler runs there. This is where every network callback
     * and every tick turns into a UI change. Messages that arrive after onDestroy are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroy) {
                return;
            }
            switch (msg.what) {
                case 1:
                    AEEToast.toastOne(mContext, getStringByID(R.string.sdcard_error));
                    break;
                case 2:
                    initState();
                    break;
                case 3:
                    mCameraVerCamerabutton.setEnabled(true);
                    mCameraHorPhotograph.setEnabled(true);
                    break;
                case 4:
                    // Free space is scaled to tenths of the total with integer division. For
                    // example, 3000 free of 8000 gives 30000 / 8000 = 3, which is at least 3 but
                    // below 7, so the icon level is 1. A total of 0 would divide by zero.
                    int level = mSdfreespace * 10 / mSdtotalspace;
                    int sdLevel = 0;
                    if (level >= 7) {
                        sdLevel = 0;
                    } else if (level >= 3) {
                        sdLevel = 1;
                    } else {
                        sdLevel = 2;
                    }
                    mSdStateImg.setImageLevel(sdLevel);
                    break;
                case 5:
                    PixAlerDialog pixAlerDialog = new PixAlerDialog(mContext);
                    pixAlerDialog.setTitle(getString(R.string.tip));
                    pixAlerDialog.setMsg(getString(R.string.tipUpdate));
                    pixAlerDialog.setButtonConfir(getString(R.string.str_ok));
                    pixAlerDialog.setButtonCancle(getString(R.string.cancel));
                    pixAlerDialog.setOnclikLisener(new PixAlerDialog.OnButtonClickLisener() {
                        @Override
                        public void OnConfirmButtonClick() {
                            startActivity(new Intent(mContext, UpgradActivity.class));
                        }

                        @Override
                        public void OnCancleButtonClick() {

                        }
                    });
                    pixAlerDialog.show();
                    break;
                case 6:
                    // Runs on every one-second tick. It updates the signal icon, then finishes the
                    // activity once the current SSID contains neither of the two expected
                    // substrings.
                    int wifiSingle = getWifiSingle();
                    mSignalImg.setImageLevel(wifiSingle);
                    Log.e(TAG, "handleMessage: wifiSingle=" + wifiSingle);

                    String wifiSSID = getWifiSSID(mContext);
                    if (!wifiSSID.contains("S12") && !wifiSSID.contains("AEE")) {
                        finish();
                    }
                    break;
                case 7:
                    CameraActivity.this.finish();
                    break;
                case 30:
                    // Sent after a successful mode switch. Re-reading the state leads to message
                    // 38, which applies the new mode and restarts the player.
                    getCameraState();
                    break;
                case 31:
                    AEEToast.toastOne(mContext, getStringByID(R.string.switch_failure));
                    break;
                case 33:
                    break;
                case 34:
                    AEEToast.toastOne(mContext, getStringByID(R.string.hint_sdcard_not_detected));
                    break;
                case 35:
                    getCameraState();
                    AEEToast.toastOne(mContext, getStringByID(R.string.format_complete));
                    getSdState();
                    break;
                case 36:
                    // Records the start time for this recording and switches both shutter buttons
                    // to the recording icon.
                    mIsRecording = true;
                    mCameraVerCamerabutton.setImageResource(R.drawable.video_button_sel);
                    mCameraHorPhotograph.setImageResource(R.drawable.video_button_sel);
                    rec_time = System.currentTimeMillis();
                    break;
                case 37:
                    mRecordTime.setText("");
                    mCameraVerCamerabutton.setImageResource(R.drawable.video_button);
                    mCameraHorPhotograph.setImageResource(R.drawable.video_button);
                    mIsRecording = false;
                    getSdState();
                    break;
                case 38:
                    updateView();
                    getSdState();
                    // Restarts the stream only after a mode switch, because the camera's stream
                    // changes with the mode. isReplayer is cleared first, so further switches are
                    // allowed again.
                    if (isReplayer) {
                        isReplayer = false;
                        PlayRtspStreamIjk();
                    }
                    break;
                case 39:
                    mPlayerError = false;
                    Log.e(TAG, "handleMessage: refreshCameraView");
                    refreshCameraView();
                    break;
                default:
                    break;
            }
        }
    };

    private String getStringByID(int id) {
        return getResources().getString(id);
    }

    /**
     * Lazily fetches the WifiManager. With no BSSID, meaning no association, the level is 0;
     * otherwise the RSSI is mapped onto five levels, 0 to 4, for the signal icon.
     */
    private int getWifiSingle() {
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() != null) {
            return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        } else {
            return 0;
        }
    }

    /**
     * Shows the same icons as updateView, stores the mode in AppSettings and then restarts the
     * player.
     */
    private void refreshCameraView() {
        if (cameraMode == 0) { //照片模式
            mIsRecording = false;
            mCameraVerCameraIcon.setImageResource(R.drawable.landscapephoto);
            mCameraHorCameraSwitch.setImageResource(R.drawable.landscapephoto);
            mCameraVerCamerabutton.setImageResource(R.drawable.capture);
            mCameraHorPhotograph.setImageResource(R.drawable.camera_button);
        } else {//HAVE VIDEO
            if (mIsRecording) {
                mCameraVerCamerabutton.setImageResource(R.drawable.video_button_sel);
                mCameraHorPhotograph.setImageResource(R.drawable.video_button_sel);
            } else {
                mCameraVerCamerabutton.setImageResource(R.drawable.video_button);
                mCameraHorPhotograph.setImageResource(R.drawable.video_button);
            }
            mCameraVerCameraIcon.setImageResource(R.drawable.landscapevideo);
            mCameraHorCameraSwitch.setImageResource(R.drawable.landscapevideo);
        }
        AppSettings.getInstance(mContext).setCamera_Mode(cameraMode);
        PlayRtspStreamIjk();
    }

    /**
     * Sets the icons for the current mode and recording flag and saves the mode to AppSettings,
     * without touching the player. Photo mode also forces mIsRecording to false.
     */
    private void updateView() {
        if (cameraMode == 0) { //照片模式
            mIsRecording = false;
            mCameraVerCameraIcon.setImageResource(R.drawable.landscapephoto);
            mCameraHorCameraSwitch.setImageResource(R.drawable.landscapephoto);
            mCameraVerCamerabutton.setImageResource(R.drawable.capture);
            mCameraHorPhotograph.setImageResource(R.drawable.camera_button);
        } else {//HAVE VIDEO
            if (mIsRecording) {
                mCameraVerCamerabutton.setImageResource(R.drawable.video_button_sel);
                mCameraHorPhotograph.setImageResource(R.drawable.video_button_sel);
            } else {
                mCameraVerCamerabutton.setImageResource(R.drawable.video_button);
                mCameraHorPhotograph.setImageResource(R.drawable.video_button);
            }
            mCameraVerCameraIcon.setImageResource(R.drawable.landscapevideo);
            mCameraHorCameraSwitch.setImageResource(R.drawable.landscapevideo);
        }
        AppSettings.getInstance(mContext).setCamera_Mode(cameraMode);
    }

    /**
     * Stores the holder for PlayRtspStreamIjk and starts playback on the new surface. Unlike
     * PlayRtspStreamIjk, it builds a new player without releasing an existing one.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mHolder = surfaceHolder;
        mVideoView.getHolder().setFormat(PixelFormat.RGB_565);
        try {
            player = new HiCamPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            player.setDisplay(mHolder);
            player.setHiCamPlayerListener(mPlayerListener);
            player.setDataSource(strURL);
            player.selectIndex(2);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player when the surface goes away, so that no later call draws to a dead
     * surface. surfaceCreated builds a new one when the surface returns.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }


    /**
     * Asks the camera for the mode opposite to cameraMode. The local mode is not changed here; it
     * is updated only when the work state is read again through message 30.
     */
    private void cameraModeChange() {
        if(isReplayer){
            return;
        }
        if (mIsRecording) {
            AEEToast.toastOne(this, getString(R.string.camera_stop_msg));
            return;
        }
        String urlStr = " http://192.168.0.1/cgi-bin/hisnet/setworkmode.cgi?&-workmode=";
        if (cameraMode == 1) {
            urlStr += "PHOTO";
        } else {
            urlStr += "NORM_REC";
        }
        controlCamera(urlStr, new NetWorkCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG, "onSuccess: " + data);
                Message msg = mHandler.obtainMessage();
                msg.what = 30;
                mHandler.sendMessage(msg);
                // Set after message 30 is posted. The state query that message 30 starts is itself
                // asynchronous, so its message 38 normally sees the flag set.
                isReplayer = true;
            }

            @Override
            public void onFailure() {
                Message msg = mHandler.obtainMessage();
                msg.what = 31;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Sends the current mode back to the camera unchanged and ignores the reply either way.
     */
    private void cameraModeReset() {
        String urlStr = " http://192.168.0.1/cgi-bin/hisnet/setworkmode.cgi?&-workmode=";

        if (cameraMode == 0) {
            urlStr += "PHOTO";
        } else {
            urlStr += "NORM_REC";
        }
        controlCamera(urlStr, new NetWorkCallBack() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape, the portrait height of the preview container is saved and replaced with
        // MATCH_PARENT, and the portrait-only bars are hidden. Switching back restores the saved
        // height, so a landscape pass must come first for a non-zero height to be restored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = mCameraViewShow.getLayoutParams();
            mViewShowVerHeight = layoutParams.height;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mCameraViewVer.setVisibility(View.GONE);
            mCameraBar.setVisibility(View.GONE);
            mIsLandscape = true;
            cameraViewShowHeight = 0;
            cameraViewShowWidth = 0;
            Log.e(TAG, "onConfigurationChanged: w:" + mVideoView.getWidth() + "   h:" + mVideoView.getHeight());
            mCameraHorViewScene.setVisibility(View.VISIBLE);
            mCameraVerTransverse.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = mCameraViewShow.getLayoutParams();
            layoutParams.height = mViewShowVerHeight;
            mIsLandscape = false;
            mCameraViewVer.setVisibility(View.VISIBLE);
            mCameraBar.setVisibility(View.VISIBLE);
            cameraViewShowHeight = 0;
            cameraViewShowWidth = 0;
            mCameraHorViewScene.setVisibility(View.GONE);
            mCameraVerTransverse.setVisibility(View.VISIBLE);
            // The title may have been hidden by a tap in landscape, so it is shown again for
            // portrait.
            if (layoutTitle.getVisibility() == View.GONE) {
                layoutTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays a loaded sound through WarnToneManager with priority 0 and hasClock false.
     */
    public void playSound(int soundID) {
        playSound(soundID, 0, false);
    }

    public void playSound(int soundID, int priority, boolean hasClock) {
        // After onDestroy clears the manager, calls that are still in flight, such as a late
        // shutter reply, are silently skipped.
        if (mWarnToneManager != null) {
            mWarnToneManager.playSound(soundID, priority, hasClock);
        }
    }

    // Registers this screen with UDBService, so it hears of each Wi-Fi state broadcast.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((UDBService.LocalBinder) service).getService().addDataChangeInterFace(CameraActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
        mDestroy = true;
        mSoundPool.release();
        mSoundPool = null;
        // The manager is cancelled after its SoundPool has already been released and set to null
        // here.
        mWarnToneManager.cancelAll();
        mWarnToneManager = null;
    }


    @Override
    protected void onWifiChange(boolean bWifiOk) { //WIfi 连接状态监听
        Log.e(TAG, "====ttttttonWifiChange: ");
    }

    /**
     * rtsp currentStatus listener
     */
    HiCamPlayer.HiCamPlayerStateListener mPlayerListener = new HiCamPlayer.HiCamPlayerStateListener() {
        @Override
        public void onStateChange(HiCamPlayer hiCamPlayer, HiCamPlayer.HiCamPlayerState hiCamPlayerState) {
            Log.i(TAG, "onStateChange curstate: " + hiCamPlayerState);
            // Any state change at all is taken as a sign that the player has initialised.
            mIsInitPlayer = true;
        }

        @Override
        public void onFinish(HiCamPlayer hiCamPlayer) {
            Log.i(TAG, "onFinish");
            mIsInitPlayer = false;
        }

        @Override
        public void onError(HiCamPlayer player, String description, int error) {
            Log.i(TAG, "HiCamPlayer onError:" + error + "msg:" + description + " player:" + player);
            // Sets the error flag, which message 39 clears before it rebuilds the view and
            // restarts the stream.
            mPlayerError = true;
            mIsInitPlayer = false;
        }

        @Override
        public void onBufferingUpdate(HiCamPlayer hiCamPlayer, int percent) {
            Log.i(TAG, "HiCamPlayer onBufferingUpdate:" + percent);
        }

        @Override
        public void onASRChange(HiCamPlayer hiCamPlayer) {
        }
    };
}
