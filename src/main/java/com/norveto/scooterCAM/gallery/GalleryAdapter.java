/*
 * Shows one group of gallery files as thumbnails and handles taps on them. setData stores two
 * lists: the rows this adapter shows, and the full list, which is used only to open PhotoActivity
 * at the right index. Each row holder sizes its thumbnail to a fifth of the screen width. From the
 * bean's file type and the dao flag it chooses the play, download and select icons. A tap either
 * toggles the bean's selection, reported through OnMethodCallBack, or launches the viewer. dao is
 * read when a row is bound, so a change shows only after rows are bound again.
 */
package com.norveto.scooterCAM.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norveto.scooterCAM.R;
import com.norveto.scooterCAM.gallery.videoeditor.utils.UIUtils;
import com.norveto.scooterCAM.utils.GlideCircleTransform;
import com.norveto.scooterCAM.utils.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GalleryAdapter extends RecyclerView.Adapter {
    private static final String TAG = "GalleryAdapter";
    private Context mContext;

    /**
     * Rows shown by this adapter; onBindViewHolder positions index into this list.
     */
    private List<PitureBean> mPath;
    /**
     * When true, rows show the select icon, and tapping the thumbnail or play icon toggles
     * selection instead of opening the viewer.
     */
    private boolean dao;
    /**
     * Built in onClick from the photo directory and the tapped file's name; overwritten each time
     * the viewer is opened.
     */
    public File mSavePath;
    /**
     * Every file across all groups, passed to PhotoActivity so the viewer is not limited to this
     * group.
     */
    private List<PitureBean> pitureAllBeans;

    public GalleryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the RecyclerView does not supply layout params for the
        // item root.
        View rootView = View.inflate(mContext, R.layout.item_gallery, null);
        return new DiscoverViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((DiscoverViewHolder) holder).setData(mPath, position);

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return mPath == null || mPath.size() == 0 ? 0 : mPath.size();
    }

    /**
     * Both lists are kept by reference and all rows are redrawn.
     */
    public void setData(List<PitureBean> pitureAllBeans, List<PitureBean> mPath) {
        this.mPath = mPath;
        this.pitureAllBeans = pitureAllBeans;
        notifyDataSetChanged();
    }

    public void setDao(boolean dao) {
        this.dao = dao;
    }

    class DiscoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.item_gallery_iv)
        ImageView mItemConnectDisIv;
        @BindView(R.id.item_gallery_tv)
        TextView mItemConnectDisTv;
        @BindView(R.id.gallery_item_play)
        ImageView mItemPlay;
        @BindView(R.id.gallery_item_select)
        ImageView mItemSelect;
        @BindView(R.id.gallery_item_download)
        ImageView mItemDownload;
        public int mPosition;
        private PitureBean mPitureBean;
        private List<PitureBean> mPitureBeans;

        DiscoverViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemConnectDisIv.setOnClickListener(this);
            // A square a fifth of the screen wide, so five thumbnails fill the five-column grid
            // set by GalleryDateAdapter; e.g. a 1080 px screen gives 216 px squares.
            int i = UIUtils.getScreenWidth() / (5);
            // This cast requires the thumbnail's parent in item_gallery to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mItemConnectDisIv.getLayoutParams();
            layoutParams.width = i;
            layoutParams.height = i;
            mItemConnectDisIv.setLayoutParams(layoutParams);

        }


        /**
         * Caches the bean and the list for onClick. Every view state is set in both branches,
         * because recycled holders keep whatever an earlier row left behind.
         */
        public void setData(List<PitureBean> mPitureBeans, int position) {
            this.mPitureBeans = mPitureBeans;
            this.mPosition = position;
            mPitureBean = mPitureBeans.get(position);
            // File types 0 and 2 hide the play icon and drop its listener; any other type shows it
            // and makes it clickable.
            if (mPitureBean.getFileType() == 0 || mPitureBean.getFileType() == 2) {
                mItemPlay.setVisibility(View.GONE);
                mItemPlay.setOnClickListener(null);
            } else {
                mItemPlay.setVisibility(View.VISIBLE);
                mItemPlay.setOnClickListener(this);
            }
            // The download icon appears only if a file of that name already exists locally. Type 1
            // is looked up in the video directory, type 0 in the photo directory, and any other
            // type hides the icon.
            if(mPitureBean.getFileType()==1){
                File file=new File(Utils.getInnerVideoSDCardPathDir(),mPitureBean.getFileName());
                if(file.exists()){
                    mItemDownload.setVisibility(View.VISIBLE);
                }else {
                    mItemDownload.setVisibility(View.GONE);
                }
            }else if(mPitureBean.getFileType()==0){
                File file=new File(Utils.getInnerPhotoSDCardPathDir(),mPitureBean.getFileName());
                if(file.exists()){
                    mItemDownload.setVisibility(View.VISIBLE);
                }else {
                    mItemDownload.setVisibility(View.GONE);
                }
            }else {
                mItemDownload.setVisibility(View.GONE);
            }

            // Loads the thumbnail asynchronously with a circle transform. The placeholder shows
            // while loading and the error drawable if loading fails.
            Glide.with(mContext).load(mPitureBean.getPath_thm()).placeholder(R.drawable.gallery_loading).transform(new GlideCircleTransform(mContext)).error(R.drawable.gallery_load_err).into(mItemConnectDisIv);
            //设置标题
            mItemConnectDisTv.setText(mPitureBean.getFileName());
            // Visibility and listener change together. onClick uses the select icon's visibility
            // to decide between selecting and opening the viewer.
            if (dao) {
                mItemSelect.setVisibility(View.VISIBLE);
                //通过在bean中添加全选标识控制是否显示为选中状态
                if (mPitureBean.isSeleted()) mItemSelect.setImageResource(R.drawable.select_icon_sel);
                else mItemSelect.setImageResource(R.drawable.select_icon);
                mItemSelect.setOnClickListener(this);
            } else {
                mItemSelect.setVisibility(View.GONE);
                mItemSelect.setOnClickListener(null);
            }

        }


        @Override
        public void onClick(View v) {
            // The thumbnail and the play icon share one path. It depends on whether the select
            // icon is visible, not on dao directly.
            switch (v.getId()) {
                case R.id.item_gallery_iv:
                case R.id.gallery_item_play:
                    if (mItemSelect.getVisibility() == View.VISIBLE) {
                        mPitureBean.setSeletState(!mPitureBean.isSeleted());
                        if (mPitureBean.isSeleted())
                            mItemSelect.setImageResource(R.drawable.select_icon_sel);
                        else mItemSelect.setImageResource(R.drawable.select_icon);

                        if (mCallBack != null) {
                            mCallBack.clickItem();
                        }

                    } else {
                        //判断下载文件夹是否存在
                        File outFile = new File(Utils.getInnerPhotoSDCardPathDir());
                        // Creates the photo directory, including any parents, if it is missing.
                        if (!outFile.exists()) {
                            outFile.mkdirs();
                        }
                        mSavePath = new File(outFile, mPitureBean.getFileName());
                        Intent intent = new Intent();
                        intent.setClass(mContext, PhotoActivity.class);
                        // The cast throws if the stored list implementation is not Serializable.
                        intent.putExtra("PITUREBEANS", (Serializable) pitureAllBeans);
                        //在全部文件中查找当前文件的位置
                        for (int i = 0; i < pitureAllBeans.size(); i++) {
                            if (pitureAllBeans.get(i).getFileName().equals(mPitureBean.getFileName())) {
                                mPosition = i;
                                break;
                            }
                        }
                        intent.putExtra("POSITION", mPosition);
                        Bundle bundle = new Bundle();
                        bundle.putInt("index_id", 1000);
                        ((Activity) mContext).startActivityForResult(intent, 1000);
                    }
                    break;
                case R.id.gallery_item_select:
                    // Flips the bean's selection, updates the icon and notifies mCallBack.
                    mPitureBean.setSeletState(!mPitureBean.isSeleted());
                    if (mPitureBean.isSeleted()) {
                        mItemSelect.setImageResource(R.drawable.select_icon_sel);
                        if (mCallBack != null) {
                            mCallBack.clickItem();
                        }
                    } else mItemSelect.setImageResource(R.drawable.select_icon);

                    if (mCallBack != null) {
                        mCallBack.clickItem();
                    }
                    break;
            }
        }


        /**
         * Downloads the given path from a fixed HTTP host into saveFile through FileUtils. It logs
         * progress on each response and treats current equal to total as finished.
         */
        private void downloadFile(String path, File saveFile) {
            FileUtils downUtil = new FileUtils();
            downUtil.getDownRequest("http://192.168.0.1/" + path, saveFile, new HttpDownListener() {
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response, long total, long current) {
                    super.onResponse(call, response, total, current);
                    Log.e(TAG, "onResponse: " + current + "/" + total);
                    if (current == total) {
                        Log.e(TAG, "下载完成");
                    }
                }
            });
        }
    }

    /**
     * Takes no arguments, so a listener must read selection state from the beans themselves.
     */
    public interface OnMethodCallBack {
        void clickItem();
    }

    /**
     * Null until set; every call site checks for null before calling it.
     */
    public GalleryAdapter.OnMethodCallBack mCallBack;

    public void setOnMethodClickItemCallBack(GalleryAdapter.OnMethodCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
}
