/*
 * Lets a finished(true) callback be posted as a Runnable; every run reports success, and onInsert
 * is never called.
 */
package com.pelvatro.dataModels;

public final class InstallFinishedRunnable implements Runnable {

    private final OnInstallFinished onInstallFinished;

    public InstallFinishedRunnable(OnInstallFinished listener) {
        this.onInstallFinished = listener;
    }

    @Override
    public void run() {
        onInstallFinished.finished(true);
    }
}
