/*
 * Main-thread countdown driven by a self-reposting Runnable. start() records an end time on the
 * elapsedRealtime clock and posts the first tick. Each tick reports the time left and schedules
 * the next one aligned to the interval despite time spent in onTick. The tick that finds no time
 * left calls onFinish once. The cancelled flag, guarded by the instance lock, stops any tick
 * already queued.
 */
package com.gamesdk.baselibs.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：在主线程按间隔回调 onTick，结束时回调 onFinish；start 可重新开始计时。
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countdownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private boolean cancelled = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    cancelled = true;
                    onFinish();
                    return;
                }
                long tickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                long used = SystemClock.elapsedRealtime() - tickStart;
                long delay;
                // On the last partial interval it waits only until the end time, so onFinish is
                // not late.
                if (millisLeft < countdownInterval) {
                    delay = millisLeft - used;
                } else {
                    delay = countdownInterval - used;
                    // If onTick overran one or more intervals, the missed ticks are skipped. With
                    // an interval of 1000 and onTick taking 2300 ms, the delay goes -1300, then
                    // -300, then 700.
                    while (delay < 0) {
                        delay += countdownInterval;
                    }
                }
                handler.postDelayed(this, Math.max(0, delay));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public synchronized final void start() {
        // Removing pending ticks first means a restart never leaves two tick chains running.
        handler.removeCallbacks(tick);
        cancelled = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
    }

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
