package com.pelvatro.dataModels;

/**
 * An empty marker type; FileBase64Task casts it to VoiceNoteSaveListener before every callback.
 */
public interface OnFileBase64Listener {

}
