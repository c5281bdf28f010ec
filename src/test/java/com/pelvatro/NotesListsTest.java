/*
 * Walks the notes screen, opened from the drawer, through adding, listing and deleting a note, and
 * checks that the empty view follows the list. The saves and deletes are not finished when the
 * click returns, so the test waits on the adapter count with await before it idles and reads rows.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppStart;

public class NotesListsTest extends AppTestBase {

    @Test
    public void theDrawerOpensNotesWhereANoteNeedsATitleAndTextIsListedAndDeleted() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.notes));
        Intent next = shadowOf(main).getNextStartedActivity();
        NotesLists notes = Robolectric.buildActivity(NotesLists.class, next).setup().get();
        assertEquals(View.VISIBLE, notes.emptyView.getVisibility());

        notes.addButton.performClick();
        AppStart.idle();
        View dialog = notes.addNoteDialog.getView();
        ((EditText) dialog.findViewById(R.id.note_text)).setText("Read Psalm 23 tonight.");
        dialog.findViewById(R.id.btn_ok).performClick();
        AppStart.idle();
        // With only the text filled in, the dialog refuses to save and shows the
        // all-fields-required popup. The same dialog view is then used for the retry.
        assertEquals(notes.getString(R.string.all_fields_required), MainActivityPagesTest.popupMessage());
        ((EditText) dialog.findViewById(R.id.note_title)).setText("Evening");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Waits until the saved note reaches the adapter, then idles so the recycler view lays out
        // its first row.
        await(() -> notes.adapter.getItemCount() == 1);
        AppStart.idle();
        assertEquals(1, notes.adapter.getItemCount());
        View row = notes.recyclerView.getChildAt(0);
        assertEquals("Evening", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Read Psalm 23 tonight.", ((TextView) row.findViewById(R.id.note)).getText().toString());
        assertEquals(View.GONE, notes.emptyView.getVisibility());

        // A long press on the row asks for confirmation, and confirming removes the note and shows
        // the empty view again.
        row.findViewById(R.id.noteRoot).performLongClick();
        AppStart.idle();
        notes.confirmationDialog.getView().findViewById(R.id.yes).performClick();
        await(() -> notes.adapter.getItemCount() == 0);
        assertEquals(0, notes.adapter.getItemCount());
        assertEquals(View.VISIBLE, notes.emptyView.getVisibility());
    }
}
