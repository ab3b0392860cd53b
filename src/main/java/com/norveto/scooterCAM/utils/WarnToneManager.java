/*
 * Plays sounds from a SoundPool either once or repeatedly on a shared Timer. Each looping sound is
 * a SoundTimerTask that runs at a fixed rate and is tracked in mTaskList so that cancel(id) can
 * stop it. pause and resume toggle a flag that each task checks before it plays, while cancelAll
 * stops the timer for good. The pool and the manager are held weakly, so sounds stop silently once
 * either is garbage collected.
 */
package com.norveto.scooterCAM.utils;

import android.media.SoundPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WarnToneManager {

    private WeakReference<SoundPool> mSoundPoolRef;
    private Timer mTimer;
    private boolean mIsStopped;
    private List<SoundTimerTask> mTaskList = new ArrayList<>();
    /**
     * volatile because the timer thread reads it while pause and resume may set it from another
     * thread.
     */
    private volatile boolean mIsPause = false;

    public WarnToneManager(SoundPool pool) {
        mSoundPoolRef = new WeakReference<>(pool);
        mTimer = new Timer();
        mIsStopped = false;
    }

    /**
     * 播放声音
     *
     * @param id       声音id
     * @param duration 如果需要循环播放，duration为循环的时间间隔，否则为任意值
     * @param isLoop   是否循环
     */
    public void playSound(int id, int duration, boolean isLoop) {

        if (!isLoop) {
            playSoundInternal(id);
            return;
        }

        // After cancelAll the Timer is cancelled and cannot schedule tasks, so looping requests
        // are dropped here; one-shot sounds return earlier and still play.
        if (mIsStopped) {
            return;
        }
        SoundTimerTask task = new SoundTimerTask(id, this);
        mTaskList.add(task);
        // The first play is immediate, then one every duration ms; duration must be positive, or
        // Timer rejects it.
        mTimer.scheduleAtFixedRate(task, 0, duration);
    }

    /**
     * 取消id对应的声音
     *
     * @param id 声音id
     */
    public void cancel(int id) {
        SoundTimerTask delTask = null;
        // Only the first task with this id is cancelled, so a sound started twice needs two calls.
        for (SoundTimerTask task : mTaskList) {
            if (task.mSoundID == id) {
                delTask = task;
                break;
            }
        }
        if (delTask != null) {
            delTask.cancel();
            mTaskList.remove(delTask);
            //回收无用空间
            mTimer.purge();
        }
    }

    /**
     * 全部取消
     */
    public void cancelAll() {
        mIsStopped = true;
        mTimer.cancel();
        mTaskList.clear();
    }

    private void playSoundInternal(int id) {
        SoundPool mSoundPool = mSoundPoolRef.get();
        if (mSoundPool != null) {
            mSoundPool.play(id, 1f, 1f, 0, 0, 1);
        }
    }

    public void pause() {
        mIsPause = true;
    }

    public void resume() {
        mIsPause = false;
    }

    private static class SoundTimerTask extends TimerTask {

        private WeakReference<WarnToneManager> managerRef;
        private int mSoundID;

        SoundTimerTask(int id, WarnToneManager manager) {
            mSoundID = id;
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void run() {
            WarnToneManager manager = managerRef.get();
            if (manager != null) {
                if (!manager.mIsPause) {
                    manager.playSoundInternal(mSoundID);
                }
            } else {
                // The manager has been collected, so the task cancels itself instead of firing
                // forever.
                cancel();
            }
        }

    }
}
