package com.pelvatro.dataModels;

/**
 * Gets the Base64 text of a file, or the error that stopped the read.
 */
public interface OnFileBase64Listener {
    void onVoiceFileSaved(String base64);

    void onErrorOccurred(String error);
}
