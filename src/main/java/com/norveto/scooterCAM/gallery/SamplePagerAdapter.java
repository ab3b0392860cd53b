/*
 * Shows a list of gallery items as swipeable, zoomable image pages, with a play button on video
 * entries. Each page picks its image from the bean's file type: types 0 and 1 prefer a downloaded
 * copy in the inner photo or video directory and fall back to the thumbnail path, while types 2
 * and 3 load straight from the bean's own path. Tapping play opens the local video copy in an
 * external viewer. If that copy is absent, a dialog appears and its confirm button hands the
 * download to the DownloadLisener registered through setDownloadLisener. The shared mSavePath
 * field is overwritten by every page build and every play tap.
 */
package com.norveto.scooterCAM.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.utils.PixAlerDialog;
import com.norveto.scooterCAM.utils.Utils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SamplePagerAdapter extends PagerAdapter {

    /**
     * Holds whichever file was resolved last. ViewPager also builds neighbouring pages, so this
     * may not belong to the visible page.
     */
    public File mSavePath;
    private Context mContext;
    List<PitureBean> mPitureBeans;
    /**
     * Must be set before a user confirms a download. It is called with no arguments, so the
     * receiver has to know which item to fetch.
     */
    DownloadLisener downloadLisener;
    private final static String TAG="SamplePagerAdapter";

    public SamplePagerAdapter(List<PitureBean> pitureBeans, Context context){
        this.mPitureBeans=pitureBeans;
        this.mContext=context;

    }
    public void setDownloadLisener(DownloadLisener lisener){
        this.downloadLisener=lisener;
    }


    @Override
    public int getCount() {
        return mPitureBeans.size();
    }



    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_photo, null);
        PhotoView photoView = view.findViewById(R.id.item_photo_pv);
        ImageView playview=view.findViewById(R.id.item_photo_play);
        PitureBean pitureBean = mPitureBeans.get(position);
        // Names shorter than 11 characters get a blank page with no image and no play listener.
        // The view is still added and returned so the identity check in isViewFromObject matches.
        if(pitureBean.getFileName().length()<11){
            container.addView(view);
            return view;
        }

        // Any other type loads no image but still wires the play listener. The play icon then
        // keeps its layout default visibility.
        switch (pitureBean.getFileType()){
            // 0 photo, 1 video: the downloaded copy if present, otherwise the thumbnail
            case 0:
                mSavePath=new File(Utils.getInnerPhotoSDCardPathDir(),pitureBean.getFileName());
                if (mSavePath.exists()) {
                    Glide.with(mContext).load(mSavePath).placeholder(R.drawable.gallery_loading).error(R.drawable.gallery_load_err).into(photoView);
                }else{
                    Glide.with(mContext).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).error(R.drawable.gallery_load_err).into(photoView);
                }
                 playview.setVisibility(View.GONE);
                break;

            case 1:
                mSavePath=new File(Utils.getInnerVideoSDCardPathDir(),pitureBean.getFileName());
                if (mSavePath.exists()) {
                    Glide.with(mContext).load(mSavePath).placeholder(R.drawable.gallery_loading).error(R.drawable.gallery_load_err).into(photoView);
                }else{
                    Glide.with(mContext).load(pitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).error(R.drawable.gallery_load_err).into(photoView);
                }
                playview.setVisibility(View.VISIBLE);
                break;
            // 2 photo, 3 video: loaded from the bean's own path
            case 2:
                // Types 2 and 3 have no fallback. When the path is missing, Glide is never called,
                // so no placeholder or error drawable appears either.
                mSavePath=new File(pitureBean.getPath());
                if (mSavePath.exists()) {
                    Glide.with(mContext).load(mSavePath).placeholder(R.drawable.gallery_loading).error(R.drawable.gallery_load_err).into(photoView);
                }
                playview.setVisibility(View.GONE);
                break;
            case 3:
                mSavePath=new File(pitureBean.getPath());
                if (mSavePath.exists()) {
                     Glide.with(mContext).load(mSavePath).placeholder(R.drawable.gallery_loading).error(R.drawable.gallery_load_err).into(photoView);
                }
                playview.setVisibility(View.VISIBLE);
                break;
        }
        playview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click always looks in the inner video directory by file name, whatever the
                // bean's type or path.
                mSavePath=new File(Utils.getInnerVideoSDCardPathDir(),pitureBean.getFileName());
                if (mSavePath.exists()){
                    Intent videointent=new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(mContext, "com.norveto.scooterCAM.fileprovider", mSavePath);
                    } else {
                        uri = Uri.fromFile(mSavePath);
                    }
                    // Lets the receiving player read the content URI. Without it, opening a
                    // FileProvider URI fails.
                    videointent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    videointent.setDataAndType(uri, "video/*");
                    mContext.startActivity(videointent);
                }else {
                    PixAlerDialog dialog=new PixAlerDialog(mContext);
                    dialog.setTitle("提示");
                    dialog.setMsg("视频需要下载后才能播放，是否立即下载？");
                    dialog.setButtonConfir("立即下载");
                    dialog.setButtonCancle("取消");
                    dialog.setOnclikLisener(new PixAlerDialog.OnButtonClickLisener() {
                        @Override
                        public void OnConfirmButtonClick() {
                            // The confirm button only delegates to the listener. The cancel button
                            // closes the dialog with no further action.
                            downloadLisener.downloadFile();
                        }
                        @Override
                        public void OnCancleButtonClick() {

                        }
                    });
                    dialog.show();
                }

            }
        });

        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, so identity comparison is enough.
        return view == object;
    }


    /**
     * Appends the picture name to a fixed base URL and streams it into fileSave. Progress is
     * logged on each response callback.
     */
    private void downloadFile(String pictureName, File fileSave){
        FileUtils fileUtis=new FileUtils();
        String url="http://192.168.0.1/"+pictureName;
        fileUtis.getDownRequest(url, fileSave,new HttpDownListener(){
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response, long total, long current) {
                super.onResponse(call, response, total, current);
                Log.e(TAG, "onResponse: "+current+"/"+total);
                // Completion is detected when current reaches total, for example 5000/5000 bytes.
                if (current==total){
                    Log.e(TAG, "下载完成");
                }
            }

        });
    }

  /**
   * The adapter's download callback, invoked from the dialog's confirm button.
   */
  interface DownloadLisener{
       public void downloadFile();
  }

}
