/*
 * Loads gallery lists either from a device over HTTP or from the app's local photo and video
 * folders, and publishes each list as PitureBean items through one LiveData that the screen
 * observes. A remote listing takes two chained requests: one gets the file count, and the other
 * gets that range of names. A local listing scans a folder and sorts the names in reverse order.
 * Selection state lives on the items in that same list, so deleting, selecting all and downloading
 * all read and rewrite the current LiveData value. Downloads run one file at a time, each callback
 * starting the next, with status text posted to a second LiveData and the active downloader kept
 * so a cancel can stop it.
 */
package com.norveto.scooterCAM.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norveto.scooterCAM.BaseViewModel;
import com.norveto.scooterCAM.utils.SpUtils;
import com.norveto.scooterCAM.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GalleryViewModel extends BaseViewModel {
    /**
     * One client serves every listing, delete and chained list request; its callbacks run on
     * OkHttp background threads, which is why lists are published there with postValue.
     */
    OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Holds the list shown now; the loaders set fileType to 0 for a device photo, 1 for a device
     * video, 2 for a local photo and 3 for a local video.
     */
    private MutableLiveData<List<PitureBean>> mPitureData = new MutableLiveData<>();
    /**
     * Status text for downloads: progress, completion, failure, cancel, or a note that every
     * chosen file already exists locally.
     */
    private MutableLiveData<String> downloadState = new MutableLiveData<>();
    private static final String TAG = "GalleryViewModel";
    public ContentResolver mContentResolver;
    public Context mContext;
    /**
     * Replaced for each file of a download chain, so a cancel reaches the download that is running
     * now.
     */
    public FileUtils mFileUtils; // 下载的实现类
    /**
     * Set true while bytes are still arriving or after the last file fails, and false when the
     * chain completes, so a cancel deletes a file only when it may be partial.
     */
    public boolean isDeletCurrentFile = false; // 取消是否要删除文件

    public GalleryViewModel() {
    }

    public LiveData<List<PitureBean>> getRemodeData() {
        return mPitureData;
    }

    /**
     * Resets the status to empty on every call, so a new observer does not see the previous
     * download's message; setValue means this must run on the main thread.
     */
    public LiveData<String> getDownlaodState() {
        downloadState.setValue("");
        return downloadState;
    }

    public void getRemodeVideo() {
        // Posts an empty list first so the screen clears at once; the same list object is then
        // filled in the second callback and posted again.
        List<PitureBean> pitureBeans = new ArrayList<>();
        mPitureData.postValue(pitureBeans);
        Request request = new Request.Builder()
                .url("http://192.168.0.1/cgi-bin/hisnet/getdirfilecount.cgi?&-dir=video")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed count request leaves the screen with the empty list.
                mPitureData.postValue(pitureBeans);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //列表中的文件数量
                    String content = response.body().string();
                    // The count is the text between the first and last double quote of the body;
                    // for example, a body of var count="12"; gives "12". A body without a quoted
                    // value asks for no list.
                    if (content.indexOf("\"") == content.lastIndexOf("\"")) return;
                    String count = content.substring(content.indexOf("\"") + 1, content.lastIndexOf("\""));
                    // The parsed count becomes the end of the requested range, which always starts
                    // at zero.
                    Request request1 = new Request.Builder()
                            .url("http://192.168.0.1/cgi-bin/hisnet/getdirfilelist.cgi?&-dir=video&-start=0&-end=" + count)
                            .build();
                    okHttpClient.newCall(request1).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String string = response.body().string();
                                // Entries are separated by semicolons, and the loop stops one
                                // short of the array end, so the piece after the last semicolon is
                                // never used; a body a;b;c yields items a and b.
                                String[] split1 = string.split(";");
                                if (split1.length > 0) {
                                    for (int i = 0; i < split1.length - 1; i++) {
                                        PitureBean remodePitureBean = new PitureBean();
                                        remodePitureBean.setFileType(1);
                                        remodePitureBean.setPath(split1[i]);
                                        // Position records the entry's index in this reply.
                                        remodePitureBean.setPosition(i);
                                        pitureBeans.add(remodePitureBean);
                                    }
                                }
                            }
                            // Posted even when the response is unsuccessful, which republishes the
                            // empty list.
                            mPitureData.postValue(pitureBeans);
                        }
                    });
                } else response.close();
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread; nothing is posted until the scan and sort finish,
     * and an absent folder posts an empty list.
     */
    public void getLocalphoto() {
        File photoDir = new File(Utils.getInnerPhotoSDCardPathDir());
        // Name of a photo whose download started but did not finish; a completed download clears
        // it.
        String currentPhotoFile = SpUtils.getInstance().getString("currentDownloadPhotoFile", "");
        File[] files;
        List<PitureBean> localPitureBeans = new ArrayList<>();
        if (photoDir.exists()) {
            files = photoDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // A file whose name appears in the stored name is a partial download, so it is
                // deleted instead of being listed.
                if (currentPhotoFile.contains(file.getName())) {
                    file.delete();
                    continue;
                }
                PitureBean pitureBean1 = new PitureBean();
                // Matching is by substring, so a name that contains png, .JPG or .jpg anywhere
                // counts as a photo.
                if (file.getName().contains("png") ||
                        file.getName().contains(".JPG") ||
                        file.getName().contains(".jpg")) {
                    pitureBean1.setFileType(2);
                    pitureBean1.setPath(file.getAbsolutePath());
                    pitureBean1.setFileName(file.getName());
                    localPitureBeans.add(pitureBean1);
                }
            }
            // Reverse string order of file names, so b.jpg comes before a.jpg.
            Collections.sort(localPitureBeans, new Comparator<PitureBean>() {
                @Override
                public int compare(PitureBean o1, PitureBean o2) {
                    String fileName01 = o1.getFileName();
                    String fileName02 = o2.getFileName();
                    return fileName02.compareTo(fileName01);
                }
            });
        }
        mPitureData.postValue(localPitureBeans);
    }

    /**
     * Same scan as getLocalphoto, but for the video folder: it uses the video key, accepts .mp4 or
     * .MP4 names and sets fileType to 3.
     */
    public void getLocalVideo() {
        File videoDir = new File(Utils.getInnerVideoSDCardPathDir());
        String currentVideoFile = SpUtils.getInstance().getString("currentDownloadVideoFile", "");
        File[] files;
        List<PitureBean> localPitureBeans = new ArrayList<>();
        if (videoDir.exists()) {
            files = videoDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                PitureBean pitureBean1 = new PitureBean();

                // Checked before the name filter, so a partial download is removed whatever its
                // extension.
                if (currentVideoFile.contains(file.getName())) {
                    file.delete();
                    continue;
                }

                if (file.getName().contains(".mp4") ||
                        file.getName().contains(".MP4")) {
                    pitureBean1.setFileType(3);
                    pitureBean1.setPath(file.getAbsolutePath());
                    pitureBean1.setFileName(file.getName());
                    localPitureBeans.add(pitureBean1);
                }
            }
            Collections.sort(localPitureBeans, new Comparator<PitureBean>() {
                @Override
                public int compare(PitureBean o1, PitureBean o2) {
                    String fileName01 = o1.getFileName();
                    String fileName02 = o2.getFileName();
                    return fileName02.compareTo(fileName01);
                }
            });
        }
        mPitureData.postValue(localPitureBeans);
    }


    /**
     * Same two-step listing as getRemodeVideo for the photo folder with fileType 0, except a
     * failed count request only prints the error and posts nothing more.
     */
    public void getRemodePiture() {
        List<PitureBean> pitureBeans = new ArrayList<>();
        mPitureData.postValue(pitureBeans);
        Request request = new Request.Builder()
                .url("http://192.168.0.1/cgi-bin/hisnet/getdirfilecount.cgi?&-dir=photo")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //列表中的图片数量
                    String content = response.body().string();
                    // As in getRemodeVideo, a body with fewer than two quotes ends the listing,
                    // and the empty list stays shown.
                    if (content.indexOf("\"") == content.lastIndexOf("\"")) return;
                    String count = content.substring(content.indexOf("\"") + 1, content.lastIndexOf("\""));
                    Request request1 = new Request.Builder()
                            .url("http://192.168.0.1/cgi-bin/hisnet/getdirfilelist.cgi?&-dir=photo&-start=0&-end=" + count)
                            .build();
                    okHttpClient.newCall(request1).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String string = response.body().string();
                                String[] split1 = string.split(";");
                                if (split1.length > 0) {
                                    // As for videos, the piece after the last semicolon is
                                    // skipped.
                                    for (int i = 0; i < split1.length - 1; i++) {
                                        PitureBean remodePitureBean = new PitureBean();
                                        remodePitureBean.setFileType(0);
                                        remodePitureBean.setPath(split1[i]);
                                        remodePitureBean.setPosition(i);
                                        pitureBeans.add(remodePitureBean);
                                    }
                                }
                            }
                            mPitureData.postValue(pitureBeans);
                        }
                    });
                } else response.close();
            }
        });
    }


    /**
     * The path goes into the query string as given; the reply is only logged, and the shown list
     * is not changed here.
     */
    public void removeRemodeFile(String path) {
        Request request = new Request.Builder().url("http://192.168.0.1/cgi-bin/hisnet/deletefile.cgi?&-name=" + path)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.e(TAG, "onResponse: " + response.body().string());
                }
            }
        });
    }

    /**
     * Only an existing regular file is deleted; a missing path or a folder is ignored.
     */
    public void removeLocalFile(String path) {
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            boolean delete = file.delete();
            Log.e(TAG, "onResponse: " + delete);
        }
    }

    /**
     * 测试强制删除文件
     * @param path
     */
    public boolean forceDelete(String path) {
        // Tries up to 100 times, asking for garbage collection before each attempt, and returns
        // the result of the last attempt.
        File file = new File(path);
        int i = 0;
        boolean ret = false;
        do {
            i++;
            Log.e(TAG, "try to delete file " + file.getName() + " cnt:" + i );
            Runtime.getRuntime().gc();
            ret = file.delete();
        } while (ret == false && i < 100);

        return ret;
    }


    /**
     * Asks for each selected item to be deleted on the device (types 0 and 1) or on disk (types 2
     * and 3), then drops it from the list without waiting for the device's reply.
     */
    public void removeSeleted() {
        List<PitureBean> pitureBeans = mPitureData.getValue();
        if (pitureBeans != null) {
            for (int index = 0; index < pitureBeans.size(); index++) {
                PitureBean pitureBean = pitureBeans.get(index);
                if (pitureBean.isSeleted()) {
                    if (pitureBean.getFileType() < 2) {
                        removeRemodeFile(pitureBean.getPath());
                    } else {
                        removeLocalFile(pitureBean.getPath());
                    }
                    pitureBeans.remove(pitureBean);
                    // Stepping back keeps the next item, which slid into this slot, from being
                    // skipped; with A, B and C all selected, index 0 removes A, drops to -1, then
                    // returns to 0 for B.
                    index--;
                }
            }
        }
        // Republishes the same mutated list and requires the main thread; when there was no list,
        // null is set.
        mPitureData.setValue(pitureBeans);
    }

    /**
     * Returns the selected items themselves, in list order, so changing one changes the shown
     * list.
     */
    public List<PitureBean> getSelectedFile() {
        List<PitureBean> selectedFiles = new ArrayList<>();
        List<PitureBean> pitureBeans = mPitureData.getValue();
        if (pitureBeans != null) {
            for (int index = 0; index < pitureBeans.size(); index++) {
                PitureBean pitureBean = pitureBeans.get(index);
                if (pitureBean.isSeleted()) {
                    selectedFiles.add(pitureBean);
                }
            }
        }

        return selectedFiles;
    }

    /**
     * 下载选择的图片
     */
    public void downloadSelected() {

        // Queues only selected files with no copy already in the matching local folder: type 1 is
        // checked in the video folder and all others in the photo folder.
        List<PitureBean> pitureBeans = mPitureData.getValue();
        if (pitureBeans != null) {
            List<PitureBean> downFiles = new ArrayList<>();
            for (int index = 0; index < pitureBeans.size(); index++) {
                PitureBean pitureBean = pitureBeans.get(index);
                if (pitureBean.isSeleted()) {
                    if (pitureBean.getFileType() == 1) {
                        File child = new File(Utils.getInnerVideoSDCardPathDir(), pitureBean.getFileName());
                        if (!child.exists()) {
                            downFiles.add(pitureBean);
                        }
                    } else {
                        File child = new File(Utils.getInnerPhotoSDCardPathDir(), pitureBean.getFileName());
                        if (!child.exists()) {
                            downFiles.add(pitureBean);
                        }
                    }
                }
            }
            if (downFiles.size() > 0) {
                // Starts the chain at the first queued file; each later file is started from the
                // previous file's callback.
                downloadPhotoByList(downFiles, 0);
            } else {
                downloadState.setValue("选择的文件已下载");
            }

        } else {
            // With no list at all, the status is only cleared.
            downloadState.setValue("");
        }
    }

    /**
     * Downloads one file and logs its progress, without touching the status text or the download
     * chain.
     */
    private void downloadFile(String path, File file) {
        FileUtils fileUtils = new FileUtils();
        fileUtils.getDownRequest("http://192.168.0.1/" + path, file, new HttpDownListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response, long totalLength, long downloadedLength) {
                super.onResponse(call, response, totalLength, downloadedLength);
                Log.e(TAG, "onResponse: " + downloadedLength + "/" + totalLength);
                if (downloadedLength == totalLength) {
                    Log.e(TAG, "下载完成");
                }
            }
        });
    }

    /**
     * 下载指定图片
     *
     * @param pitureBeans
     * @param index
     */
    private void downloadPhotoByList(List<PitureBean> pitureBeans, final int index) {
        // One step of the recursive download chain: index selects the file, and the callbacks call
        // this again with index + 1 until the last entry.
        final PitureBean pitureBean = pitureBeans.get(index);
        File file;
        if (pitureBean.getFileType() == 1) {
            file = new File(Utils.getInnerVideoSDCardPath(), pitureBean.getFileName());
            // Storing the name before the download starts lets the next local scan delete this
            // file if the app stops before the download completes.
            SpUtils.getInstance().putString("currentDownloadVideoFile", pitureBean.getFileName());
        } else {
            file = new File(Utils.getInnerPhotoSDCardPath(), pitureBean.getFileName());
            SpUtils.getInstance().putString("currentDownloadPhotoFile", pitureBean.getFileName());
        }
        // Kept in the field so cancleDownLoad can stop or delete this download.
        mFileUtils = new FileUtils();
        mFileUtils.getDownRequest("http://192.168.0.1/" + pitureBean.getPath(), file, new HttpDownListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // On a failure with files left, the partial file is deleted and the chain moves
                // on; on the last file, a failure message is posted, and the flag lets a cancel
                // remove the partial file.
                if (pitureBeans.size() - 1 > index) {
                    if (mFileUtils != null) {
                        mFileUtils.deleteCurrentFile();
                    }
                    downloadPhotoByList(pitureBeans, index + 1);
                } else {
                    downloadState.postValue("下载失败");
                    isDeletCurrentFile = true;
                }

            }

            @Override
            public void onResponse(Call call, Response response, long totalLength, long downloadedLength) {
                super.onResponse(call, response, totalLength, downloadedLength);
                // Progress callbacks arrive repeatedly; the file is complete once the downloaded
                // count equals the total.
                if (downloadedLength == totalLength) {
                    Log.e(TAG, "下载完成");
                    // Both keys are cleared, so neither local scan deletes the finished file.
                    SpUtils.getInstance().putString("currentDownloadPhotoFile", "");
                    SpUtils.getInstance().putString("currentDownloadVideoFile", "");
                    // 如果是视频，尝试加载第一帧，失败则删除
                    if (pitureBean.getFileType() == 1) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            File childFile = new File(Utils.getInnerVideoSDCardPathDir(), pitureBean.getFileName());
                            mmr.setDataSource(childFile.getPath());
                            // The time is in microseconds; a null frame marks a video that cannot
                            // be decoded, which is deleted before the chain moves on.
                            Bitmap videoRectBitmap = mmr.getFrameAtTime(1);
                            if (videoRectBitmap == null) {
                                childFile.delete();
                                if (pitureBeans.size() - 1 > index) {
                                    downloadPhotoByList(pitureBeans, index + 1);
                                } else {
                                    downloadState.postValue("下载完成");
                                    isDeletCurrentFile = false;
                                }
                            } else {
                                if (pitureBeans.size() - 1 > index) {
                                    downloadPhotoByList(pitureBeans, index + 1);
                                } else {
                                    downloadState.postValue("下载完成");
                                    isDeletCurrentFile = false;
                                }
                            }

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // A file the reader rejects goes like one without a frame.
                            new File(Utils.getInnerVideoSDCardPathDir(), pitureBean.getFileName()).delete();
                            if (pitureBeans.size() - 1 > index) {
                                downloadPhotoByList(pitureBeans, index + 1);
                            } else {
                                downloadState.postValue("下载完成");
                                isDeletCurrentFile = false;
                            }
                        } finally {
                            // release() declares IOException from API 29 on
                            try { mmr.release(); } catch (IOException e) { e.printStackTrace(); }
                        }
                    } else {
                        if (pitureBeans.size() - 1 > index) {
                            downloadPhotoByList(pitureBeans, index + 1);
                        } else {
                            downloadState.postValue("下载完成");
                            isDeletCurrentFile = false;
                        }
                    }

                } else {
                    Log.e(TAG, "onResponse:index= " + (index + 1) + "/" + pitureBeans.size() + "     " + downloadedLength + "/" + totalLength);
                    // Percent uses long arithmetic, multiplying before dividing: 512 of 2048 bytes
                    // gives 512*100/2048 = 25, shown as (1/3)25% for the first of three files.
                    String state = "正在下载 (" + (index + 1) + "/" + pitureBeans.size() + ")" + downloadedLength * 100 / totalLength + "%";
                    // Bytes still arriving means the file is partial, so a cancel now should
                    // delete it.
                    isDeletCurrentFile = true;
                    downloadState.postValue(state);
                }
            }

            @Override
            public void cancelDownload() {
                super.cancelDownload();
                // Posted after the base handling whenever the downloader reports a cancel.
                downloadState.postValue("下载取消");
            }
        });
    }


    /**
     * 全选，取消全选
     *
     * @param isSelectAll
     */
    public void selectAll(boolean isSelectAll) {
        // Sets every item's selection flag and republishes the same list so observers redraw;
        // setValue requires the main thread.
        List<PitureBean> pitureBeans = mPitureData.getValue();
        if (pitureBeans != null) {
            for (int index = 0; index < pitureBeans.size(); index++) {
                pitureBeans.get(index).setSeletState(isSelectAll);
            }
        }
        mPitureData.setValue(pitureBeans);
    }

    /**
     * 取消下载
     */
    public void cancleDownLoad() {
        // The status is cleared synchronously before the downloader is told to stop.
        downloadState.setValue("");
        if (mFileUtils != null) {
            mFileUtils.cancleDownload();
        }

        // 如果当前文件下载未完成，删除
        if (isDeletCurrentFile) {
            if (mFileUtils != null) {
                mFileUtils.deleteCurrentFile();
            }
        }
    }


    public void checkVideoFileIsNormal(String filePath) {

    }

    public static void deletePicture(String fileName, Context mContext) {
    }
}
