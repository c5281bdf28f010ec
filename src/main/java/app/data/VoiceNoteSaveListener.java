package app.data;

import com.pelvatro.Settings;
import com.pelvatro.dataModels.OnFileBase64Listener;
import com.pelvatro.dataModels.VoiceNote;

import com.google.gson.Gson;

import java.util.List;

public class VoiceNoteSaveListener implements OnFileBase64Listener {

    public final Settings settings;
    public final VoiceNote note;
    /**
     * savedNotes is shared by every listener of one backup. It is also the lock for counting.
     */
    public final List savedNotes;
    public final List pendingNotes;

    public VoiceNoteSaveListener(Settings settings, VoiceNote note, List savedNotes, List pendingNotes) {
        this.settings = settings;
        this.note = note;
        this.savedNotes = savedNotes;
        this.pendingNotes = pendingNotes;
    }

    @Override
    public void onVoiceFileSaved(String base64) {
        // Each file is read on a thread of its own, so the notes are counted one at a time.
        synchronized (savedNotes) {
            // The Base64 text replaces the file name, so the JSON carries the audio itself.
            note.voiceFileName = base64;
            savedNotes.add(note);
            countNote();
        }
    }

    /**
     * A note whose file cannot be read is left out of the backup but still counted.
     */
    @Override
    public void onErrorOccurred(String error) {
        synchronized (savedNotes) {
            countNote();
        }
    }

    /**
     * Once every note of pendingNotes is read or has failed, the JSON is made and the backup goes
     * on.
     */
    public final void countNote() {
        // Must be called while holding the savedNotes lock, since pendingCount on settings is
        // shared. With 3 pending notes, the third call writes the JSON.
        settings.pendingCount++;
        if (settings.pendingCount >= pendingNotes.size()) {
            settings.voiceNotesJson = new Gson().toJson(savedNotes);
            settings.voiceNotesDone = true;
        }
    }
}
