/*
 * Static helpers for storage and device info: formatting bytes as hex, reading the hardware
 * address from a shell command's output, choosing folders for photos, videos and update files, and
 * turning files or image names into Uris. The folder methods pick a public DCIM or Documents
 * subfolder on API 30 and newer and a folder under the external storage root before that. The
 * non-Dir variants also create the folder if it is missing.
 */
package com.norveto.scooterCAM.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class Utils {
    /**
     * Each byte is masked to 0-255 and written as two lowercase hex digits plus a space, e.g.
     * {0x0A, (byte) 0xFF} gives "0a ff " with a trailing space. Null or empty input returns null,
     * not "".
     */
    public static String byteToHexString(byte[] bytes) {
        StringBuilder content = new StringBuilder();

        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                String stmp = Integer.toHexString((bytes[i]) & 0xFF);
                if (stmp.length() < 2) {
                    content.append(0);
                }
                content.append(stmp + " ");
            }
            return content.toString();
        }

        return null;
    }

    /**
     * 获取本机mac地址
     *
     * @return String
     */
    public static String getLocalMacAddressFromBusybox() {
        String result = "";
        // callCmd returns the first output line containing HWaddr, null if no line did, or an
        // empty string if running the command threw before any line was read.
        result = callCmd("busybox ifconfig", "HWaddr");

        if (result == null) {
            return "网络出错，请检查网络";
        }

        if (result.length() > 0 && result.contains("HWaddr")) {

            // Keeps the text after the six characters of HWaddr and drops the line's last
            // character, e.g. "eth0 HWaddr AB " becomes " AB", leading space included.
            result = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
            Log.i("test", "Mac:" + result + " Mac.length: " + result.length());
            Log.e("test", result + " result.length: " + result.length());
            return result;
        }
        return result;
    }

    private static String callCmd(String cmd, String filter) {
        String result = "";
        String line = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);

            // Reading stops at the first line containing filter and leaves that line in line; if
            // the stream ends first, line is null and that null becomes the result.
            while ((line = br.readLine()) != null && !line.contains(filter)) {
                Log.i("test", "line: " + line);
            }
            result = line;
            br.close();
            proc.destroy();
            Log.i("test", "result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getInnerPhotoSDCardPath() {
        // On API 30 and up, photos and videos share the same DCIM/ActionScooter/ folder; older
        // versions use separate pix/photo/ and pix/norm/ folders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String mSavePhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ActionScooter/";
            File fileDir = new File(mSavePhotoPath);
            if (!fileDir.exists()) {
                // A failing mkdirs is not reported: the path is returned whether or not the folder
                // now exists.
                fileDir.mkdirs();
                if (fileDir.exists()) {
                    Log.e("TAG", "onViewClicked: " + "mSaveVideoPath");
                }
            }
            return mSavePhotoPath;
        }

        String mSavePhotoPath = Environment.getExternalStorageDirectory() + "/pix/photo/";
        File fileDir = new File(mSavePhotoPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
            if (fileDir.exists()) {
                Log.e("TAG", "onViewClicked: " + "mSaveVideoPath");
            }
        }
        return mSavePhotoPath;
    }

    /**
     * Returns the same paths as getInnerPhotoSDCardPath without touching the file system.
     */
    public static String getInnerPhotoSDCardPathDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String mSavePhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ActionScooter/";
            return mSavePhotoPath;

        } else {

            String mSavePhotoPath = Environment.getExternalStorageDirectory() + "/pix/photo/";
            return mSavePhotoPath;

        }
    }

    public static String getInnerVideoSDCardPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String mSaveVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ActionScooter/";
            File fileDir = new File(mSaveVideoPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
                if (fileDir.exists()) {
                    Log.e("TAG", "onViewClicked: " + "mSaveVideoPath");
                }
            } else {
                Log.e("TAG", "onViewClicked: " + "mSaveVideoPath--------");
            }
            return mSaveVideoPath;
        } else {
            String mSaveVideoPath = Environment.getExternalStorageDirectory() + "/pix/norm/";
            File fileDir = new File(mSaveVideoPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
                if (fileDir.exists()) {
                    Log.e("TAG", "onViewClicked: " + "mSaveVideoPath");
                }
            }
            return mSaveVideoPath;
        }
    }

    public static String getInnerVideoSDCardPathDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String mSaveVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/ActionScooter/";
            return mSaveVideoPath;
        } else {
            String mSaveVideoPath = Environment.getExternalStorageDirectory() + "/pix/norm/";
            return mSaveVideoPath;
        }
    }

    public static String updateFileSDCardPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String mSaveUpdateFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/ActionScooter/update/";
            File fileDir = new File(mSaveUpdateFilePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
                if (fileDir.exists()) {
                    Log.e("TAG", "onViewClicked: " + "mSaveVideoPath");
                }
            }
            return mSaveUpdateFilePath;
        } else {
            // Unlike the API 30+ branch, this branch returns the path without creating the folder.
            String mSaveUpdateFilePath = Environment.getExternalStorageDirectory() + "/update/";
            return mSaveUpdateFilePath;
        }
    }

    public static Uri getMediaUriFromFile(File file) {
       return Uri.fromFile(file);
    }

    /**
     * Searches shared images by display name, using the part after the last slash, e.g.
     * "a/b/c.jpg" matches "c.jpg"; a path without a slash is used whole. The first matching row's
     * _ID is appended to the images collection Uri, and no match gives null.
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[] {path.substring(path.lastIndexOf("/") + 1)},
                null);
        Uri uri = null;
        if (cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }
        cursor.close();
        return uri;
    }
}
