/*
 * Shows a full-screen, swipeable pager over gallery items passed in by intent, with download,
 * edit, share and delete actions for the current item. Items of type 0 and 1 sit on the remote
 * device and are reached by their path; items above type 1 are local files, and mSaveFile tracks
 * the local file for the current item. A download goes through FileUtils, whose callback posts
 * progress and outcome codes to mHandler, which updates the progress dialog and rebuilds the
 * pager. Returning from the image or video editor rescans the local directory, and deleted
 * positions are returned to the caller under "changeData" with result code 1.
 */
package com.norveto.scooterCAM.gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.gallery.photoeditor.EditImageActivity;
import com.norveto.scooterCAM.utils.AppSettings;
import com.norveto.scooterCAM.utils.PixAlerDialog;
import com.norveto.scooterCAM.utils.SpUtils;
import com.norveto.scooterCAM.utils.Utils;
import com.norveto.scooterCAM.videoEdit.VideoEditActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registers itself with each adapter it builds as the download listener, so the adapter can start
 * downloadFile for the current item.
 */
public class PhotoActivity extends AppCompatActivity implements SamplePagerAdapter.DownloadLisener {
    private static final String TAG = "PhotoActivity";
    @BindView(R.id.btnback)
    ImageView mActionBar1;
    @BindView(R.id.action_bar_2)
    TextView mActionBar2;
    @BindView(R.id.action_bar_download)
    public ImageView mActionBarDownload;
    @BindView(R.id.action_bar_edit)
    ImageView mActionBarEdit;
    @BindView(R.id.action_bar_share)
    ImageView mActionBarShare;
    @BindView(R.id.action_bar_delete)
    ImageView mActionBarDelete;
    @BindView(R.id.camera_bar)
    LinearLayout mCameraBar;
    /**
     * Backs the pager. getLocalphoto and getLocalVideo replace it, and delete shrinks it; every
     * change is followed by a new adapter over the list.
     */
    public List<PitureBean> mPitureBeans;
    public SamplePagerAdapter mSamplePagerAdapter;
    @BindView(R.id.photo_vp)
    PixViewPager mPhotoVp;
    /**
     * Index of the current item in mPitureBeans, kept in step by page selection, delete, rescans
     * and the download handler.
     */
    public int mPosition;
    /**
     * Local file for the current item: its own path for types 2 and 3, otherwise the file of the
     * same name in the photo directory (type 0) or the video directory (other types); edit and
     * share act on this file.
     */
    public File mSaveFile;
    public ProgressDialog mProgressDialog;
    public FileUtils fileUtils;
    public PitureBean mPitureBean;
    public PixAlerDialog mPixAlerDialog;
    public Context mContext;
    /**
     * Output name chosen for an image edit; getLocalphoto selects the item with this name after
     * the editor returns.
     */
    public String mFileName;
    public PhotoViewModel mPhotoViewModel;
    /**
     * Allows one download at a time; set before the request starts and cleared on failure or when
     * every byte has been written.
     */
    boolean photoDownLoading = false;
    /**
     * Each entry is the position at the moment of that delete, so later entries index the already
     * shortened list.
     */
    ArrayList<Integer> mDeleteArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default result for leaving without the back button; the back button, and deleting the
        // last file, replace it with code 1 and the deleted positions.
        setResult(RESULT_OK);
        initState();
        mPhotoViewModel = ViewModelProviders.of(this).get(PhotoViewModel.class);
        setContentView(R.layout.activity_photo);
        mContext = this;
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra must hold a serializable list of PitureBean, and POSITION, which defaults
            // to 0, must be a valid index into it.
            mPitureBeans = (List<PitureBean>) intent.getSerializableExtra("PITUREBEANS");
            mPosition = intent.getIntExtra("POSITION", 0);
            mPitureBean = mPitureBeans.get(mPosition);
            mActionBar2.setText(mPitureBean.getFileName());
            // Local items get share and no download; the edit button is shown only for type 3.
            if (mPitureBean.getFileType() == 2 || mPitureBean.getFileType() == 3) {
                mActionBarDownload.setVisibility(View.GONE);
                mActionBarShare.setVisibility(View.VISIBLE);
                mSaveFile = new File(mPitureBean.getPath());

                if (mPitureBean.getFileType() == 2) {
                    mActionBarEdit.setVisibility(View.GONE);
                } else {
                    mActionBarEdit.setVisibility(View.VISIBLE);
                }
            } else {
                // For remote items the local copy's location comes from the file name, and
                // download stays hidden once that copy exists as a regular file.
                if (mPitureBean.getFileType() == 0) {
                    mSaveFile = new File(Utils.getInnerPhotoSDCardPath(), mPitureBean.getFileName());
                } else {
                    mSaveFile = new File(Utils.getInnerVideoSDCardPath(), mPitureBean.getFileName());
                }
                if (mSaveFile.exists() && mSaveFile.isFile()) {
                    mActionBarDownload.setVisibility(View.GONE);
                } else {
                    mActionBarDownload.setVisibility(View.VISIBLE);
                }
                // Share and edit are hidden for remote items because both act on mSaveFile, the
                // local copy.
                mActionBarShare.setVisibility(View.GONE);
                mActionBarEdit.setVisibility(View.GONE);
            }
        }

        mSamplePagerAdapter = new SamplePagerAdapter(mPitureBeans, mContext);
        mPhotoVp.setAdapter(mSamplePagerAdapter);
        mPhotoVp.setCurrentItem(mPosition);

        mSamplePagerAdapter.setDownloadLisener(this);
        //设置ViewPager页面滑动监听事件
        mPhotoVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //页面切换后调用
            //position新的页面位置
            @Override
            public void onPageSelected(int position) {
                // Keeps mPosition, mPitureBean, mSaveFile and the title matched to the visible
                // page.
                mPosition = position;
                mPitureBean = mPitureBeans.get(position);
                // Names shorter than 11 characters are passed over by moving one page on; for
                // example "abc.jpg" (7 characters) jumps to the next page, which fires this
                // listener again for that item.
                if (mPitureBean.getFileName().length() < 11) {//滑动隐藏的文件
                    mPhotoVp.setCurrentItem(position + 1);
                }

                if (mPitureBean.getFileType() == 2 || mPitureBean.getFileType() == 3) {
                    mActionBarDownload.setVisibility(View.GONE);
                    mSaveFile = new File(mPitureBean.getPath());
                } else {
                    if (mPitureBean.getFileType() == 0) {
                        mSaveFile = new File(Utils.getInnerPhotoSDCardPath(), mPitureBean.getFileName());
                    } else {
                        mSaveFile = new File(Utils.getInnerVideoSDCardPath(), mPitureBean.getFileName());
                    }

                    if (mSaveFile.exists() && mSaveFile.isFile()) {
                        mActionBarDownload.setVisibility(View.GONE);
                    } else {
                        mActionBarDownload.setVisibility(View.VISIBLE);
                    }

                }

                mActionBar2.setText(mPitureBean.getFileName());
            }

            //滑动时调用
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //状态变化时调用
            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
    }

    /**
     * On API 21 and above, makes the status bar transparent, lets the layout extend under it, and
     * asks for dark status-bar icons.
     */
    private void initState() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * ButterKnife routes clicks from all the listed ids to this one method, which dispatches on
     * the view id.
     */
    @OnClick({R.id.btnback, R.id.action_bar_download, R.id.action_bar_edit, R.id.action_bar_share, R.id.action_bar_delete,
            2131361843, 2131362284})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnback:
                // Back hands the deleted positions to the caller with result code 1.
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("changeData", mDeleteArrayList);
                setResult(1, intent);
                finish();
                break;
            case R.id.action_bar_download:
                downloadFile();
                break;
            case R.id.action_bar_edit:
                // Type 2 opens the image editor with the current file as source and a new name in
                // the photo directory as destination. Request code 0 makes onActivityResult rescan
                // photos.
                if (mPitureBean.getFileType() == 2) {
                    Intent img = new Intent(mContext, EditImageActivity.class);
                    img.putExtra("srcPath", mSaveFile.getAbsolutePath());
                    String name = mSaveFile.getName();
                    Random random = new Random();
                    int num = random.nextInt(100);
                    // Replaces the text from the last underscore up to the first dot with "_" and
                    // a random 0 to 99. For example, "IMG_20_5.jpg" gives the substring "_5", and
                    // with 42 becomes "IMG_20_42.jpg". The name needs an underscore before its
                    // first dot, and String.replace changes every occurrence of that substring.
                    mFileName = name.replace(name.substring(name.lastIndexOf("_"), name.indexOf(".")), "_" + num);
                    // Built by plain string concatenation, so this line adds no separator between
                    // directory and name.
                    img.putExtra("dstPath", Utils.getInnerPhotoSDCardPath() + mFileName);
                    startActivityForResult(img, 0);
                } else {
                    String name1 = mSaveFile.getName();
                    Intent video = new Intent(mContext, VideoEditActivity.class);
                    video.putExtra("path", mSaveFile.getAbsolutePath());
                    video.putExtra("name", name1);
                    // Request code 10001 makes onActivityResult rescan videos. The shared
                    // AppSettings flag is set after the editor is launched.
                    startActivityForResult(video, 10001);
                    AppSettings.getInstance(mContext).isEditMedia = true;
                }
                break;
            case R.id.action_bar_share:
                allShare(mPitureBean);
                break;
            case R.id.action_bar_delete:
                mPixAlerDialog = new PixAlerDialog(mContext);
                mPixAlerDialog.setTitle(getString(R.string.tip));
                mPixAlerDialog.setMsg(getString(R.string.delete_aler));
                mPixAlerDialog.setButtonConfir(getString(R.string.str_ok));
                mPixAlerDialog.setOnclikLisener(new PixAlerDialog.OnButtonClickLisener() {
                    @Override
                    public void OnConfirmButtonClick() {
                        // Local items are deleted from disk. Remote ones are sent an asynchronous
                        // delete request whose outcome is not awaited, and the item leaves the
                        // list either way.
                        if (mPitureBean.getFileType() > 1) {
                            File file = new File(mPitureBean.getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                        } else removeRemodeFile(mPitureBean.getPath());

                        mPitureBeans.remove(mPitureBean);
                        Toast.makeText(mContext, getString(R.string.msg_delete_success), Toast.LENGTH_SHORT).show();

                        // After a delete, the view moves to the previous item, stays at 0 if items
                        // remain, or closes with the back button's result when the list is empty.
                        mDeleteArrayList.add(mPosition);
                        // For example, deleting position 3 of 5 records 3 and shows position 2;
                        // deleting position 0 of 4 stays at 0, which now holds the former second
                        // item.
                        if (mPosition > 0) {
                            mPosition = mPosition - 1;
                        } else if (mPitureBeans.size() > 0) {
                            mPosition = 0;
                        } else {
                            setResult(1, new Intent().putIntegerArrayListExtra("changeData", mDeleteArrayList));
                            finish();
                            return;
                        }
                        // A new adapter is set rather than notifying the old one, so the pager
                        // rebuilds from the shortened list.
                        mSamplePagerAdapter = new SamplePagerAdapter(mPitureBeans, mContext);
                        mPhotoVp.setAdapter(mSamplePagerAdapter);
                        mPhotoVp.setCurrentItem(mPosition);
                        mPitureBean = mPitureBeans.get(mPosition);
                        mActionBar2.setText(mPitureBean.getFileName());

                    }

                    @Override
                    public void OnCancleButtonClick() {

                    }
                });
                mPixAlerDialog.show();
                break;
        }
    }


    /**
     * A change of pointer capture, in either direction, starts a download of the current item
     * through the same path as the download button.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        downloadFile();
    }

    /**
     * Rebuilds the list from every entry in the photo directory as type 2, then selects the entry
     * named mFileName. If no entry matches, mPosition keeps its old value, and the final lookup
     * needs that to be a valid index in the new list.
     */
    public void getLocalphoto() {
        File dirFile = new File(Utils.getInnerPhotoSDCardPathDir());
        List<PitureBean> pitureBeans = new ArrayList<>();
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                PitureBean pitureBean = new PitureBean();
                pitureBean.setFileType(2);
                pitureBean.setPath(file.getAbsolutePath());
                pitureBean.setFileName(file.getName());
                pitureBeans.add(pitureBean);
            }
            Collections.sort(pitureBeans, new Comparator<PitureBean>() {
                @Override
                public int compare(PitureBean o1, PitureBean o2) {
                    // Reversing the arguments sorts names in descending order, so "b.jpg" comes
                    // before "a.jpg".
                    return o2.getFileName().compareTo(o1.getFileName());
                }
            });
        }

        mPitureBeans = pitureBeans;
        for (int i = 0; i < mPitureBeans.size(); i++) {
            if (mPitureBeans.get(i).getFileName().equals(mFileName)) {
                mPosition = i;
                break;
            }
        }
        mSamplePagerAdapter = new SamplePagerAdapter(mPitureBeans, mContext);
        mPhotoVp.setAdapter(mSamplePagerAdapter);
        mPhotoVp.setCurrentItem(mPosition);
        mPitureBean = mPitureBeans.get(mPosition);
        mSaveFile = new File(mPitureBean.getPath());
        mActionBar2.setText(mPitureBean.getFileName());
    }

    /**
     * Rebuilds the list from the video directory as type 3 items, sorted by descending name.
     * mPosition is not searched for and keeps its old value; the pager is updated only when the
     * directory exists.
     */
    public void getLocalVideo() {
        File dirFile = new File(Utils.getInnerVideoSDCardPathDir());
        List<PitureBean> pitureBeans = new ArrayList<>();
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Uses contains rather than endsWith, so a name such as "clip.mp4.tmp" is also
                // kept.
                if (!file.getName().contains(".mp4") && !file.getName().contains(".MP4")) continue;
                PitureBean pitureBean = new PitureBean();
                pitureBean.setFileType(3);
                pitureBean.setPath(file.getAbsolutePath());
                pitureBean.setFileName(file.getName());
                pitureBeans.add(pitureBean);
            }
            Collections.sort(pitureBeans, new Comparator<PitureBean>() {
                @Override
                public int compare(PitureBean o1, PitureBean o2) {
                    return o2.getFileName().compareTo(o1.getFileName());
                }
            });

            mPitureBeans = pitureBeans;

            mSamplePagerAdapter = new SamplePagerAdapter(mPitureBeans, mContext);
            mPhotoVp.setAdapter(mSamplePagerAdapter);
            mPhotoVp.setCurrentItem(mPosition);
            mPitureBean = mPitureBeans.get(mPosition);
            mSaveFile = new File(mPitureBean.getPath());
            mActionBar2.setText(mPitureBean.getFileName());
        }
    }

    @Override
    public void downloadFile() {
        // A second request while one is running only shows a toast.
        if (photoDownLoading) {
            Toast.makeText(mContext, getString(R.string.Downloading_file), Toast.LENGTH_SHORT).show();
            return;
        }
        File dirFile;
        // Type 0 downloads into the photo directory; every other type goes into the video
        // directory.
        if (mPitureBean.getFileType() == 0) {
            dirFile = new File(Utils.getInnerPhotoSDCardPathDir());
        } else dirFile = new File(Utils.getInnerVideoSDCardPathDir());

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File saveFile = new File(dirFile, mPitureBean.getFileName());
        // Canonical paths resolve ".." parts, so a name like "../x.jpg" that lands outside the
        // target directory is refused before any request is made.
        if (!isInsideDir(dirFile, saveFile)) {
            Toast.makeText(mContext, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // Records the name of the file in progress, under the video key for type 1 and the photo
        // key otherwise; completion clears both keys.
        if (mPitureBean.getFileType() == 1) {
            SpUtils.getInstance().putString("currentDownloadVideoFile", mPitureBean.getFileName());
        } else {
            SpUtils.getInstance().putString("currentDownloadPhotoFile", mPitureBean.getFileName());
        }
        // The flag and mSaveFile are set before the request starts, so the callbacks and the
        // handler see the target file.
        photoDownLoading = true;
        mSaveFile = saveFile;
        fileUtils = new FileUtils();
        // Non-cancelable dialog with a 0 to 100 range; the handler dismisses it on codes 1, 2 and
        // 3.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(getString(R.string.Downloading_file));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
        // The item's remote path is appended to the device's base address.
        String url = "http://192.168.0.1/" + mPitureBean.getPath();
        fileUtils.getDownRequest(url, mSaveFile, new HttpDownListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clears the flag and posts code 2, which dismisses the dialog, shows the failure
                // and deletes the partial file through fileUtils.
                super.onFailure(call, e);
                photoDownLoading = false;
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response, long contentLength, long bytesWritten) {
                // Called with running byte counts. The long product is taken before dividing, so
                // 512 of 2048 gives (100*512)/2048 = 25 percent.
                super.onResponse(call, response, contentLength, bytesWritten);
                Message message = mHandler.obtainMessage();
                message.what = 0;
                message.obj = (int) ((100 * bytesWritten) / contentLength);
                Log.e(TAG, "onResponse: " + bytesWritten + "/" + contentLength);
                // The last call, where written equals total, replaces the progress code with the
                // outcome in the same message.
                if (bytesWritten == contentLength) {
                    Log.e(TAG, "下载完成");
                    SpUtils.getInstance().putString("currentDownloadPhotoFile", "");
                    SpUtils.getInstance().putString("currentDownloadVideoFile", "");
                    // A downloaded video counts only if a frame can be read at 1 microsecond; with
                    // no frame it posts failure and deletes the file.
                    if (mPitureBean.getFileType() == 1) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        File videoFile = new File(Utils.getInnerVideoSDCardPathDir(), mPitureBean.getFileName());
                        media.setDataSource(videoFile.getPath());
                        Bitmap frameAtTime = media.getFrameAtTime(1);
                        try { media.release(); } catch (IOException e) { e.printStackTrace(); }
                        photoDownLoading = false;
                        if (frameAtTime != null) {
                            message.what = 1;
                        } else {
                            message.what = 2;
                            videoFile.delete();
                        }
                    } else {
                        photoDownLoading = false;
                        message.what = 1;
                    }
                }

                // Every callback posts exactly one message, so dialog and view changes happen on
                // the thread that owns mHandler.
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Appending the separator stops a sibling with the same prefix from matching: with dir
     * "/a/photo", "/a/photos/x" is rejected. An IOException while resolving either path counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The bean only decides the MIME type (type 2 is image, anything else video); the shared file
     * is always mSaveFile.
     */
    public void allShare(PitureBean bean) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (bean.getFileType() == 2) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/*");
        }
        Uri uri = null;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            // From API 24 a content URI from FileProvider is used; the authority string must match
            // the provider declared for the app.
            uri = FileProvider.getUriForFile(mContext, "com.norveto.scooterCAM.fileprovider", mSaveFile);
        } else {
            uri = Uri.fromFile(mSaveFile);
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "share"));
    }


    /**
     * Asks the device to delete the named file through a CGI query. The call is asynchronous, and
     * its result is only logged.
     */
    public void removeRemodeFile(String name) {
        OkHttpClient client = new OkHttpClient();
        //组装url
        String url = "http://192.168.0.1/cgi-bin/hisnet/deletefile.cgi?&-name=" + name;
        //创建一个Request对象，也就是要访问网络需要的这玩意
        Request request = new Request.Builder().url(url).build();
        //拿一个Call对象，Call用来执行一个网络请求
        Call call = client.newCall(request);
        //通过call来执行查询任务
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body; an unsuccessful response is closed directly.
                if (response.isSuccessful()) {
                    Log.e(TAG, "onResponse: " + response.body().string());// 返回的数据
                } else response.close();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rescans the matching local directory whatever resultCode the editor returned.
        if (requestCode == 0) {
            getLocalphoto();
        } else if (requestCode == 10001) {
            getLocalVideo();
        }
    }

    public int PESDK_RESULT = 100;
    /**
     * Codes: 0 carries a percent in obj, 1 is success, 2 is failure, 3 only dismisses the dialog.
     * Built without a Looper, so it handles messages on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case 2:
                    // The toast and partial-file cleanup run only while the dialog is still
                    // showing, which keeps them to once per download.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        fileUtils.deleteCurrentFile();
                        fileUtils = null;
                    }
                    break;
                case 1:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext, getString(R.string.文件已经下载), Toast.LENGTH_SHORT).show();
                        mActionBarDownload.setVisibility(View.GONE);

                    }
                    // Rebuilds the pager on success, even if the dialog was already gone, so the
                    // pages reflect the new local file at the same position.
                    mSamplePagerAdapter = new SamplePagerAdapter(mPitureBeans, mContext);
                    mPhotoVp.setAdapter(mSamplePagerAdapter);
                    mPhotoVp.setCurrentItem(mPosition);
                    mPitureBean = mPitureBeans.get(mPosition);
                    mActionBar2.setText(mPitureBean.getFileName());
                    break;
                case 0:
                    // obj is the boxed Integer percent set in onResponse.
                    int progress = (int) msg.obj;
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.setProgress(progress);
                    }
                    break;
            }

        }
    };
}
