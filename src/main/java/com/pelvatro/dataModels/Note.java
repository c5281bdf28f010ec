/*
 * Mutable record for one note with its code, title, text, creation date and sync fields.
 */
package com.pelvatro.dataModels;

public class Note {

    public int id;
    public String noteCode;
    public String title;
    public String note;
    public String dateCreated;
    public String _uid;
    public int  syncStatus;
    public String userUID;
    public String syncDate;

    /**
     * Leaves all fields at their Java defaults, for callers that fill them one by one.
     */
    public Note()
    {
    }

    public Note(int id, String noteCode, String title, String note, String dateCreated, String _uid, int syncStatus, String userUID, String syncDate) {
        this.id = id;
        this.noteCode = noteCode;
        this.note = note;
        this.dateCreated = dateCreated;
        this.title = title;
        this._uid = _uid;
        this.syncStatus = syncStatus;
        this.userUID = userUID;
        this.syncDate = syncDate;
    }
}
