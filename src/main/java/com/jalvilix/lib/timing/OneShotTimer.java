package com.jalvilix.lib.timing;

import android.os.Handler;
import android.os.Looper;

/*
 * Runs a task once on the main thread after a delay, unless cancelled first.
 */

public class OneShotTimer {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable task;

  public OneShotTimer(long delayMs, Runnable task) {

    this.task = task;
    handler.postDelayed(task, delayMs);
  }

  public void cancel() {

    handler.removeCallbacks(task);
  }
}
