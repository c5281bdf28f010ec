/*
 * Callback with two events: finished gets a success flag, and onInsert gets an int position.
 */
package com.pelvatro.dataModels;

public interface OnInstallFinished {
    void finished(boolean successful);

    void onInsert(int position);
}
