/*
 * Shows the camera's firmware version and lets the user push a firmware package bundled in the
 * app's assets to the camera, switch the camera's OSD and audio parameters, and change its Wi-Fi
 * password, all over HTTP requests to the camera. Network callbacks run off the UI thread and
 * report back only by posting numbered Message codes to mHandler, which alone touches the views.
 * Fields such as mCameraversion and the two switch states are written by a callback before its
 * message is sent, so the handler reads the fresh value. An upgrade runs test_upgrade_camera,
 * which copies the asset and asks the camera to check the package, then postFileToCamera, which
 * uploads it. When the upload finishes, a TcpThread polls the camera's update status until the
 * handler sees completion, reloads the version and stops the thread. mUpgrading keeps a second
 * upgrade from starting and keeps the user from leaving while one is running.
 */
package com.norveto.scooterCAM;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norveto.scooterCAM.utils.AEEToast;
import com.norveto.scooterCAM.utils.FileUtils;
import com.norveto.scooterCAM.utils.NetWorkUtil;
import com.norveto.scooterCAM.utils.ProgressRequestBody;
import com.norveto.scooterCAM.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpgradActivity extends BaseActivity {
    private static final String TAG = "SubSettingsActivity";
    @BindView(R.id.currentversion)
    TextView mCameraVersionMsg;
    @BindView(R.id.cameraversion)
    TextView mCameraVersion;
    @BindView(R.id.uavversion)
    TextView mUavVersion;
    @BindView(R.id.btnUpdateCam)
    Button mCameraUpdateButton;
    @BindView(R.id.test_camera_pb)
    ProgressBar mProgressCameraBar;
    @BindView(R.id.time_show_switch)
    Switch mSwitchTime;
    @BindView(R.id.audio_open_switch)
    Switch mSwitchAudio;
    @BindView(R.id.btnback)
    ImageView mBtnBack;
    @BindView(R.id.old_password_edittext)
    EditText old_password_edittext;
    @BindView(R.id.password_edittext)
    EditText password_edittext;
    @BindView(R.id.confirm_password_edittext)
    EditText confirm_password_edittext;
    @BindView(R.id.sure_modify_password_bt)
    Button sure_modify_password_bt;
    public Context mContext;


    /**
     * True from the moment the update button starts an upgrade and while upload progress is
     * arriving. Cleared on each failure path and when the upload reports done. While it is set,
     * the update and back buttons only show a wait toast.
     */
    public boolean mUpgrading;
    /**
     * Passed to setResult in onDestroy; no shown code changes it from 0.
     */
    private int iFrom = 0;
    /**
     * Set in onDestroy so that the handler drops every later message instead of touching views of
     * a destroyed activity.
     */
    public boolean mDestroy = false;

    /**
     * Last known camera values for the OSD and audio parameters. The get and set callbacks write
     * them, handler cases 2 and 3 copy them into the Switch widgets, and the click handler uses
     * them to pick the value to send.
     */
    private boolean mSwitchTimeState;
    private boolean mSwitchAudioState;
    /**
     * Streams of the TCP thread's current socket; sendTcpData writes mOut from whatever thread
     * calls it.
     */
    public TcpThread mTcpThread;
    public InputStream  mIn;
    public OutputStream  mOut;
    /**
     * Loop flag for both the reconnect loop and the read loop of TcpThread; closeTcp clears it and
     * run sets it again.
     */
    boolean  serving = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_upgrad);
        ButterKnife.bind(this);
        mContext = UpgradActivity.this;

        // Fixed text, not read from any device.
        mUavVersion.setText("V1.3.2");
        password_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Called after setContentView so that the window already exists.
        initState();
    }

    private void initState() {
        Window window = getWindow();

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void SetCameraUpdateMsg(String str) {
        mCameraVersionMsg.setText(str);
    }

    @OnClick({R.id.btnUpdateCam, R.id.btnback, R.id.time_show_switch, R.id.audio_open_switch, R.id.sure_modify_password_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnUpdateCam:
                // Only one upgrade at a time; a second tap while mUpgrading is set only shows a
                // wait toast.
                if (mUpgrading == false) {
                    mUpgrading = true;
                    String ver = CameraConfig.CameraVersionLastst;
                    // The stale copy is deleted so that test_upgrade_camera writes the asset into
                    // a fresh file.
                    File file2 = new File(Utils.updateFileSDCardPath() + ver);
                    if (file2.exists()) {
                        file2.delete();
                    }

                    test_upgrade_camera(ver);

                } else AEEToast.toastOne(mContext, getString(R.string.upd_fw_waiting));
                break;
            case R.id.btnback:
                if (mUpgrading == false) {
                    // Returns 100, or 101 once an audio change has succeeded.
                    setResult(resultCode);
                    finish();
                } else AEEToast.toastOne(mContext, getString(R.string.upd_fw_waiting));
                break;
            case R.id.time_show_switch:

                // Sends the opposite of the last known camera state; for example, true sends 0.
                // The Switch has already flipped on screen, and message 2 from the callback sets
                // it back to whatever the camera state is afterwards.
                setTimeState(mSwitchTimeState ? 0 : 1);
                break;
            case R.id.audio_open_switch:
                // Same toggle scheme as the OSD switch, with message 3 syncing the widget.
                setAudioState(mSwitchAudioState ? 0 : 1);
                break;
            case R.id.sure_modify_password_bt:
                //修改密码
                String new_password = password_edittext.getText().toString();
                String old_password = old_password_edittext.getText().toString();
                String confirm_password = confirm_password_edittext.getText().toString();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(password_edittext.getWindowToken(), 0);

                // All three fields must be exactly 8 characters long, otherwise code 18 shows the
                // input error toast and no request is made.
                if (new_password.length() == 8 && old_password.length() == 8 && confirm_password.length() == 8) {
                    // Reads the camera's current Wi-Fi settings first, so that the typed old
                    // password can be checked before anything is changed.
                    NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getwifi.cgi?", new NetWorkUtil.NetWorkCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.e(TAG, "password_edittext onSuccess");

                            if (msg.contains("wifipassword")) {
                                // Takes the text after the marker, cuts it at the first semicolon
                                // and drops the quotes. For example, a reply holding
                                // wifipassword="12345678"; yields 12345678.
                                String[] parts = msg.split("wifipassword=");
                                // If the marker is the last thing in the reply, split gives one
                                // part and no message is posted, so the user sees nothing.
                                if (parts.length >= 2) {
                                    String tmp = parts[1];
                                    String tmpOldPassword = tmp.split(";")[0].replace("\"", "");
                                    Log.e(TAG, "tmpOldPassword onSuccess");
                                    // A failed check of the old password posts 19. A failed check
                                    // of the confirmation posts 20. When both pass, the new key is
                                    // sent.
                                    if (tmpOldPassword.contains(old_password)) {
                                        if (new_password.contains(confirm_password)) {
                                            setPassword(new_password);
                                        } else {
                                            Message message = mHandler.obtainMessage();
                                            message.what = 20;
                                            mHandler.sendMessage(message);
                                        }

                                    } else {
                                        Message message = mHandler.obtainMessage();
                                        message.what = 19;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            } else {
                                Message message = mHandler.obtainMessage();
                                message.what = 17;
                                mHandler.sendMessage(message);
                            }


                        }

                        @Override
                        public void onFailure() {

                            Message message = mHandler.obtainMessage();
                            message.what = 17;
                            mHandler.sendMessage(message);
                        }
                    });
                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = 18;
                    mHandler.sendMessage(message);
                }


                break;

        }
    }


    /**
     * Sends the new key to the camera. A reply containing "Success" posts 16; any other reply or a
     * failure posts 17.
     */
    private void setPassword(String newpassword) {
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/setwifi.cgi?/wifikey=" + newpassword, new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.e(TAG, "password_edittext onSuccess: " + msg);
                if (msg.contains("Success")) {
                    Message message = mHandler.obtainMessage();
                    message.what = 16;
                    mHandler.sendMessage(message);
                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = 17;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure() {
                Message message = mHandler.obtainMessage();
                message.what = 17;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the version and both switches are refreshed after returning to
        // the screen.
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getdeviceattr.cgi", new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String msg) {
                // Keeps the text after the last '=', strips quotes and semicolons, then drops the
                // last dot-separated part. For example, softversion="a.b.c.d"; becomes a.b.c.d and
                // then a.b.c.
                String tmp[] = msg.split("=");
                mCameraversion = tmp[tmp.length - 1].replace("\"", "").replace(";", "");
                mCameraversion = mCameraversion.substring(0, mCameraversion.lastIndexOf("."));

                Message message = mHandler.obtainMessage();
                message.what = 1;
                mHandler.sendMessage(message);

                // The switch queries are chained after a successful version read. If that read
                // fails, neither switch is synced and both keep their layout defaults.
                getTimeState();
                getAudioState();
            }

            @Override
            public void onFailure() {

            }
        });

    }

    private void getTimeState() {
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getcommparam.cgi?-type=OSD", new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.e(TAG, "onSuccess: " + msg);
                // A reply holding value="1" means on; any other reply, including one without a
                // value, counts as off.
                if (msg.contains("value=\"1\"")) {
                    mSwitchTimeState = true;
                } else {
                    mSwitchTimeState = false;
                }
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            // Failure still posts 2, so the Switch is reset to the last known state rather than
            // left at the user's tap.
            @Override
            public void onFailure() {
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        });
    }

    private void setTimeState(final int on) {
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/setcommparam.cgi?-type=OSD&-value=" + on, new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String msg) {
                if (msg.contains("Success")) {
                    // The stored state changes only when the camera answers "Success"; otherwise
                    // message 2 flips the Switch back.
                    mSwitchTimeState = on == 1 ? true : false;

                }
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        });
    }

    private void getAudioState() {
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getcommparam.cgi?-type=AUDIO", new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.e(TAG, "onSuccess: " + msg);
                if (msg.contains("value=\"1\"")) {
                    mSwitchAudioState = true;
                } else {
                    mSwitchAudioState = false;
                }
                Message message = mHandler.obtainMessage();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                Message message = mHandler.obtainMessage();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Result returned by the back button: 100 by default, 101 after a successful audio change.
     */
    private int resultCode = 100;

    private void setAudioState(final int on) {
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/setcommparam.cgi?-type=AUDIO&-value=" + on, new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.e(TAG, "onSuccess: " + msg);
                if (msg.contains("Success")) {
                    mSwitchAudioState = on == 1 ? true : false;
                    // Marks that a setting changed so that the caller gets 101 on back.
                    resultCode = 101;
                }
                Message message = mHandler.obtainMessage();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                Message message = mHandler.obtainMessage();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        });
    }

    public String mCameraversion;

    /**
     * Created with no Looper argument while the activity is being constructed, so it is bound to
     * the main thread and its handleMessage may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages posted by background callbacks can arrive after onDestroy; they are ignored
            // here.
            if (mDestroy)
                return;
            switch (msg.what) {
                case 1:
                    mCameraVersion.setText(mCameraversion);
                    // When checkVersion returns true, the camera is shown as up to date and the
                    // update button is disabled; otherwise the fixed new version text is shown and
                    // the button is enabled.
                    if (NetWorkUtil.checkVersion(mCameraversion, CameraConfig.CameraVersionLastst_num)) {
                        mCameraVersionMsg.setText(R.string.camera_newtest);
                        mCameraUpdateButton.setEnabled(false);

                    } else {
                        mCameraVersionMsg.setText(getString(R.string.there_is_a_new_version) + "0.2.9.0");
                        mCameraUpdateButton.setEnabled(true);

                    }

                    break;
                case 2: {
                    mSwitchTime.setChecked(mSwitchTimeState);


                }
                break;
                case 3: {
                    mSwitchAudio.setChecked(mSwitchAudioState);


                }
                break;
                case 10: {
                    String tips = (String) msg.obj;
                    Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();


                }
                break;
                case 11: {
                    String tips = (String) msg.obj;
                    SetCameraUpdateMsg(tips);


                }
                break;
                case 12: {
                    // The progress value arrives as a boxed Integer from postFileToCamera and is
                    // unboxed here.
                    int progress = (int) msg.obj;
                    Log.e(TAG, "handleMessage: 进度：" + progress);
                    SetCameraUpdateMsg(getString(R.string.uploading_file) + progress + "%");


                }
                break;
                case 13: {
                    //文件传输完成
                    SetCameraUpdateMsg(getString(R.string.uploading_file_finish));
                    // A finished upload starts the status thread. That thread reports the camera's
                    // update state as code 14 messages.
                    mTcpThread = new TcpThread();
                    mTcpThread.start();
                    // Shows a non-cancellable updating dialog. A helper thread cancels it after 50
                    // seconds if it is still up, so the screen is not locked forever when no
                    // completion status arrives.
                    if (mProgressDialog == null || !mProgressDialog.isShowing()) {

                        mProgressDialog = new ProgressDialog(mContext);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setMessage(getString(R.string.updating));
                        mProgressDialog.show();


                        new Thread() {


                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(50000);
                                    // The dialog must be cancelled on the UI thread, so the check
                                    // runs through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                mProgressDialog.cancel();
                                            }
                                        }
                                    });

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();

                    }


                }
                break;
                case 14: {
                    String tips = (String) msg.obj;

                    // Status text from the TCP thread. "updating" shows the updating dialog, and
                    // "updateCompleted" ends the whole flow. Any other text is only logged.
                    if (tips.contains("updating")) {
                        SetCameraUpdateMsg(getString(R.string.file_upload_completed));
                        // Builds a dialog only when none has ever been made, so a dialog already
                        // cancelled by the timer is not shown again.
                        if (mProgressDialog == null) {

                            mProgressDialog = new ProgressDialog(mContext);
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.setMessage(getString(R.string.updating));
                            mProgressDialog.show();


                        }
                    } else if (tips.contains("updateCompleted")) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                        }
                        // Reloads the version over HTTP; the answer comes back as code 15 or 10.
                        controlCameraVersion();
                        AEEToast.toastOne(mContext, getString(R.string.upd_finish));
                        SetCameraUpdateMsg(getString(R.string.upd_finish));
                        // The stop request is written before closeTcp, because closeTcp only
                        // clears the loop flags; the read loop then ends on its next pass.
                        mTcpThread.sendTcpData("stopsendMSG".getBytes());
                        mTcpThread.closeTcp();


                    } else Log.e(TAG, "handleMessage:升级相机错误： " + tips);


                }
                //继续检查是否带有版本信息
                case 15: {
                    // Reached both by code 15 from controlCameraVersion and by falling through
                    // from case 14, so every status message is also checked for version text. It
                    // takes the second-to-last quote-separated piece: softversion="a.b.c"; splits
                    // into softversion=, a.b.c and ;, giving a.b.c.
                    String tips = (String) msg.obj;
                    if (tips.contains("softversion")) {
                        String tmp[] = tips.split("\"");
                        tips = tmp[tmp.length - 2];
                        SetCameraUpdateMsg(getString(R.string.cameraversion) + tips);
                    }

                }
                break;
                // Codes 16 to 20 come only from the password flow and each shows one toast.
                case 18:
                    AEEToast.toastOne(mContext, getString(R.string.input_password_error));
                    break;
                case 19:
                    AEEToast.toastOne(mContext, getString(R.string.old_password_error));
                    break;
                case 20:
                    AEEToast.toastOne(mContext, getString(R.string.new_confim_password_no));
                    break;
                case 16: {

                    AEEToast.toastOne(mContext, getString(R.string.set_password_success));


                }
                break;
                case 17: {

                    AEEToast.toastOne(mContext, getString(R.string.set_password_failure));


                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(iFrom);
        // From here on the handler ignores all messages.
        mDestroy = true;
    }

    @Override
    protected void onWifiChange(final boolean connect) {

    }

    /**
     * Connects to the camera's status port, retrying every 5 seconds, and sends one status request
     * per connection. It then polls the socket and forwards each reply as message 14. After any
     * read error it closes the socket and reconnects, until closeTcp clears serving.
     */
    private class TcpThread extends Thread {
        Socket socket = null;

        private boolean connectting = true;

        @Override
        public void run() {
            // Set again at start, so a new thread runs even if an earlier closeTcp left the shared
            // flag false.
            serving = true;

            while (serving) {
                connectting = true;
                while (connectting) {

                    try {
                        socket = new Socket("192.168.0.1", 58999);//服务器IP和端口号
                        // Limits each blocking read to 5 seconds; a timeout throws, which drops to
                        // the finally block and a reconnect.
                        socket.setSoTimeout(5000);
                        // Only a successful connect ends the retry loop; closeTcp also ends it by
                        // clearing the flag.
                        connectting = false;
                        Log.e(TAG, "run: tcp已连接");
                    } catch (IOException e) {
                        //SocketException为BindException和ConnectException的父类
                        Log.e(TAG, "run: SocketServerThread  创建ServerSocket失败 5秒后重新连接");
                        // Waits before the next attempt so that failed connects do not spin.
                        SystemClock.sleep(5000);//延时5秒继续尝试链接
                        e.printStackTrace();
                    }
                }
//获取输出流
                try {
                    mOut = socket.getOutputStream();
                    mIn = socket.getInputStream();
                } catch (Exception e) {
                    Log.e(TAG, "获取输入流失败");
                    e.printStackTrace();
                    // Without streams the connection cannot be used, so the outer loop starts over
                    // with a new socket.
                    continue;

                }

                try {
                    // Pauses one second after connecting before the status request is sent.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {

                    // Asks the camera once per connection for its update status; later replies are
                    // read by the loop below.
                    mOut.write(("getUpdateStatus".getBytes()));//发送获取升级状态的消息
                    Log.e(TAG, "run: 发送请求升级状态成功");
                } catch (IOException e) {
                    e.printStackTrace();
                }
//在无异常的情况下开始读取数据
                try {
                    while (serving) {
                        if (mIn == null || !serving) {//需在接收时再次检测流是否准备就绪，否则当输入流在外部被关闭时，程序运行至此处会产生空指针异常
                            break;//流关闭时跳出循环
                        } else if (mIn.available() > 0) {
                            // Lets the rest of a reply arrive so that one read of up to 1024 bytes
                            // gets the whole message.
                            Thread.sleep(10);//很关键用于接收完整消息
                            byte[] buffer = new byte[1024];
                            int count = mIn.read(buffer);
                            // Replies of three bytes or fewer are dropped without being posted.
                            if (count > 3) {
                                String response = new String(buffer, 0, count);
                                Log.e(TAG, "获取tcp数据: " + response);

                                Message message = mHandler.obtainMessage();
                                message.what = 14;
                                message.obj = response;
                                mHandler.sendMessage(message);


                            }
                        }
                        // Polls every 300 ms whether or not data arrived.
                        Thread.sleep(300);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes both streams and the socket. mIn is set to null so that the read
                    // loop's null check sees the stream as closed.
                    try {
                        if (socket != null) {
                            if (mOut != null) mOut.close();
                            if (mIn != null) {
                                mIn.close();
                                mIn = null;
                            }
                            if (socket.isInputShutdown()) socket.shutdownInput();
                            if (socket.isOutputShutdown()) socket.shutdownOutput();

                            socket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Back to the outer loop, which reconnects unless serving has been cleared.
                Log.e(TAG, "服务器断开，正在重新连接服务器");
            }
        }

        /**
         * Closes nothing itself; the thread leaves its loops at the next flag check and the
         * finally block releases the socket.
         */
        public void closeTcp() {
            serving = false;
            connectting = false;
        }

        /**
         * Writes on the caller's thread, here the UI thread from the handler. It does nothing when
         * no stream exists yet, and write errors are only logged.
         */
        public void sendTcpData(byte[] send_byte_array) {
            if (mOut != null) {
                try {
                    mOut.write(send_byte_array);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Uploads the package. Progress arrives as code 12 with a whole percent, and completion
     * arrives as code 13.
     */
    private void postFileToCamera(File file) {
        Message msg = mHandler.obtainMessage();
        msg.what = 11;
        msg.obj = getString(R.string.startUpload);
        mHandler.sendMessage(msg);


        FileUtils fileUtil = new FileUtils();
        // The percent is computed in long with the multiply done first; for example, 512 of 2048
        // bytes gives 100 * 512 / 2048 = 25.
        fileUtil.upLoadFile("http://192.168.0.1/sd", file, new ProgressRequestBody.ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWrite, long contentLength, boolean done) {
                //根据进度监听更新UI
                long progress = 100 * bytesWrite / contentLength;
                Log.e(TAG, "onRequestProgress: " + progress);

                Log.e(TAG, "onRequestProgress: " + bytesWrite + "   " + contentLength);
                // done clears mUpgrading, so the buttons unlock as soon as the transfer ends, even
                // while the camera is still applying the update.
                if (done) {

                    //完成
                    mUpgrading = false;
                    Message msg = mHandler.obtainMessage();
                    msg.what = 13;
                    msg.obj = getString(R.string.send_all);
                    mHandler.sendMessage(msg);


                } else {
                    mUpgrading = true;
                    Message msg = mHandler.obtainMessage();
                    msg.what = 12;
                    msg.obj = (int) progress;
                    mHandler.sendMessage(msg);


                }
            }

            @Override
            public void onRequestSuccess() {

            }
        });
    }

    private ProgressDialog mProgressDialog;

    /**
     * Copies the named asset to the update folder in 2 KB chunks, then asks the camera whether it
     * accepts a package of that length. Depending on the reply, it either uploads the file or
     * shows why not.
     */
    public void test_upgrade_camera(String filename) {
        Log.v("teswt", "20201107-----------filename=" + filename);
        File filedir = new File(Utils.updateFileSDCardPath());
        if (!filedir.exists()) {
            filedir.mkdir();
        } else {
            Log.v("teswt", "20201107-----------filedir exist=" + filedir);
        }

        File file = new File(Utils.updateFileSDCardPath() + filename);
        try {


            // AssetManager.open throws IOException when the asset is missing, which the catch
            // below turns into a quiet stop with mUpgrading cleared.
            InputStream inputStream = getAssets().open(filename);//升级包放在asset
            if (inputStream != null) {
                OutputStream os = new FileOutputStream(file);
                int bytesRea = -1;
                byte[] buffer = new byte[2048];
                mUpgrading = true;
                while ((bytesRea = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRea);
                }
                os.close();
                inputStream.close();
            } else {
                Toast.makeText(mContext, getString(R.string.not_get_upgrade_file), Toast.LENGTH_SHORT).show();
                mUpgrading = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            mUpgrading = false;

            return;
        }


        // The copied file must exist and be readable before its length is reported to the camera.
        if (file.exists()) {
            if (!file.canRead()) {
                Toast.makeText(mContext, getString(R.string.not_get_upgrade_file), Toast.LENGTH_SHORT).show();
                return;
            }
            Log.v("teswt", "20201107-----------canRead=true");

            Log.e(TAG, "test_upgrade_camera: " + file.length());
            // The request carries the model, the target version and the file length as pktlen, so
            // the camera can check the package before any upload.
            String url = "http://192.168.0.1/cgi-bin/hisnet/checkupgradepktinfo.cgi?&-model=S12A&-softversion=0.2.9.0.20230612&-pktlen=" + file.length();
            OkHttpClient mOkHttpClient = new OkHttpClient();            //创建OkhttpClient对象
            final Request request = new Request.Builder()
                    .url(url)
                    .build();        //创建一个Request
            Call call = mOkHttpClient.newCall(request);
            SetCameraUpdateMsg(getString(R.string.cameraversion));
            //请求加入调度
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    Message message = mHandler.obtainMessage();
                    message.what = 11;
                    message.obj = getString(R.string.Failed_to_upgrade_for_status);
                    mHandler.sendMessage(message);
                    mUpgrading = false;

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Defaults to the request-failed text. Each reply marker below replaces it,
                    // and it is sent once at the end unless an upload path has already sent it and
                    // returned.
                    Message message = mHandler.obtainMessage();
                    message.what = 11;
                    message.obj = getString(R.string.Upgrade_request_failed);


                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.e(TAG, "onResponse: " + string);
                        // A reply containing "offset" means the check passed, so the upload
                        // starts.
                        if (string.contains("offset")) {
                            message.obj = getString(R.string.Upgrade_request_success);
                            mHandler.sendMessage(message);


                            //上传文件
                            postFileToCamera(file);
                            return;

                        } else if (string.contains("4444")) {
                            message.obj = getString(R.string.Is_upgrading);
                            mHandler.sendMessage(message);

                            //继续上传文件
                            postFileToCamera(file);
                            return;

                        } else if (string.contains("not enough mem")) {
                            message.obj = getString(R.string.No_memory_card);

                            mUpgrading = false;

                        } else if (string.contains("2222")) {
                            message.obj = getString(R.string.This_is_the_latest_version);

                            mUpgrading = false;

                        } else {
                            mUpgrading = false;

                        }
                    } else response.close();
                    mHandler.sendMessage(message);


                }
            });

        } else {
            Log.v("teswt", "20201107-----------exists=false");

            mUpgrading = false;
        }
    }

    /**
     * Reloads the device attributes after an upgrade. A 2xx reply passes the raw body to code 15,
     * which pulls out the version text; failure or a non-2xx reply shows a toast through code 10.
     */
    private void controlCameraVersion() {
        OkHttpClient mOkHttpClient = new OkHttpClient();            //创建OkhttpClient对象
        final Request request = new Request.Builder()
                .url("http://192.168.0.1/cgi-bin/hisnet/getdeviceattr.cgi")
                .build();        //创建一个Request
        Call call = mOkHttpClient.newCall(request);

        //请求加入调度
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Message message = mHandler.obtainMessage();
                message.what = 10;
                message.obj = getString(R.string.Failed_obtain_camera_version);

                mHandler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = mHandler.obtainMessage();
                message.what = 10;
                message.obj = getString(R.string.Failed_obtain_camera_version_2);


                if (response.isSuccessful()) {
                    message.what = 15;
                    message.obj = response.body().string();
                }
                mHandler.sendMessage(message);

            }
        });
    }
}
