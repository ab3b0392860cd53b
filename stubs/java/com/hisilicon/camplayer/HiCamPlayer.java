/*
 * Stand-in for the camera vendor's live-stream player (a renderer over native code that the host
 * cannot run). It keeps the player's state machine and tells its listener of each state change,
 * with the members CameraActivity calls; it opens no stream and draws nothing.
 */
package com.hisilicon.camplayer;

import android.view.SurfaceHolder;

import java.io.IOException;

public class HiCamPlayer {

    public enum HiCamPlayerState {
        IDLE, INITIALIZED, PREPARED, STARTED, STOPPED, END
    }

    public interface HiCamPlayerStateListener {
        void onStateChange(HiCamPlayer player, HiCamPlayerState state);

        void onFinish(HiCamPlayer player);

        void onError(HiCamPlayer player, String description, int error);

        void onBufferingUpdate(HiCamPlayer player, int percent);

        void onASRChange(HiCamPlayer player);
    }

    private HiCamPlayerState mState = HiCamPlayerState.IDLE;
    private HiCamPlayerStateListener mListener;
    private SurfaceHolder mHolder;
    private String mDataSource;
    private int mIndex;

    public void setDisplay(SurfaceHolder holder) {
        mHolder = holder;
    }

    public void setHiCamPlayerListener(HiCamPlayerStateListener listener) {
        mListener = listener;
    }

    public void setDataSource(String url) throws IOException {
        check(HiCamPlayerState.IDLE);
        if (url == null || !url.startsWith("rtsp://")) {
            throw new IllegalArgumentException("not an rtsp url: " + url);
        }
        mDataSource = url;
        setState(HiCamPlayerState.INITIALIZED);
    }

    public void selectIndex(int index) {
        mIndex = index;
    }

    public void prepare() throws IOException {
        check(HiCamPlayerState.INITIALIZED);
        setState(HiCamPlayerState.PREPARED);
    }

    public void start() {
        if (mState != HiCamPlayerState.PREPARED && mState != HiCamPlayerState.STOPPED) {
            throw new IllegalStateException("start in state " + mState);
        }
        setState(HiCamPlayerState.STARTED);
    }

    public void reset() {
        if (mState == HiCamPlayerState.STARTED) {
            setState(HiCamPlayerState.STOPPED);
            if (mListener != null) mListener.onFinish(this);
        }
        mDataSource = null;
        setState(HiCamPlayerState.IDLE);
    }

    public void release() {
        mHolder = null;
        setState(HiCamPlayerState.END);
        mListener = null;
    }

    public HiCamPlayerState getState() {
        return mState;
    }

    public String getDataSource() {
        return mDataSource;
    }

    private void check(HiCamPlayerState expected) {
        if (mState != expected) {
            throw new IllegalStateException("expected " + expected + " but in " + mState);
        }
    }

    private void setState(HiCamPlayerState state) {
        if (mState == state) return;
        mState = state;
        if (mListener != null) mListener.onStateChange(this, state);
    }
}
