/*
 * Reads a whole file into memory and passes its Base64 text to the listener, or the exception text
 * if the read fails. The listener is called on whatever thread runs the task.
 */
package com.pelvatro.dataModels;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileBase64Task implements Runnable {

    private final File file;
    private final OnFileBase64Listener listener;

    public FileBase64Task(File file, OnFileBase64Listener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void run() {
        // try-with-resources closes the stream on every path; FileNotFoundException is caught
        // before IOException because it is a subclass, and both branches pass e.toString() to
        // onErrorOccurred.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            fileInputStream.read(bytes, 0, bytes.length);

            // encoding ..
            String base64Val = Base64.encodeToString(bytes, Base64.DEFAULT);

            // assigning result ..
            listener.onVoiceFileSaved(base64Val);

        } catch (FileNotFoundException e) {
            // call back
            listener.onErrorOccurred(e.toString());
        } catch (IOException e) {
            // call back
            listener.onErrorOccurred(e.toString());
        }
    }
}
