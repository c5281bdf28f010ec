package app.data;

import com.pelvatro.Settings;
import com.pelvatro.dataModels.OnFileBase64Listener;
import com.pelvatro.dataModels.VoiceNote;

import com.google.gson.Gson;

import java.util.List;

public class VoiceNoteSaveListener implements OnFileBase64Listener {

    public final Settings settings;
    public final VoiceNote note;
    public final List savedNotes;
    public final List pendingNotes;

    public VoiceNoteSaveListener(Settings settings, VoiceNote note, List savedNotes, List pendingNotes) {
        this.settings = settings;
        this.note = note;
        this.savedNotes = savedNotes;
        this.pendingNotes = pendingNotes;
    }

    @Override
    public void onVoiceFileSaved(String filePath) {
        note.voiceFileName = filePath;
        savedNotes.add(note);
        settings.pendingCount++;
        if (settings.pendingCount >= pendingNotes.size() - 1) {
            settings.voiceNotesDone = true;
            settings.voiceNotesJson = new Gson().toJson(savedNotes);
        }
    }

    @Override
    public void onErrorOccurred(String error) {
    }
}
