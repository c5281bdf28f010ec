/*
 * Wraps a listener so that running it calls finished(true) on that listener, which always reports
 * success and never reaches onInsert.
 */
package com.pelvatro.dataModels;

public final class InstallFinishedRunnableAlt implements Runnable {

    private final OnInstallFinished onInstallFinished;

    public InstallFinishedRunnableAlt(OnInstallFinished listener) {
        this.onInstallFinished = listener;
    }

    @Override
    public void run() {
        onInstallFinished.finished(true);
    }
}
