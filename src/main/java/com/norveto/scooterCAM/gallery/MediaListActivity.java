/*
 * Shows one of four media lists, chosen by the launching intent's integer "type": device photos
 * (0), device videos (1), local photos (2) or local videos (3). The activity gives its content
 * resolver and context to a GalleryViewModel, then observes two LiveData streams: one feeds the
 * list into a GalleryDateAdapter and one carries download status text. A select mode shows a
 * control bar whose buttons download, delete or share the entries the ViewModel reports as
 * selected; download and delete each ask first through a PixAlerDialog. Two flags hold the screen
 * open while a device download runs, and a result from a child screen removes entries by position.
 */
package com.norveto.scooterCAM.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveto.scooterCAM.BaseActivity;
import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.utils.AEEToast;
import com.norveto.scooterCAM.utils.PixAlerDialog;
import com.norveto.scooterCAM.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaListActivity extends BaseActivity {
    /**
     * Owns the list data, selection state and download work; every button handler reads or changes
     * state through it.
     */
    private GalleryViewModel galleryViewModel;
    private TextView mediaTitleText;
    private RecyclerView mGalleryLv;
    /**
     * Holds the list last delivered by the ViewModel observer, so onActivityResult edits the same
     * list the adapter was given.
     */
    public List<PitureBean> mPitureBeans;
    public GalleryDateAdapter mGalleryAdapter;
    public Context mContext;
    /**
     * Replaced on each download or delete tap, so it refers to the most recent dialog.
     */
    public PixAlerDialog mPixAlerDialog;
    private ImageView action_bar_download;
    private ImageView device_action_bar_delete;
    private ImageView action_bar_delete;
    private ImageView action_bar_share;
    public ImageView backImageView;
    private TextView select_btn;
    private TextView select_all_btn;
    /**
     * Set in loadData from the intent extra; 0 and 1 select device views and texts, 2 and 3 select
     * local ones.
     */
    private int mediaType;
    /**
     * Toggled by the select button; true while the control bar and select-all button are visible.
     */
    private boolean isSelectType;
    private TextView gallery_select_number_tv;
    private TextView device_gallery_select_number_tv;
    private RelativeLayout gallery_view_control;
    private RelativeLayout device_gallery_view_control;
    /**
     * Status line for downloads, made visible on confirm and hidden again by the download-state
     * observer.
     */
    private TextView mGalleryDownlaodstate;
    /**
     * These two flags make the back button refuse to leave; they are set only for device types 1
     * and 0 and cleared by the download-state observer.
     */
    public boolean mIsDownloadVideoFile=false;
    public boolean mIsDownloadPhotoFile=false;

    /**
     * The order matters: the ViewModel must receive its resolver and context before loading, and
     * initSubViews must find mediaTitleText before loadData sets its text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        galleryViewModel.mContentResolver = getContentResolver();
        mContext=getBaseContext();
        galleryViewModel.mContext = mContext;
        initState();
        initSubViews();
        loadData();
    }

    /**
     * Wi-Fi changes reported by BaseActivity are ignored on this screen.
     */
    @Override
    protected void onWifiChange(boolean isWifiEnable) {

    }
    //初始化状态栏
    private void initState() {
        // On API 21 and above the status bar becomes transparent; the light-status-bar flag asks
        // for dark icons so they stay readable on a light layout.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    //初始化组件
    private void initSubViews() {
        // Each view is looked up before a listener or text is set on it; a missing id would give
        // null and fail at the setOnClickListener call.
        gallery_select_number_tv=findViewById(R.id.gallery_select_number_tv);
        device_gallery_select_number_tv=findViewById(R.id.device_gallery_select_number_tv);
        mGalleryDownlaodstate=findViewById(R.id.gallery_downlaodstate);

        gallery_select_number_tv=findViewById(R.id.gallery_select_number_tv);
        action_bar_download=findViewById(R.id.device_action_bar_download);
        action_bar_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built from the list's context, which exists once mGalleryLv is
                // found below, long before any tap can happen.
                mPixAlerDialog = new PixAlerDialog(mGalleryLv.getContext());
                mPixAlerDialog.setTitle(getResources().getString(R.string.tip));
                mPixAlerDialog.setMsg(getString(R.string.downlaod_aler));
                mPixAlerDialog.setButtonConfir(getResources().getString(R.string.str_ok));
                mPixAlerDialog.setOnclikLisener(new PixAlerDialog.OnButtonClickLisener() {
                        @Override
                        public void OnConfirmButtonClick() {
                            // On confirm the status line shows at once and the ViewModel starts
                            // downloading the current selection; its progress then arrives through
                            // getDownlaodState.
                            mGalleryDownlaodstate.setVisibility(View.VISIBLE);
                            galleryViewModel.downloadSelected();
                            // Only the device types set a busy flag; for local types 2 and 3
                            // neither flag changes, so back is not blocked.
                            if(mediaType==1){
                                mIsDownloadVideoFile=true;
                            }else if(mediaType==0){
                                mIsDownloadPhotoFile=true;
                            }

                        }

                        @Override
                        public void OnCancleButtonClick() {

                        }
                    }
                );
                mPixAlerDialog.show();
            }
        });
        // Device-list delete: after confirmation the ViewModel removes the selected entries.
        device_action_bar_delete=findViewById(R.id.device_action_bar_delete);
        device_action_bar_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPixAlerDialog = new PixAlerDialog(mGalleryLv.getContext());
                mPixAlerDialog.setTitle(getResources().getString(R.string.tip));
                mPixAlerDialog.setMsg(getString(R.string.delete_aler));
                mPixAlerDialog.setButtonConfir(getResources().getString(R.string.str_ok));
                mPixAlerDialog.setOnclikLisener(new PixAlerDialog.OnButtonClickLisener() {
                            @Override
                            public void OnConfirmButtonClick() {
                                // Removal is left to the ViewModel; the list on screen changes
                                // only when the ViewModel publishes new data to the observer.
                                galleryViewModel.removeSeleted();

                            }

                            @Override
                            public void OnCancleButtonClick() {

                            }
                        }
                );
                mPixAlerDialog.show();
            }
        });
        // Shares every selected entry in one ACTION_SEND_MULTIPLE intent; nothing happens when the
        // selection is empty.
        action_bar_share=findViewById(R.id.action_bar_share);
        action_bar_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PitureBean> selectedFile=galleryViewModel.getSelectedFile();
                if(selectedFile.size()>0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList<Uri> uris = new ArrayList<>();
                    // Each entry becomes a file under the app's inner photo or video directory,
                    // named by getFileName, and then a URI.
                    for (int i = 0; i < selectedFile.size(); i++) {
                        PitureBean pitureBean=selectedFile.get(i);
                        Uri u;
                        // Type 2 is treated as images and every other type as video; setType runs
                        // on each pass, but all passes in one tap set the same MIME type.
                        if(mediaType==2){
                            intent.setType("image/*");
                            File file = new File(Utils.getInnerPhotoSDCardPathDir(), pitureBean.getFileName());
                            // Image files are shared through a MediaStore content URI, found or
                            // registered by getImageContentUri.
                            u=getImageContentUri(MediaListActivity.this.getBaseContext(),file);
                        }else {
                            intent.setType("video/*");
                            File file = new File(Utils.getInnerVideoSDCardPathDir(), pitureBean.getFileName());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                u = FileProvider.getUriForFile(mContext, "com.norveto.scooterCAM.fileprovider", file);
                            } else {
                                u = Uri.fromFile(file);
                            }
                        }

                        uris.add(u);
                    }

                    // The grant flags let the receiving app open the content URIs in EXTRA_STREAM.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // The chooser always lets the user pick the target app, even if a default
                    // handler is set.
                    Intent chooser = Intent.createChooser(intent, "share");
                    startActivity(chooser);
                }
            }
        });
        // Local-list delete, the same flow as the device delete button but placed on the other
        // control bar.
        action_bar_delete=findViewById(R.id.action_bar_delete);
        action_bar_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPixAlerDialog = new PixAlerDialog(mGalleryLv.getContext());
                mPixAlerDialog.setTitle(getResources().getString(R.string.tip));
                mPixAlerDialog.setMsg(getString(R.string.delete_aler));
                mPixAlerDialog.setButtonConfir(getResources().getString(R.string.str_ok));
                mPixAlerDialog.setOnclikLisener(new PixAlerDialog.OnButtonClickLisener() {

                            @Override
                            public void OnConfirmButtonClick() {
                                galleryViewModel.removeSeleted();

                            }
                            @Override
                            public void OnCancleButtonClick() {

                            }
                        }
                );
                mPixAlerDialog.show();
            }
        });
        // Back is blocked while a device download is in progress; otherwise the screen closes with
        // result code 1.
        backImageView=findViewById(R.id.back_imageview);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsDownloadPhotoFile||mIsDownloadVideoFile){
                    AEEToast.toastOne(mContext,getResources().getString(R.string.Downloading_file));
                }else{
                    Intent intent=new Intent();
                    // The "changeData" extra is put as null, so a caller reading it gets no
                    // changed positions.
                    intent.putIntegerArrayListExtra("changeData",null);
                    setResult(1,intent);
                    finish();
                }

            }
        });

        // Marks every entry selected, then rewrites the count label in the same way as item clicks
        // do.
        select_all_btn=findViewById(R.id.select_all_bt);
        select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryViewModel.selectAll(true);
                List<PitureBean> selectedFile= galleryViewModel.getSelectedFile();
                // The label reads prefix + count + unit; types 0 and 1 write the device label, 2
                // writes the local label with the photo unit, and 3 or any other value writes the
                // local label with the video unit. For example, 4 entries in local videos give
                // selected_files_number + "4" + video.
                if(mediaType == 0){
                    device_gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+selectedFile.size()+getResources().getString(R.string.photo));
                }else if(mediaType == 1){
                    device_gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+selectedFile.size()+getResources().getString(R.string.video));
                }else if(mediaType == 2){
                    gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+ selectedFile.size()+getResources().getString(R.string.photo));
                }else{
                    gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+ selectedFile.size()+getResources().getString(R.string.video));
                }

            }
        });
        // Switches select mode on or off; both ways cancel any running download.
        select_btn=findViewById(R.id.select_bt);
        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering select mode hides back, shows select-all and the bar for this list,
                // turns the adapter's select state on, and shows the current count.
                isSelectType=!isSelectType;
                if(isSelectType){
                    backImageView.setVisibility(View.GONE);
                    select_all_btn.setVisibility(View.VISIBLE);
                    select_btn.setText(getString(R.string.cancel));
                    // Local types 2 and 3 use gallery_view_control; device types 0 and 1 use
                    // device_gallery_view_control.
                    if(mediaType == 2||mediaType==3){
                        gallery_view_control.setVisibility(View.VISIBLE);
                    }else{
                        device_gallery_view_control.setVisibility(View.VISIBLE);
                    }
                    mGalleryAdapter.setDao(true);
                    // Since the download is cancelled here, the download-state observer is what
                    // clears the busy flags.
                    galleryViewModel.cancleDownLoad();
                    List<PitureBean> selectedFile= galleryViewModel.getSelectedFile();
                    if(mediaType == 0){
                        device_gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+selectedFile.size()+getResources().getString(R.string.photo));
                    }else if(mediaType == 1){
                        device_gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+selectedFile.size()+getResources().getString(R.string.video));
                    }else if(mediaType == 2){
                        gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+ selectedFile.size()+getResources().getString(R.string.photo));
                    }else{
                        gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+ selectedFile.size()+getResources().getString(R.string.video));
                    }

                }else{
                    backImageView.setVisibility(View.VISIBLE);
                    select_all_btn.setVisibility(View.GONE);
                    select_btn.setText(getResources().getString(R.string.select));
                    if(mediaType == 2||mediaType==3){
                        gallery_view_control.setVisibility(View.GONE);
                    }else{
                        device_gallery_view_control.setVisibility(View.GONE);
                    }
                    mGalleryAdapter.setDao(false);
                    // Leaving select mode clears every selection, so the next entry into select
                    // mode starts from zero.
                    galleryViewModel.selectAll(false);
                    galleryViewModel.cancleDownLoad();
                }
                // Redraws every row so they follow the adapter's new select state.
                mGalleryAdapter.notifyDataSetChanged();
            }
        });
        mediaTitleText=findViewById(R.id.media_title_text);
        gallery_view_control=findViewById(R.id.gallery_view_control);
        device_gallery_view_control=findViewById(R.id.device_gallery_view_control);
        mGalleryLv=findViewById(R.id.media_list_gallery_lv);

        // The adapter is set up here with no data; rows appear when the remote-data observer
        // delivers a list.
        mGalleryAdapter=new GalleryDateAdapter(this);
        mGalleryLv.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        mGalleryLv.setAdapter(mGalleryAdapter);

        // The adapter calls back after a row is tapped; the count is read again from the ViewModel
        // rather than kept here.
        mGalleryAdapter.setOnMethodGalleryDateClickItemCallBack(new GalleryDateAdapter.OnMethodGalleryDateCallBack() {
            @Override
            public void clickItem() {
                List<PitureBean> selectedFile = galleryViewModel.getSelectedFile();
                if(mediaType == 0){
                    device_gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+selectedFile.size()+getResources().getString(R.string.photo));
                }else if(mediaType == 1){
                    device_gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+selectedFile.size()+getResources().getString(R.string.video));
                }else if(mediaType == 2){
                    gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+ selectedFile.size()+getResources().getString(R.string.photo));
                }else{
                    gallery_select_number_tv.setText(getResources().getString(R.string.selected_files_number)+ selectedFile.size()+getResources().getString(R.string.video));
                }
            }
        });

        // Each list the ViewModel publishes replaces the adapter's data and is kept in
        // mPitureBeans.
        galleryViewModel.getRemodeData().observe(this, new Observer<List<PitureBean>>() {
            @Override
            public void onChanged(final List<PitureBean> pitureBeans) {
                mPitureBeans=pitureBeans;
                mGalleryAdapter.setData(mPitureBeans);
            }
        });

        // The status string is matched by substring against fixed markers; the order of the checks
        // decides the result when more than one marker could match.
        galleryViewModel.getDownlaodState().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The completion marker hides the status line, clears both busy flags, redraws the
                // rows and shows the download_completed toast.
                if(s.contains("下载完成")){
                    mGalleryDownlaodstate.setVisibility(View.GONE);
                    mGalleryAdapter.notifyDataSetChanged();
                    mIsDownloadVideoFile=false;
                    mIsDownloadPhotoFile=false;
                    Toast.makeText(mContext,getResources().getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                }else if(s.contains("下载取消")){
                    mGalleryDownlaodstate.setVisibility(View.GONE);
                    mIsDownloadVideoFile=false;
                    mIsDownloadPhotoFile=false;
                    Toast.makeText(mContext,getResources().getString(R.string.download_cancel), Toast.LENGTH_SHORT).show();
                }else if("".equals(s)){
                    mGalleryDownlaodstate.setVisibility(View.GONE);
                    mIsDownloadVideoFile=false;
                    mIsDownloadPhotoFile=false;
                }else{
                    // Any other text is progress or an error: the status line is shown again if
                    // hidden, two known messages map to localized resources, and anything else is
                    // shown as it came.
                    if(mGalleryDownlaodstate.getVisibility()==View.GONE){
                        mGalleryDownlaodstate.setVisibility(View.VISIBLE);
                    }
                    if(s.contains("选择的文件已下载")){
                        mGalleryDownlaodstate.setText(getResources().getString(R.string.selected_file_has_been_downloaded));
                    }else if(s.contains("下载失败")){
                        mGalleryDownlaodstate.setText(getResources().getString(R.string.download_failed));
                    }else{
                        mGalleryDownlaodstate.setText(s);
                    }

                }
            }
        });
    }

    /**
     * Picks the list from the intent's "type" extra, defaulting to 0 (device photos) when it is
     * absent; each case sets the title and asks the ViewModel to load that set.
     */
    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            mediaType = intent.getIntExtra("type", 0);
            // A type outside 0 to 3 sets no title and loads nothing, so the list stays empty.
            switch (mediaType) {
                case 0:
                    mediaTitleText.setText(getString(R.string.device_photos));
                    galleryViewModel.getRemodePiture();
                    break;
                case 1:
                    mediaTitleText.setText(getString(R.string.device_videos));
                        galleryViewModel.getRemodeVideo();
                    break;
                case 2:
                    mediaTitleText.setText(getString(R.string.local_photos));
                        galleryViewModel.getLocalphoto();
                    break;
                case 3:
                    mediaTitleText.setText(getString(R.string.local_videos));
                        galleryViewModel.getLocalVideo();
                    break;
            }
        }
    }

    /**
     * Returns a MediaStore content URI for an image file: the existing row if one matches its
     * absolute path, else a newly inserted row.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up the row whose DATA column equals the file's absolute path, asking only for its
        // _ID.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        // not yet in the media store: register the file
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // ContentResolver.insert can return null, so the result may still be null here.
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is already closed by this point, on both the found and the not-found path.
        return uri;
    }
    /**
     * Handles a result from a child screen launched with request code 1000 that returns result
     * code 1 with a list of positions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1&&requestCode == 1000) {
            if(data != null) {
                ArrayList<Integer> changedPositions =data.getIntegerArrayListExtra("changeData");
                // Positions are removed one at a time in the order given, and the adapter is reset
                // and redrawn after each one.
                for (int i = 0; i < changedPositions.size(); i++) {
                    int position=changedPositions.get(i);
                    // remove(int) here removes by index, since position is an int, not an Integer
                    // object.
                    mPitureBeans.remove(position);
                    mGalleryAdapter.setData( mPitureBeans);
                    mGalleryAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
