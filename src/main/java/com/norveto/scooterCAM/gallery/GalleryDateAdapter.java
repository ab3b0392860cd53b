/*
 * Groups gallery files by the first ten characters of their names and shows one row per group.
 * Each row has a header and a nested five-column GalleryAdapter grid. setData rebuilds the groups
 * from a list. Each row holder passes its group, the full list and the dao flag to its own inner
 * adapter, and relays the inner adapter's selection clicks to OnMethodGalleryDateCallBack.
 */
package com.norveto.scooterCAM.gallery;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norveto.scooterCAM.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryDateAdapter extends RecyclerView.Adapter {
    private static final String TAG = "GalleryAdapter";
    private Context mContext;
    /**
     * One inner list per group, in input order; every inner list holds at least one bean.
     */
    public List<List<PitureBean>> mHashMap = new ArrayList<>();
    private List<PitureBean> mPath;
    public File mSavePath;
    private boolean dao;
    public OnMethodGalleryDateCallBack mCallBack;

    public void setOnMethodGalleryDateClickItemCallBack(OnMethodGalleryDateCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public GalleryDateAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(mContext, R.layout.item_gallery_date, null);
        return new DiscoverViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((DiscoverViewHolder) holder).setData(mHashMap.get(position));

    }

    @Override
    public int getItemCount() {
        return mHashMap == null ? 0 : mHashMap.size();
    }

    /**
     * Starts a new group whenever a name's ten-character prefix differs from the previous kept
     * file's, so only consecutive runs merge. Names A, B, A give three groups. Names shorter than
     * ten characters are skipped and never shown.
     */
    public void setData(List<PitureBean> mPath) {
        //根据日期分组
        mHashMap.clear();

        // The one-character start value can never equal a ten-character prefix, so the first kept
        // file always opens a group.
        String day = "0";
        for (PitureBean pitureBean : mPath) {
            if (pitureBean.getFileName().length() < 10) continue;
            if (!day.equals(pitureBean.getFileName().substring(0, 10))) {
                mHashMap.add(new ArrayList<PitureBean>());
                day = pitureBean.getFileName().substring(0, 10);
            }
            mHashMap.get(mHashMap.size() - 1).add(pitureBean);
        }
        // The full list is kept for PhotoActivity, including files skipped from grouping.
        this.mPath = mPath;
        notifyDataSetChanged();
    }

    public void setDao(boolean dao) {
        this.dao = dao;
    }

    class DiscoverViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_gallery_date)
        TextView tv_date;
        @BindView(R.id.gallery_item_list)
        RecyclerView rv_list;

        /**
         * Created once per holder and reused when the holder is bound to another group.
         */
        public final GalleryAdapter mGalleryDateAdapter;

        DiscoverViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mGalleryDateAdapter = new GalleryAdapter(mContext);
            // Five columns match GalleryAdapter's thumbnails, which are a fifth of the screen
            // wide.
            rv_list.setLayoutManager(new GridLayoutManager(mContext, 5));
            rv_list.setAdapter(mGalleryDateAdapter);

            //点击那一个时间组的Item
            mGalleryDateAdapter.setOnMethodClickItemCallBack(new GalleryAdapter.OnMethodCallBack() {
                @Override
                public void clickItem() {
                    Log.e(TAG, "clickItem: ==========");
                    if (mCallBack != null) {
                        mCallBack.clickItem();
                    }
                }
            });
        }


        public void setData(List<PitureBean> mPitureBean) {
            // The header is the group's shared prefix; groups are never empty, so get(0) exists.
            tv_date.setText(mPitureBean.get(0).getFileName().substring(0, 10));
            mGalleryDateAdapter.setData(mPath, mPitureBean);
            // The inner adapter reads dao when its rows are bound, not at this call.
            mGalleryDateAdapter.setDao(dao);

        }
    }

    /**
     * 点击条目的回调
     */
    public interface OnMethodGalleryDateCallBack {
        /**
         * Fired each time an inner grid reports a selection change.
         */
        void clickItem();
    }
}
