/*
 * Shows a gallery screen that lists photos and videos either stored on the connected camera or
 * already saved on the phone, switching source with a four-button radio group. A GalleryViewModel
 * holds the file list and runs downloads, and the fragment observes two of its LiveData values:
 * the list, which feeds GalleryDateAdapter, and a download-state string, which drives a status
 * text. Radio handlers choose which ViewModel load to call and record currentGalleryType. The
 * download flags and isLoadLocationFile lock the radio group while a download or a local-video
 * load is running. Select mode shows a control bar whose delete, download and select-all actions
 * are passed to the ViewModel.
 */
package com.norveto.scooterCAM.gallery;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norveto.scooterCAM.BaseFragment;
import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.SplashFragment;
import com.norveto.scooterCAM.utils.AEEToast;
import com.norveto.scooterCAM.utils.AppSettings;
import com.norveto.scooterCAM.utils.NetWorkUtil;
import com.norveto.scooterCAM.utils.PixAlerDialog;
import com.wega.library.loadingDialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.action_bar_2)
    TextView mActionBar2;
    @BindView(R.id.btnback)
    ImageView mBtnBack;
    @BindView(R.id.gallery_camera_select)
    Button mGalleryCameraSelect;
    @BindView(R.id.camera_bar)
    RelativeLayout mCameraBar;
    @BindView(R.id.gallery_camera_picture)
    Button mGalleryCameraPicture;
    @BindView(R.id.gallery_camera_video)
    Button mGalleryCameraVideo;
    @BindView(R.id.gallery_local_picture)
    Button mGalleryLocalPicture;
    @BindView(R.id.gallery_local_video)
    Button mGalleryLocalVideo;
    @BindView(R.id.gallery_lv)
    RecyclerView mGalleryLv;
    @BindView(R.id.gallery_select_all)
    CheckBox mGallerySelectAll;
    @BindView(R.id.gallery_delete)
    Button mGalleryDelete;
    @BindView(R.id.gallery_downlaod)
    Button mGalleryDownlaod;
    @BindView(R.id.gallery_radio)
    RadioGroup mGalleryRadio;
    @BindView(R.id.gallery_view_control)
    RelativeLayout mGalleryViewControl;
    @BindView(R.id.gallery_downlaodstate)
    TextView mGalleryDownlaodstate;

    /**
     * Host activity, captured in onCreateView and used for toasts, the loading dialog and
     * AppSettings lookups.
     */
    public Context mContext;
    /**
     * True while a local tab is shown; the list observer only toasts about an empty list in that
     * case.
     */
    public boolean mIsLocalFile;
    /**
     * Set by onWifiChange from the camera's reply, and forced to true at the start of every radio
     * change.
     */
    public boolean mConnected;
    /**
     * Set when a download is confirmed on the remote video tab (type 1). Cleared when the state
     * string reports completion, cancel or an empty message. While it is set, radio changes snap
     * back to the second tab and the back button is refused.
     */
    public boolean mIsDownloadVideoFile=false;
    /**
     * Same as the video flag but for the remote photo tab (type 0), snapping back to the first
     * tab.
     */
    public boolean mIsDownloadPhotoFile=false;
    private static final String TAG = "GalleryFragment";
    public GalleryDateAdapter mGalleryAdapter;
    /**
     * Last list delivered by the ViewModel, kept so onResume can read the first item's file type.
     */
    public List<PitureBean> mPitureBeans;
    public PixAlerDialog mPixAlerDialog;
    /**
     * Starts at 0 because onCreateView loads remote photos first.
     */
    public int currentGalleryType = 0;
    private GalleryViewModel galleryViewModel;
    private LoadingDialog mLoadingDialog;
    /**
     * True while a background thread loads local videos; any radio change during that time snaps
     * back to the fourth tab.
     */
    private  boolean isLoadLocationFile = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoped to this fragment, so both observers below and every handler talk to the same
        // ViewModel instance.
        galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        // Must run before any @BindView field is touched; GalleryFragment_ViewBinding fills those
        // fields from root.
        ButterKnife.bind(this, root);
        mContext = getActivity();
        mLoadingDialog = new LoadingDialog(mContext);
        mGalleryAdapter = new GalleryDateAdapter(getContext());
        mGalleryLv.setLayoutManager(new LinearLayoutManager(getContext()));
        mGalleryLv.setAdapter(mGalleryAdapter);
        mGalleryRadio.setOnCheckedChangeListener(this);

        // The fragment is the lifecycle owner, so updates stop when it is destroyed. Each new list
        // replaces the adapter's data outright.
        galleryViewModel.getRemodeData().observe(this, new Observer<List<PitureBean>>() {
            @Override
            public void onChanged(List<PitureBean> pitureBeans) {
                mPitureBeans = pitureBeans;
                mGalleryAdapter.setData(pitureBeans);

                // Only local tabs toast on an empty list; an empty remote list stays silent. A
                // null list skips the toast.
                if (mIsLocalFile){
                    if (mPitureBeans != null && mPitureBeans.size() == 0) {
                        AEEToast.toastOne(mContext, "还未从ScooterCAM下载文件");
                    }
                }

            }
        });
        galleryViewModel.getDownlaodState().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {

                // The state string is matched by substring in a fixed order: completion, then
                // cancel, then empty, then anything else. Completion, cancel and empty all clear
                // both download flags, which unlocks the radio group and the back button.
                if (s.contains("下载完成")){
                    mGalleryDownlaodstate.setVisibility(View.GONE);
                    mGalleryAdapter.notifyDataSetChanged();
                    mIsDownloadVideoFile =false;
                    mIsDownloadPhotoFile=false;
                    Toast.makeText(mContext, getResources().getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                } else if (s.contains("下载取消")){
                    mGalleryDownlaodstate.setVisibility(View.GONE);
                    mIsDownloadVideoFile =false;
                    mIsDownloadPhotoFile=false;
                    Toast.makeText(mContext, getResources().getString(R.string.download_cancel), Toast.LENGTH_SHORT).show();
                }else {
                    if ("".equals(s)){
                        mGalleryDownlaodstate.setVisibility(View.GONE);
                        mIsDownloadVideoFile =false;
                        mIsDownloadPhotoFile=false;
                    }else {
                        // Any other message shows the status line. Two known markers are swapped
                        // for localized resources, and all other text, such as progress, is shown
                        // as it arrives.
                        if (mGalleryDownlaodstate.getVisibility() == View.GONE) {
                            mGalleryDownlaodstate.setVisibility(View.VISIBLE);
                        }
                        if (s.contains("选择的文件已下载")){
                            mGalleryDownlaodstate.setText(getResources().getString(R.string.selected_file_has_been_downloaded));
                        }else if (s.contains("下载失败")){
                            mGalleryDownlaodstate.setText(getResources().getString(R.string.download_failed));
                        }else {
                            mGalleryDownlaodstate.setText(s);
                        }
                    }
                }
            }
        });
        // The first load matches the default currentGalleryType of 0; the receiver set up here is
        // released in onDestroyView.
        galleryViewModel.getRemodePiture();
        initReceiver();
        return root;
    }

    @Override
    protected void onWifiChange() {
        // Asks the camera for its work mode. A reply containing "workmode" marks it connected, a
        // failure marks it disconnected, and any other reply leaves the flag unchanged.
        NetWorkUtil.controlCamera("http://192.168.0.1/cgi-bin/hisnet/getworkmode.cgi?", new NetWorkUtil.NetWorkCallBack() {
            @Override
            public void onSuccess(String msg) {
                Log.e(TAG, "onSuccess: " + msg);
                if (msg.contains("workmode")){
                    mConnected =true;
                }
            }

            @Override
            public void onFailure() {
                mConnected =false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "###### onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // File types: 0 remote photo, 1 remote video, 2 local photo, 3 local video. An empty list
        // has no file to read the type from, so the shown tab's type reloads it.
        if (mPitureBeans != null && mPitureBeans.size() <= 0) {
            switch (currentGalleryType){
                case 0:
                    galleryViewModel.getRemodePiture();
                    break;
                case 1:
                    galleryViewModel.getRemodeVideo();
                    break;
                case 2:
                    galleryViewModel.getLocalphoto();
                    break;
                case 3:
                    galleryViewModel.getLocalVideo();
                    break;
            }
        } else if (AppSettings.getInstance(mContext).isEditMedia) {
            AppSettings.getInstance(mContext).isEditMedia = false;
            if (mPitureBeans != null && mPitureBeans.size() > 0) {
                if (mPitureBeans.get(0).getFileType() == 2) {
                    galleryViewModel.getLocalphoto();
                } else if (mPitureBeans.get(0).getFileType() == 3) {
                    galleryViewModel.getLocalVideo();
                }
            }
        } else {
            // With no edit pending, a remote list is redrawn from the adapter's current data
            // rather than refetched.
            if (mPitureBeans != null && mPitureBeans.size() > 0) {
                if (mPitureBeans.get(0).getFileType() == 0 ||
                        mPitureBeans.get(0).getFileType() == 1) {
                    mGalleryAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Each case first checks the locks in order: local-video load, then video download, then photo
     * download. If one is set, the case re-checks the tab that owns it and returns, skipping the
     * select-all reset. The nested callback that this triggers hits the same lock and re-checks a
     * tab that is already checked, which RadioGroup ignores, so the recursion stops. The child
     * indexes 0 to 3 rely on the group's tabs being in file-type order.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mConnected =true;
        switch (group.getCheckedRadioButtonId()) {
            case R.id.gallery_camera_picture:
                if (isLoadLocationFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(3).getId());
                    return;
                }else if (mIsDownloadVideoFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(1).getId());
                    return;
                }else if (mIsDownloadPhotoFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(0).getId());
                    return;
                }
                mIsLocalFile = false;
                if (mConnected) {
                    galleryViewModel.getRemodePiture();
                    // The download button is shown only on remote tabs; the local tabs hide it.
                    mGalleryDownlaod.setVisibility(View.VISIBLE);
                } else {
                    mGalleryAdapter.setData(new ArrayList<>());
                    AEEToast.toastOne(mContext, getResources().getString(R.string.No_file_obtained));
                }
                currentGalleryType = 0;
                break;
            case R.id.gallery_camera_video:
                if (isLoadLocationFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(3).getId());
                    return;
                }else if (mIsDownloadVideoFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(1).getId());
                    return;
                }else if (mIsDownloadPhotoFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(0).getId());
                    return;
                }
                mIsLocalFile = false;

                if (mConnected) {
                    galleryViewModel.getRemodeVideo();
                    mGalleryDownlaod.setVisibility(View.VISIBLE);
                } else {
                    mGalleryAdapter.setData(new ArrayList<>());
                    AEEToast.toastOne(mContext, getResources().getString(R.string.No_file_obtained));
                }
                currentGalleryType = 1;
                break;
            case R.id.gallery_local_picture:
                if (isLoadLocationFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(3).getId());
                    return;
                }if (mIsDownloadVideoFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(1).getId());
                    return;
                }else if (mIsDownloadPhotoFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(0).getId());
                    return;
                }
                mIsLocalFile = true;
                galleryViewModel.getLocalphoto();
                mGalleryDownlaod.setVisibility(View.GONE);
                currentGalleryType = 2;
                break;
            case R.id.gallery_local_video:
                if (isLoadLocationFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(3).getId());
                    return;
                }else if (mIsDownloadVideoFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(1).getId());
                    return;
                }else if (mIsDownloadPhotoFile){
                    mGalleryRadio.check(mGalleryRadio.getChildAt(0).getId());
                    return;
                }
                mIsLocalFile =true;
                mGalleryDownlaod.setVisibility(View.GONE);
                // The lock is set before the thread starts and cleared by the thread once
                // getLocalVideo returns, so tab changes stay blocked for the whole load.
                // currentGalleryType is updated at once, without waiting for the thread.
                isLoadLocationFile = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        galleryViewModel.getLocalVideo();
                        isLoadLocationFile = false;
                    }
                }).start();
                currentGalleryType = 3;
                break;
        }
        // Runs only for an accepted switch. In select mode the checkbox listener is attached, so
        // this also calls selectAll(false) on the ViewModel.
        mGallerySelectAll.setChecked(false);
    }

    @OnClick({R.id.btnback, R.id.gallery_camera_select, R.id.gallery_delete, R.id.gallery_downlaod})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnback:
              // Leaving is refused while either download flag is set; otherwise the fragment in
              // nav_host_fragment is replaced by SplashFragment.
              if(mIsDownloadPhotoFile||mIsDownloadVideoFile){
                  AEEToast.toastOne(mContext,getResources().getString(R.string.Downloading_file));
              }else {
                  getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment,new SplashFragment()).commit();
              }
                break;
            case R.id.gallery_camera_select:
                // Leaving select mode detaches the select-all listener, so later resets of the
                // checkbox don't reach the ViewModel, and asks the ViewModel to cancel its
                // download. Entering select mode attaches the listener. Both paths redraw the
                // adapter so rows pick up the setDao state.
                if (mGalleryViewControl.getVisibility() == View.VISIBLE) {
                    mGalleryViewControl.setVisibility(View.GONE);
                    mGalleryAdapter.setDao(false);
                    mGallerySelectAll.setOnCheckedChangeListener(null);
                    mGalleryCameraSelect.setText(getResources().getString(R.string.select));
                    galleryViewModel.cancleDownLoad();
                } else {
                    mGalleryViewControl.setVisibility(View.VISIBLE);
                    mGallerySelectAll.setOnCheckedChangeListener(this);
                    mGalleryAdapter.setDao(true);
                    mGalleryCameraSelect.setText(getResources().getString(R.string.cancel));
                }
                mGalleryAdapter.notifyDataSetChanged();
                break;
            case R.id.gallery_delete:
                // A new dialog is built on each click. Confirming removes whatever the ViewModel
                // has marked as selected.
                mPixAlerDialog = new PixAlerDialog(getContext());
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
                });
                mPixAlerDialog.show();
                break;
            case R.id.gallery_downlaod:

                mPixAlerDialog = new PixAlerDialog(getContext());
                mPixAlerDialog.setTitle(getResources().getString(R.string.tip));
                mPixAlerDialog.setMsg(getString(R.string.downlaod_aler));
                mPixAlerDialog.setButtonConfir(getResources().getString(R.string.str_ok));

                mPixAlerDialog.setOnclikLisener(new PixAlerDialog.OnButtonClickLisener() {
                    @Override
                    public void OnConfirmButtonClick() {
                        // The status line is shown before the download starts, and the lock flag
                        // is chosen from the current tab. Tabs 2 and 3 set neither flag, and the
                        // download button is hidden on them anyway.
                        mGalleryDownlaodstate.setVisibility(View.VISIBLE);
                        galleryViewModel.downloadSelected();
                        if (currentGalleryType ==1){
                            mIsDownloadVideoFile=true;
                        }else if (currentGalleryType==0){
                            mIsDownloadPhotoFile=true;
                        }
                    }

                    @Override
                    public void OnCancleButtonClick() {

                    }
                });
                mPixAlerDialog.show();
                break;
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterReceiver();
        // Releases the receiver from onCreateView and asks the ViewModel to cancel any download,
        // since no view remains to show its state.
        galleryViewModel.cancleDownLoad();
    }

    /**
     * Select-all checkbox listener, attached only while select mode is on.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        galleryViewModel.selectAll(isChecked);
    }
}
