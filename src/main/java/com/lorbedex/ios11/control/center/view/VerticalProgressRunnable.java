package com.lorbedex.ios11.control.center.view;

/**
 * Carries the latest progress values to the bar; update reuses the instance instead of allocating.
 */
final class VerticalProgressRunnable implements Runnable {

    private int max;
    private boolean fromUser;
    private int progress;
    private VerticalProgressBar bar;

    VerticalProgressRunnable(VerticalProgressBar verticalprogressbar, int i, int j, boolean flag) {
        bar = verticalprogressbar;
        progress = i;
        max = j;
        fromUser = flag;
    }

    public final void update(int i, int j, boolean flag) {
        progress = i;
        max = j;
        fromUser = flag;
    }

    public final void run() {
        bar.applyProgress(progress, max, fromUser);
        // Hands itself back to the bar after running, so the bar can reuse it for later posts.
        bar.pendingUpdate = this;
    }
}
