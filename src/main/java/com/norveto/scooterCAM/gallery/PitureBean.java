package com.norveto.scooterCAM.gallery;

import java.io.Serializable;

/**
 * One gallery file. fileType: 0 camera photo, 1 camera video, 2 phone photo, 3 phone video. Camera
 * files carry the path the camera lists (e.g. sd/photo/2023_06_12_101010.JPG); phone files their
 * absolute path.
 */
public class PitureBean implements Serializable {
    private int fileType;
    private String path;
    private String fileName;
    private int position;
    private boolean selected;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The name given, else the path's last segment. */
    public String getFileName() {
        if (fileName == null && path != null) {
            return path.substring(path.lastIndexOf('/') + 1).trim();
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSeleted() {
        return selected;
    }

    public void setSeletState(boolean selected) {
        this.selected = selected;
    }

    /** What a thumbnail loads: the camera's URL of the file, or the phone file's path. */
    public String getPath_thm() {
        return fileType < 2 ? "http://192.168.0.1/" + path.trim() : path;
    }
}
