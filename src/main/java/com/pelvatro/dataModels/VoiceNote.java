package com.pelvatro.dataModels;

/**
 * A recorded voice note: its title, the name of its audio file under the recordings directory,
 * its "HH:MM:SS" duration, and the sync bookkeeping needed to match it to an account.
 */
public class VoiceNote {

    public int voiceId;
    public String voiceCode;
    public String voiceTitle;
    public String voiceFileName;
    public String duration;
    public String dateCreated;
    public String _uid;
    public int syncStatus;
    public String userUID;
    public String syncDate;

    /**
     * All arguments are positional, and most are Strings. Swapping two of them, such as voiceTitle
     * and voiceFileName, still compiles.
     */
    public VoiceNote(int voiceId, String voiceCode, String voiceTitle, String voiceFileName, String duration, String dateCreated, String _uid, int syncStatus, String userUID, String syncDate) {
        this.voiceId = voiceId;
        this.voiceCode = voiceCode;
        this.voiceTitle = voiceTitle;
        this.voiceFileName = voiceFileName;
        this.duration = duration;
        this.dateCreated = dateCreated;
        this._uid = _uid;
        this.syncStatus = syncStatus;
        this.userUID = userUID;
        this.syncDate = syncDate;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    public String get_uid() {
        return _uid;
    }

    public String getUserUID() {
        return userUID;
    }
}
