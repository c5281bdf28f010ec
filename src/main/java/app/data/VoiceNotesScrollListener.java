/*
 * Scroll listener for the voice-notes list. Both callbacks only forward to
 * RecyclerView.OnScrollListener's default handlers, so the listener holds the lists reference but
 * adds no behaviour.
 */
package app.data;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.VoiceNotesLists;

public class VoiceNotesScrollListener extends RecyclerView.OnScrollListener {

    public final VoiceNotesLists lists;

    public VoiceNotesScrollListener(VoiceNotesLists lists) {

        this.lists = lists;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
