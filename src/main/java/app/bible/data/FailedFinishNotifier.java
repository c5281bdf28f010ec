/*
 * A Runnable that reports a failed install by calling the listener's onFinish with false when it
 * runs.
 */
package app.bible.data;

import app.bible.callbacks.InstallListener;

public final class FailedFinishNotifier implements Runnable {
    public final InstallListener listener;

    public FailedFinishNotifier(InstallListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.onFinish(false);
    }
}
