/*
 * Shows a gallery screen with four sections (device photos, device videos, local photos, local
 * videos), each previewing up to two items as circular thumbnails. Local lists come from scanning
 * app directories on disk. Device lists come from HTTP calls to the camera, made only after
 * getCameraState has read the camera's work state and, if it reports running, tried stopRecord
 * first. Every loader refills its shared list and posts a message to mHandler, which redraws the
 * matching section on the UI thread. Message 4 makes the handler start both device loaders, and a
 * result code of 1 from a child screen reloads the matching lists.
 */
package com.norveto.scooterCAM.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveto.scooterCAM.BaseActivity;
import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.gallery.videoeditor.utils.UIUtils;
import com.norveto.scooterCAM.utils.AppSettings;
import com.norveto.scooterCAM.utils.GlideCircleTransform;
import com.norveto.scooterCAM.utils.SpUtils;
import com.norveto.scooterCAM.utils.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One type code runs through the whole screen: 0 is device photos, 1 device videos, 2 local photos
 * and 3 local videos. It is used as the intent "type" extra, the request code, the handler message
 * code and the PitureBean file type.
 */
public class GalleryActivty extends BaseActivity {
    private static final String TAG = "GalleryActivty";
    private LinearLayout father_layout;
    //海报图片
    private RoundImageView device_photo_1, device_photo_2, local_photo_1, local_photo_2;
    private RoundImageView device_video_1, device_video_2, local_video_1, local_video_2;
    /**
     * Video thumbnails sit inside these RelativeLayouts, and mHandler shows or hides the layouts
     * rather than the image views for the two video sections.
     */
    private RelativeLayout local_video_layout_1, local_video_layout_2, device_video_layout_1, device_video_layout_2;
    private ImageView backImageView;
    //照片列表
    private List<PitureBean> mLocalPhotosPitureBeans = new ArrayList<>();
    private List<PitureBean> mLocalVideosPitureBeans = new ArrayList<>();
    private List<PitureBean> mDevicePhotosPitureBeans = new ArrayList<>();
    private List<PitureBean> mDeviceVideosPitureBeans = new ArrayList<>();
    //查看按钮
    private TextView check_device_photos, check_device_videos, check_local_photos, check_local_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        initState();
        initSubviews();
    }

    /**
     * On API 21 and later, makes the status bar transparent and asks for dark status bar icons so
     * they stay visible over a light background.
     */
    private void initState() {
        Window window = getWindow();
        //透明状态栏，深色状态栏图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    /**
     * Binds every view, wires the thumbnail and check-button clicks, sizes the eight thumbnails as
     * equal squares and only then starts loading. That order means the handler never meets an
     * unbound view when a load finishes.
     */
    private void initSubviews() {
        father_layout = findViewById(R.id.father_layout);
        device_photo_1 = findViewById(R.id.device_photo_1);
        device_photo_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhotoActivity.class);
                intent.putExtra("PITUREBEANS", (Serializable) mDevicePhotosPitureBeans);
                // POSITION is the index of the tapped thumbnail in the list passed along, so the
                // first thumbnail is 0 and the second 1, matching the two items mHandler draws.
                intent.putExtra("POSITION", 0);
                //type=0是海报图片  ，type =1是海报视频
                intent.putExtra("type", 0);
                // The request code equals the type code, so onActivityResult can tell which lists
                // to reload; code 0 reloads both local and device photos.
                startActivityForResult(intent, 0);
            }
        });
        device_photo_2 = findViewById(R.id.device_photo_2);
        device_photo_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhotoActivity.class);
                intent.putExtra("PITUREBEANS", (Serializable) mDevicePhotosPitureBeans);
                intent.putExtra("POSITION", 1);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
            }
        });
        device_video_1 = findViewById(R.id.device_video_1);
        device_video_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhotoActivity.class);
                intent.putExtra("PITUREBEANS", (Serializable) mDeviceVideosPitureBeans);
                intent.putExtra("POSITION", 0);
                //type=0是海报图片  ，type =1是海报视频
                intent.putExtra("type", 1);
                // Request code 1 makes a result of 1 reload both local and device videos.
                startActivityForResult(intent, 1);
            }
        });
        device_video_2 = findViewById(R.id.device_video_2);
        device_video_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhotoActivity.class);
                intent.putExtra("PITUREBEANS", (Serializable) mDeviceVideosPitureBeans);
                intent.putExtra("POSITION", 1);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
            }
        });
        local_photo_1 = findViewById(R.id.local_photo_1);
        local_photo_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhotoActivity.class);
                intent.putExtra("PITUREBEANS", (Serializable) mLocalPhotosPitureBeans);
                intent.putExtra("POSITION", 0);
                intent.putExtra("type", 2);
                // Request code 2 makes a result of 1 reload only the local photo list.
                startActivityForResult(intent, 2);
            }
        });
        local_photo_2 = findViewById(R.id.local_photo_2);
        local_photo_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhotoActivity.class);
                intent.putExtra("PITUREBEANS", (Serializable) mLocalPhotosPitureBeans);
                intent.putExtra("POSITION", 1);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
            }
        });
        local_video_1 = findViewById(R.id.local_video_1);
        local_video_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhotoActivity.class);
                intent.putExtra("PITUREBEANS", (Serializable) mLocalVideosPitureBeans);
                intent.putExtra("POSITION", 0);
                intent.putExtra("type", 3);
                // Request code 3 makes a result of 1 reload only the local video list.
                startActivityForResult(intent, 3);
            }
        });
        local_video_2 = findViewById(R.id.local_video_2);
        local_video_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhotoActivity.class);
                intent.putExtra("PITUREBEANS", (Serializable) mLocalVideosPitureBeans);
                intent.putExtra("POSITION", 1);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 3);
            }
        });
        local_video_layout_1 = findViewById(R.id.local_video_layout_1);
        local_video_layout_2 = findViewById(R.id.local_video_layout_2);
        device_video_layout_1 = findViewById(R.id.device_video_layout_1);
        device_video_layout_2 = findViewById(R.id.device_video_layout_2);
        backImageView = findViewById(R.id.back_imageview);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the isGoGrllery flag in AppSettings before closing, the same step the
                // double back press takes.
                AppSettings.getInstance(getBaseContext()).isGoGrllery = false;
                finish();
            }
        });


        // Unlike the thumbnails, the check buttons send MediaListActivity only the type code, with
        // no list and no position, under the same request code.
        check_device_photos = findViewById(R.id.check_device_photos);
        check_device_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), MediaListActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
            }
        });
        check_device_videos = findViewById(R.id.check_device_videos);
        check_device_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), MediaListActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
            }
        });
        check_local_photos = findViewById(R.id.check_local_photos);
        check_local_photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), MediaListActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
            }
        });
        check_local_video = findViewById(R.id.check_local_video);
        check_local_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), MediaListActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 3);
            }
        });
        //微调布局
        int w = UIUtils.getScreenWidth() - UIUtils.dp2Px(10) * 3;
        // Photo thumbnails are direct children of LinearLayouts, so their params are cast to
        // LinearLayout.LayoutParams. Casting to the wrong params type would throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) device_photo_1.getLayoutParams();
        layoutParams.width = w / 2;
        layoutParams.height = w / 2;
        device_photo_1.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) device_photo_2.getLayoutParams();
        layoutParams.width = w / 2;
        layoutParams.height = w / 2;
        device_photo_2.setLayoutParams(layoutParams);

        // Video thumbnails live in RelativeLayouts, so their params need the RelativeLayout cast
        // instead.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) device_video_1.getLayoutParams();
        layoutParams2.width = w / 2;
        layoutParams2.height = w / 2;
        device_video_1.setLayoutParams(layoutParams2);
        layoutParams2 = (RelativeLayout.LayoutParams) device_video_2.getLayoutParams();
        layoutParams2.width = w / 2;
        layoutParams2.height = w / 2;
        device_video_2.setLayoutParams(layoutParams2);

        layoutParams = (LinearLayout.LayoutParams) local_photo_1.getLayoutParams();
        layoutParams.width = w / 2;
        layoutParams.height = w / 2;
        local_photo_1.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) local_photo_2.getLayoutParams();
        layoutParams.width = w / 2;
        layoutParams.height = w / 2;
        local_photo_2.setLayoutParams(layoutParams);

        layoutParams2 = (RelativeLayout.LayoutParams) local_video_1.getLayoutParams();
        layoutParams2.width = w / 2;
        layoutParams2.height = w / 2;
        local_video_1.setLayoutParams(layoutParams2);
        layoutParams2 = (RelativeLayout.LayoutParams) local_video_2.getLayoutParams();
        layoutParams2.width = w / 2;
        layoutParams2.height = w / 2;
        local_video_2.setLayoutParams(layoutParams2);

        // Local lists load at once. Device lists wait for getCameraState to post message 4, so the
        // camera is queried about recording before its files are listed.
        loadLocalPhotosData();
        loadLocalVideoData();
        getCameraState();
    }

    /**
     * Created without a Looper argument on the thread that builds the activity, so handleMessage,
     * and every view and Glide call in it, runs on the UI thread even when the message was sent
     * from a network or file thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Shows two thumbnails when the list holds two or more items, only the first
                    // when it holds one, and hides both when it is empty. Each image loads its
                    // getPath_thm value through Glide with a circular transform, a loading
                    // placeholder and an error drawable.
                    if (mDevicePhotosPitureBeans.size() > 1) {
                        device_photo_1.setVisibility(View.VISIBLE);
                        device_photo_2.setVisibility(View.VISIBLE);
                        PitureBean pitureBean = mDevicePhotosPitureBeans.get(0);
                        Glide.with(getBaseContext()).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(device_photo_1);
                        PitureBean pictrueBean2 = mDevicePhotosPitureBeans.get(1);
                        Glide.with(getBaseContext()).load(pictrueBean2.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(device_photo_2);
                        // return and break end the same way here, since nothing follows the
                        // switch.
                        return;
                    } else if (mDevicePhotosPitureBeans.size() > 0) {
                        device_photo_1.setVisibility(View.VISIBLE);
                        device_photo_2.setVisibility(View.GONE);
                        PitureBean pitureBean = mDevicePhotosPitureBeans.get(0);
                        Glide.with(getBaseContext()).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(device_photo_1);
                    } else {
                        device_photo_1.setVisibility(View.GONE);
                        device_photo_2.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (mDeviceVideosPitureBeans.size() > 1) {
                        // For videos the parent RelativeLayouts are toggled, so the whole tile
                        // appears or disappears rather than just the image.
                        device_video_layout_1.setVisibility(View.VISIBLE);
                        device_video_layout_2.setVisibility(View.VISIBLE);
                        PitureBean pitureBean = mDeviceVideosPitureBeans.get(0);
                        Glide.with(getBaseContext()).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(device_video_1);
                        PitureBean pictrueBean2 = mDeviceVideosPitureBeans.get(1);
                        Glide.with(getBaseContext()).load(pictrueBean2.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(device_video_2);
                        return;
                    } else if (mDeviceVideosPitureBeans.size() > 0) {
                        device_video_layout_1.setVisibility(View.VISIBLE);
                        device_video_layout_2.setVisibility(View.GONE);
                        PitureBean pitureBean = mDeviceVideosPitureBeans.get(0);
                        Glide.with(getBaseContext()).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(device_video_1);
                    } else {
                        device_video_layout_1.setVisibility(View.GONE);
                        device_video_layout_2.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (mLocalPhotosPitureBeans.size() > 1) {
                        local_photo_1.setVisibility(View.VISIBLE);
                        local_photo_2.setVisibility(View.VISIBLE);
                        PitureBean pitureBean = mLocalPhotosPitureBeans.get(0);
                        Glide.with(getBaseContext()).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(local_photo_1);
                        PitureBean pitureBean2 = mLocalPhotosPitureBeans.get(1);
                        Glide.with(getBaseContext()).load(pitureBean2.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(local_photo_2);
                        return;
                    } else if (mLocalPhotosPitureBeans.size() > 0) {
                        local_photo_1.setVisibility(View.VISIBLE);
                        local_photo_2.setVisibility(View.GONE);
                        PitureBean pitureBean = mLocalPhotosPitureBeans.get(0);
                        Glide.with(getBaseContext()).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(local_photo_1);
                    } else {
                        local_photo_1.setVisibility(View.GONE);
                        local_photo_2.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (mLocalVideosPitureBeans.size() > 1) {
                        local_video_layout_1.setVisibility(View.VISIBLE);
                        local_video_layout_2.setVisibility(View.VISIBLE);
                        PitureBean pitureBean = mLocalVideosPitureBeans.get(0);
                        Glide.with(getBaseContext()).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(local_video_1);
                        PitureBean pitureBean2 = mLocalVideosPitureBeans.get(1);
                        Glide.with(getBaseContext()).load(pitureBean2.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(local_video_2);
                        return;
                    } else if (mLocalVideosPitureBeans.size() > 0) {
                        local_video_layout_1.setVisibility(View.VISIBLE);
                        local_video_layout_2.setVisibility(View.GONE);
                        PitureBean pitureBean = mLocalVideosPitureBeans.get(0);
                        Glide.with(getBaseContext()).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(getBaseContext())).error(R.drawable.gallery_load_err).into(local_video_1);
                    } else {
                        local_video_layout_1.setVisibility(View.GONE);
                        local_video_layout_2.setVisibility(View.GONE);
                    }
                    break;
                // Starts both device loaders at once. Each one later posts its own message 0 or 1,
                // so the two sections redraw independently in whatever order the replies arrive.
                case 4:
                    loadDevicePhotosData();
                    loadDeviceVideoData();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Counts attempts in the current camera request chain and is shared by getCameraState and
     * stopRecord. Each request increments it, and a failure retries while it is below 2, so each
     * request gets two tries: the count goes 1, then 2, and the second failure resets it and posts
     * message 4.
     */
    private int requestNum = 0;

    //查询相机是否录像中
    private void getCameraState() {
        requestNum++;
        // The callbacks run on OkHttp's thread, so any retry starts from there, and results reach
        // the views only through mHandler.
        controlCamera("http://192.168.0.1/cgi-bin/hisnet/getworkstate.cgi?", new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.e(TAG, "onSuccess: " + result);
                // A reply containing PHOTO goes straight to loading, even if it also says
                // running="true". Only a reply without PHOTO that contains running="true" leads to
                // stopRecord first, and any other reply goes straight to message 4.
                if (result.contains("PHOTO")) {
                    android.os.Message message = mHandler.obtainMessage();
                    message.what = 4;
                    mHandler.sendMessage(message);
                } else if (result.contains("running=\"true\"")) {
                    // Resetting the counter before stopRecord gives the stop request its own two
                    // attempts instead of inheriting this chain's count.
                    requestNum = 0;
                    //停止录像
                    stopRecord();
                } else {
                    android.os.Message message = mHandler.obtainMessage();
                    message.what = 4;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure() {

                // After two failed attempts the device lists are loaded anyway, so an unreachable
                // camera still reaches the loaders, whose own failures then redraw the device
                // sections from their current lists.
                if (requestNum < 2) {
                    getCameraState();
                } else {
                    requestNum = 0;
                    android.os.Message message = mHandler.obtainMessage();
                    message.what = 4;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    //停止录像
    private void stopRecord() {
        requestNum++;
        controlCamera("http://192.168.0.1/cgi-bin/hisnet/workmodecmd.cgi?-cmd=stop", new NetWorkCallBack() {
            @Override
            public void onSuccess(String result) {
                // A reply containing -2222 or Success posts message 4. A reply containing "sd is
                // not ready", or any other text, posts nothing, so the device loaders do not run
                // and those sections keep their layout defaults.
                if (result.contains("-2222")) {
                    android.os.Message message = mHandler.obtainMessage();
                    message.what = 4;
                    mHandler.sendMessage(message);
                } else {
                    if (result.contains("sd is not ready")) {
                        // SD card not ready: device lists are not reloaded
                    } else if (result.contains("Success")) {
                        android.os.Message message = mHandler.obtainMessage();
                        message.what = 4;
                        mHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onFailure() {
                // Only a transport failure or a non-2xx reply gets a retry here; an unexpected
                // reply body gets none.
                if (requestNum < 2) {
                    stopRecord();
                } else {
                    requestNum = 0;
                    android.os.Message message = mHandler.obtainMessage();
                    message.what = 4;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Both methods are called on OkHttp's callback thread, so implementations must not touch views
     * directly; the ones in this class post to mHandler.
     */
    interface NetWorkCallBack {
        void onSuccess(String result);

        void onFailure();
    }

    /**
     * Each call builds a fresh OkHttpClient and enqueues one GET. An IOException or a non-2xx
     * status both end in onFailure. A 2xx reply is read in full as a string, which consumes and
     * closes the body, and that string is passed to onSuccess.
     */
    private void controlCamera(String url, NetWorkCallBack netWorkCallBack) {

        OkHttpClient okhttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okhttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netWorkCallBack.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    netWorkCallBack.onSuccess(result);
                } else {
                    // The failed response is closed before reporting, because its body is never
                    // read.
                    response.close();
                    netWorkCallBack.onFailure();
                }

            }
        });

    }

    /**
     * A single client shared by both device loaders, so their count and list requests reuse it.
     */
    OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Runs two chained requests: a file count for the photo directory, then the list of entries
     * from 0 to 3. A non-2xx count reply, or one with fewer than two quote characters, ends the
     * chain without posting message 0, so the section keeps what it last showed.
     */
    private void loadDevicePhotosData() {
        final List<PitureBean> pitureBeanList = new ArrayList<>();
        String url = "http://192.168.0.1/cgi-bin/hisnet/getdirfilecount.cgi?&-dir=photo";
        Request request = new Request.Builder().url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
                android.os.Message message = mHandler.obtainMessage();
                message.what = 0;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    String fileCount = response.body().string();
                    // A reply without a quoted count asks for no list.
                    if (fileCount.indexOf("\"") == fileCount.lastIndexOf("\"")) return;
                    // Takes the text between the first and last quote; for a reply such as n="5";
                    // this gives 5.
                    fileCount = fileCount.substring(fileCount.indexOf("\"") + 1, fileCount.lastIndexOf("\""));
                    String url = "http://192.168.0.1/cgi-bin/hisnet/getdirfilelist.cgi?&-dir=photo&-start=0&-end=3";
                    Request request = new Request.Builder().url(url).build();
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                            android.os.Message message = mHandler.obtainMessage();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String listString = response.body().string();
                                // Entries are separated by ';' and the loop stops one short of the
                                // last piece. For a;b;c;x it adds a, b and c with positions 0 to 2
                                // and drops x.
                                String[] strings = listString.split(";");
                                if (strings.length > 0) {
                                    for (int i = 0; i < strings.length - 1; i++) {
                                        PitureBean pitureBean = new PitureBean();
                                        pitureBean.setFileType(0);
                                        pitureBean.setPath(strings[i]);
                                        pitureBean.setPosition(i);
                                        pitureBeanList.add(pitureBean);
                                    }
                                    // The shared list is replaced only when a 2xx list reply was
                                    // parsed. A failed list request leaves the earlier items in
                                    // place, while message 0 still redraws from them.
                                    mDevicePhotosPitureBeans.clear();
                                    mDevicePhotosPitureBeans.addAll(pitureBeanList);
                                }
                            }
                            // Posted whether or not the reply succeeded, so the section is always
                            // redrawn once the list request finishes.
                            android.os.Message message = mHandler.obtainMessage();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }
                    });
                } else response.close();
            }
        });

    }

    /**
     * Mirrors loadDevicePhotosData for the video directory: items get file type 1 and every
     * outcome posts message 1. Unlike the photo loader, a failed count request here also posts
     * message 1.
     */
    private void loadDeviceVideoData() {
        final List<PitureBean> pitureBeanList = new ArrayList<>();
        String url = "http://192.168.0.1/cgi-bin/hisnet/getdirfilecount.cgi?&-dir=video";
        Request request = new Request.Builder().url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                android.os.Message message = mHandler.obtainMessage();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String fileCount = response.body().string();
                    // Fewer than two quote characters in the count reply ends the chain without a
                    // list request or a message.
                    if (fileCount.indexOf("\"") == fileCount.lastIndexOf("\"")) return;
                    fileCount = fileCount.substring(fileCount.indexOf("\"") + 1, fileCount.lastIndexOf("\""));
                    String url = "http://192.168.0.1/cgi-bin/hisnet/getdirfilelist.cgi?&-dir=video&-start=0&-end=3";
                    Request request = new Request.Builder().url(url).build();
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                            android.os.Message message = mHandler.obtainMessage();
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String listString = response.body().string();
                                String[] strings = listString.split(";");
                                if (strings.length > 0) {
                                    // As with photos, the final piece after the last ';' is
                                    // skipped, and each item's position is its index in the reply.
                                    for (int i = 0; i < strings.length - 1; i++) {
                                        PitureBean pitureBean = new PitureBean();
                                        pitureBean.setFileType(1);
                                        pitureBean.setPath(strings[i]);
                                        pitureBean.setPosition(i);
                                        pitureBeanList.add(pitureBean);
                                    }
                                    mDeviceVideosPitureBeans.clear();
                                    mDeviceVideosPitureBeans.addAll(pitureBeanList);
                                }
                            }
                            android.os.Message message = mHandler.obtainMessage();
                            message.what = 1;
                            mHandler.sendMessage(message);
                        }

                    });
                } else response.close();

            }
        });


    }

    /**
     * Scans the local photo directory on a new thread and posts message 2 when done. If the
     * directory does not exist, nothing is posted and the section keeps its layout defaults.
     */
    private void loadLocalPhotosData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Utils.getInnerPhotoSDCardPathDir());
                // The stored currentDownloadPhotoFile value names a file to discard. Any file
                // whose name occurs inside that string is deleted instead of listed.
                String currentDownloadFile = SpUtils.getInstance().getString("currentDownloadPhotoFile", "");
                List<PitureBean> pitureBeans = new ArrayList<>();
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        if (currentDownloadFile.contains(f.getName())) {
                            f.delete();
                        } else {
                            // Matching uses contains, not a suffix test, so a name with png, .JPG
                            // or .jpg anywhere in it is accepted; for example, a.jpg.bak is
                            // accepted.
                            if (f.getName().contains("png") || f.getName().contains(".JPG") || f.getName().contains(".jpg")) {
                                PitureBean pitureBean = new PitureBean();
                                pitureBean.setFileType(2);
                                pitureBean.setPath(f.getAbsolutePath());
                                pitureBean.setFileName(f.getName());
                                pitureBeans.add(pitureBean);
                            }
                        }

                    }
                    // Sorts by file name in descending order, so b.jpg comes before a.jpg, and the
                    // first two entries become the thumbnails.
                    Collections.sort(pitureBeans, new Comparator<PitureBean>() {
                        @Override
                        public int compare(PitureBean o1, PitureBean o2) {
                            return o2.getFileName().compareTo(o1.getFileName());
                        }
                    });
                    mLocalPhotosPitureBeans.clear();
                    mLocalPhotosPitureBeans.addAll(pitureBeans);
                    android.os.Message message = mHandler.obtainMessage();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }
        }).start();


    }

    /**
     * Same scan as the photo loader but for .mp4 and .MP4 names with file type 3. It runs on the
     * calling thread, which is the UI thread from onCreate and onActivityResult. Its message 3 is
     * still handled on a later pass of the message loop.
     */
    private void loadLocalVideoData() {
        File file = new File(Utils.getInnerVideoSDCardPathDir());
        // A file whose name occurs inside the stored currentDownloadVideoFile value is deleted
        // instead of listed.
        String currentDownloadFile = SpUtils.getInstance().getString("currentDownloadVideoFile", "");
        List<PitureBean> allVideos = new ArrayList<>();
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                PitureBean pitureBean = new PitureBean();
                if (currentDownloadFile.contains(f.getName())) {
                    f.delete();
                } else {
                    if (f.getName().contains(".mp4") || f.getName().contains(".MP4")) {
                        pitureBean.setFileType(3);
                        pitureBean.setPath(f.getAbsolutePath());
                        pitureBean.setFileName(f.getName());
                        allVideos.add(pitureBean);
                    }
                }
            }
            // Descending name order, so the two largest names fill the two video thumbnails.
            Collections.sort(allVideos, new Comparator<PitureBean>() {
                @Override
                public int compare(PitureBean o1, PitureBean o2) {
                    return o2.getFileName().compareTo(o1.getFileName());
                }
            });
            mLocalVideosPitureBeans.clear();
            mLocalVideosPitureBeans.addAll(allVideos);
            android.os.Message message = mHandler.obtainMessage();
            message.what = 3;
            mHandler.sendMessage(message);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 causes reloads; any other result leaves all four lists as they
        // were.
        if (resultCode == 1) {
            switch (requestCode) {
                case 0:
                    // Request codes 0 and 1 came from device items, so both the local and device
                    // lists of that media kind are reloaded.
                    loadLocalPhotosData();
                    loadDevicePhotosData();
                    break;
                case 1:
                    loadLocalVideoData();
                    loadDeviceVideoData();
                    break;
                case 2:
                    loadLocalPhotosData();
                    break;
                case 3:
                    loadLocalVideoData();
                    break;
            }
        }
    }

    /**
     * Set by the first back press and cleared by a worker thread about two seconds later.
     */
    boolean backPress = false;

    @Override
    public void onBackPressed() {
        // The first press only arms the flag and closes nothing, since super.onBackPressed is
        // never called. A second press within about two seconds clears isGoGrllery and finishes.
        if (backPress) {
            AppSettings.getInstance(getBaseContext()).isGoGrllery = false;
            finish();
        }
        backPress = true;
        // Each press starts its own timer thread, so a later timer can clear the flag sooner than
        // two seconds after the latest press.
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

    /**
     * Wi-Fi changes reported by BaseActivity cause no action on this screen.
     */
    @Override
    protected void onWifiChange(boolean b) {

    }
}
