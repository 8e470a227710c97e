package com.baidu.platformsdk.account.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 验证码倒计时：每秒一次，参数为已过去的秒数；stop()时调用结束回调。只弱引用目标
 */
public abstract class CountdownTask<T> implements Runnable {

    protected final WeakReference<T> targetRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int second;
    private boolean running;

    public CountdownTask(T target) {
        targetRef = new WeakReference<T>(target);
    }

    public void start() {
        T target = targetRef.get();
        if (target == null) {
            return;
        }
        // Resets the count, so a restart counts from 0 again.
        running = true;
        second = 0;
        onCountdownStart(target);
        handler.postDelayed(this, 1000);
    }

    public void stop() {
        // The pending tick is removed first; when stop() is called from inside a tick, clearing
        // running ends the loop.
        handler.removeCallbacks(this);
        if (running) {
            running = false;
            T target = targetRef.get();
            if (target != null) {
                onCountdownFinish(target);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        T target = targetRef.get();
        // When the target has been collected the loop ends without calling onCountdownFinish.
        if (target == null) {
            running = false;
            return;
        }
        second++;
        onCountdownTick(target, second);
        // A tick that called stop() has already cleared running, so no further tick is posted.
        if (running) {
            handler.postDelayed(this, 1000);
        }
    }

    protected abstract void onCountdownStart(T target);

    protected abstract void onCountdownTick(T target, int second);

    protected abstract void onCountdownFinish(T target);
}
