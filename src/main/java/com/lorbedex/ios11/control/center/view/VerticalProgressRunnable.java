/*
 * Carries a progress, max and fromUser triple for a VerticalProgressBar; update refills the same
 * instance, and run applies the values through applyProgress and then stores itself in the bar's
 * pendingUpdate field.
 */
package com.lorbedex.ios11.control.center.view;

final class VerticalProgressRunnable implements Runnable {

    private int max;
    private boolean fromUser;
    private int progress;
    private VerticalProgressBar bar;

    VerticalProgressRunnable(VerticalProgressBar bar, int progress, int max, boolean fromUser) {
        this.bar = bar;
        this.progress = progress;
        this.max = max;
        this.fromUser = fromUser;
    }

    public final void update(int progress, int max, boolean fromUser) {
        this.progress = progress;
        this.max = max;
        this.fromUser = fromUser;
    }

    public final void run() {
        bar.applyProgress(progress, max, fromUser);
        bar.pendingUpdate = this;
    }
}
