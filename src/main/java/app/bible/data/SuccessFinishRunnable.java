/*
 * A Runnable that reports a successful install by calling the listener's onFinish with true when
 * it runs.
 */
package app.bible.data;

import app.bible.callbacks.InstallListener;

public final class SuccessFinishRunnable implements Runnable {
    public final InstallListener listener;

    public SuccessFinishRunnable(InstallListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onFinish(true);
    }
}
