/*
 * Lists the rows of my_notes in a RecyclerView, adds rows through a popup form and deletes them on
 * long press. onCreate reads every note once on the main thread and hands the list to NoteAdapter.
 * After an insert or a delete, reloadInBackground reads the table again on a new thread, then
 * gives the new list to the adapter on the main thread. The database field is opened before each
 * read, insert or delete and closed right after it. The notes field is replaced on each reload.
 * The dark-mode test runs both when the screen is built and when each row is bound.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.data.DatabaseHelper;
import app.bible.reader.AppPreferences;
import app.data.ui.LoadingDialog;
import app.data.ui.MessagePopupHelper;
import app.data.ui.PopupDialogFragment;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Note;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import common.utils.AppUtils;

import java.util.List;
import java.util.Objects;

/**
 * Screen that lists the user's text notes (the my_notes table) and lets the user add and delete
 * them, as VoiceNotesLists does for voice notes.
 */
public class NotesLists extends AppCompatActivity {

    public DatabaseHelper dbHelper;
    /**
     * Holds the connection of the latest operation only; every use reopens it through dbHelper and
     * closes it right after, so it should not be kept open across calls.
     */
    public SQLiteDatabase database;
    /**
     * The list last read from my_notes; onCreate and loadNotes replace it, and loadNotes passes
     * the same reference to the adapter.
     */
    public List<Note> notes;
    public NoteAdapter adapter;
    public Context context;
    /**
     * Kept as fields so the click lambdas inside each popup can dismiss their own dialog, and so
     * onPause can reach confirmationDialog.
     */
    public PopupDialogFragment addNoteDialog, confirmationDialog;
    /**
     * Shown while a delete is pending and dismissed after it; onPause also dismisses it.
     */
    public LoadingDialog loadingDialog;
    public Toolbar toolbar;
    public Resources resources;
    /**
     * Visible only when the notes list is empty; onCreate and loadNotes both set it after reading
     * the table.
     */
    public TextView emptyView;
    public RecyclerView recyclerView;
    public FloatingActionButton addButton;
    public RelativeLayout rootLayout;

    /**
     * Explains that an account keeps the user's bookmarks, notes and voice notes, and sends the
     * user to registration as MainActivity.checkRegistration does.
     */
    public static void showSyncDialog(Activity activity) {
        final Resources res = activity.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(res.getString(R.string.sync_dialog_message))
                .setPositiveButton(res.getString(R.string.reg_button_pos_text), (dialog, which) -> {
                    Intent i = new Intent(activity, CountryPicker.class);
                    // Tells CountryPicker which screen opened it, by simple class name, for
                    // example "NotesLists" when called from here.
                    i.putExtra("from", activity.getClass().getSimpleName());
                    activity.startActivity(i);
                })
                .setNegativeButton(res.getString(R.string.not_now), (dialog, id) -> {
                    // Declining only closes the dialog; nothing is stored, so the next call shows
                    // it again.
                    dialog.cancel();
                });
        AlertDialog dialog = builder.create();
        dialog.setTitle(res.getString(R.string.sync_dialog_title));
        dialog.show();
    }

    /**
     * setContentView must run before any findViewById call, and setSupportActionBar must run
     * before getSupportActionBar is used below.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.notes_lists_layout);
        loadingDialog = new LoadingDialog(NotesLists.this);
        rootLayout = findViewById(R.id.root);
        resources = getResources();
        toolbar = findViewById(R.id.notesListsToolbar);
        setSupportActionBar(toolbar);
        context = this;

        emptyView = findViewById(R.id.no_math);
        dbHelper = new DatabaseHelper(this);
        // The first read runs on the main thread, so the adapter has its rows before the first
        // layout; the connection is closed as soon as the list is returned.
        database = dbHelper.getWritableDatabase();
        notes = dbHelper.getAllNotes(database);
        database.close();
        // requireNonNull throws at once if no action bar exists after setSupportActionBar; the
        // next line relies on that check having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addButton = findViewById(R.id.addNote);

        recyclerView = findViewById(R.id.notesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The adapter starts with the same list object that the notes field holds.
        adapter = new NoteAdapter(notes);
        recyclerView.setAdapter(adapter);

        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        addButton.setOnClickListener(v -> showAddNoteDialog());

        // Dark styling applies when the stored "darkModeKey" string equals "true" or the Constants
        // flag is set; onBindViewHolder repeats this test for each row.
        if (AppPreferences.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists from Lollipop (API 21) on; older devices only get the
            // toolbar and background colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(NotesLists.this, R.color.darkModeStatusBar));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.darkModeEnglish));
        }
    }

    public void reloadInBackground(){
        // Each call starts its own thread, so two quick calls run two separate queries, and each
        // posts its own UI update.
        new Thread(() -> loadNotes()).start();
    }

    public void loadNotes(){
        // The query runs on the caller's thread (a background thread when reached through
        // reloadInBackground); only the view work is posted to the main thread, because views may
        // be touched only there.
        database = dbHelper.getWritableDatabase();
        notes = dbHelper.getAllNotes(database);
        runOnUiThread(() -> {
            // The new list must reach the adapter before notifyDataSetChanged, or the rebind would
            // read the old rows.
            adapter.setNotes(notes);
            database.close();
            adapter.notifyDataSetChanged();
            if (notes.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The Up arrow finishes this screen; the item still goes to super, whose result is returned.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both dialogs are dismissed when the screen leaves the foreground, so a pending
        // confirmation or loading message does not stay on top when the user returns.
        if (confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app language is set again each time the screen returns to the foreground.
        AppUtils.setLanguageForApp(this);
    }

    /**
     * Asks for a title and a text; both are needed. The note gets a timestamp code, as the notes
     * that addNoteSyncColumns codes.
     */
    public final void showAddNoteDialog() {
        addNoteDialog = PopupDialogFragment.newInstance(R.layout.add_note_dialog, (popupView, bundle) -> {
            EditText titleInput = popupView.findViewById(R.id.note_title);
            EditText noteInput = popupView.findViewById(R.id.note_text);
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(v -> addNoteDialog.dismiss());
            popupView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                // Trimming makes input of only spaces count as empty: "   " becomes "" and fails
                // the check below.
                String title = titleInput.getText().toString().trim();
                String text = noteInput.getText().toString().trim();
                // On the error path the form stays open with the user's input, so only the missing
                // field has to be filled.
                if (title.equals("") || text.equals("")) {
                    MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.all_fields_required), MessagePopupHelper.ERROR);
                    return;
                }
                // DatabaseHelper has no note insert, so the row is written here.
                ContentValues values = new ContentValues();
                values.put("title", title);
                values.put("note", text);
                values.put("dateCreated", DatabaseHelper.currentTimestamp());
                values.put("note_code", DatabaseHelper.timestampWithZone());
                // The insert runs on the main thread, on a connection opened just for it.
                database = dbHelper.getWritableDatabase();
                database.insert("my_notes", null, values);
                database.close();
                addNoteDialog.dismiss();
                // The reload runs only after the connection is closed and the form dismissed, so
                // the new row shows in the list.
                reloadInBackground();
            });
        }, R.style.DialogAnimation);
        // Not cancelable, so the form closes only through Cancel or a valid OK.
        addNoteDialog.setCancelable(false);
        addNoteDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Binds each Note to a row with a long-press delete. The notes list is replaced through
     * setNotes.
     */
    public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {
        /**
         * Starts as the same list object as the activity's notes field; setNotes swaps in each
         * reloaded list.
         */
        public List<Note> notes;

        public NoteAdapter(List<Note> list) {
            notes = list;
        }

        public int getItemCount() {
            return notes.size();
        }

        public void setNotes(List<Note> notes) {
            this.notes = notes;
        }

        public void onBindViewHolder(@NonNull NoteViewHolder noteViewHolder, @SuppressLint("RecyclerView") int i) {
            // The position comes from the holder instead of the parameter i; the SuppressLint on i
            // matches that choice.
            Note note = notes.get(noteViewHolder.getAdapterPosition());
            noteViewHolder.titleView.setText(note.title);
            noteViewHolder.noteView.setText(note.note);
            noteViewHolder.dateView.setText(note.dateCreated);

            // A new listener is made on each bind and holds this row's note, so a recycled row
            // deletes the note it shows now.
            noteViewHolder.rootView.setOnLongClickListener(new ConfirmDeleteListener(note));

            // Only the dark colours are set here; the light look comes from the note_single_row
            // layout itself.
            if (AppPreferences.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
                noteViewHolder.rootView.setBackground(resources.getDrawable(R.drawable.voice_note_list_dark_mode_background));
                noteViewHolder.titleView.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
                noteViewHolder.noteView.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
                noteViewHolder.dateView.setBackground(resources.getDrawable(R.drawable.book_written_by_dark_mode_background));
                noteViewHolder.dateView.setTextColor(resources.getColor(R.color.darkModeBookWrittenByTextColor));
            }
        }

        @NonNull
        public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new NoteViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.note_single_row, viewGroup, false));
        }

        /**
         * Finds the four views of a row once, when the row is created, so binding only sets text
         * and colours.
         */
        public class NoteViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView noteView;
            public TextView dateView;
            public RelativeLayout rootView;

            public NoteViewHolder(@NonNull View view) {
                super(view);
                this.titleView = view.findViewById(R.id.title);
                this.noteView = view.findViewById(R.id.note);
                this.dateView = view.findViewById(R.id.dateCreated);
                this.rootView = view.findViewById(R.id.noteRoot);
            }
        }
    }

    /**
     * Long press asks for confirmation and then deletes the note's row. A signed-in user can
     * delete the server copy as well.
     */
    public class ConfirmDeleteListener implements View.OnLongClickListener {
        public Note note;

        public ConfirmDeleteListener(Note note) {
            this.note = note;
        }

        public boolean onLongClick(View view) {

            confirmationDialog = PopupDialogFragment.newInstance(
                    R.layout.confirmation_dialog, (popupView, bundle) -> {
                        Button no = popupView.findViewById(R.id.no);
                        Button yes = popupView.findViewById(R.id.yes);
                        // The option to delete the server copy is shown only when AppPreferences
                        // holds a user; otherwise checkbox_content keeps the visibility the layout
                        // gives it.
                        if (AppPreferences.getInstance().getUser() != null) {
                            popupView.findViewById(R.id.checkbox_content).setVisibility(View.VISIBLE);
                        }

                        no.setOnClickListener(v -> confirmationDialog.dismiss());
                        yes.setOnClickListener(v -> {
                            RadioButton check = popupView.findViewById(R.id.delete_from_server);
                            // The server delete is sent before the local delete and does not wait
                            // for it or depend on its result.
                            if (check.isChecked()){
                                AppUtils.deleteFromServer(note._uid, note.userUID, "note");
                            }
                            loadingDialog.showMessage("Deleting note...");
                            // The Handler is created on the main thread, so after the 1200 ms
                            // pause the database delete and the message popups run there.
                            new Handler().postDelayed(()->{
                                database = dbHelper.getWritableDatabase();
                                int result = dbHelper.deleteNote(database, note);
                                database.close();
                                // A positive count from deleteNote counts as success; zero means
                                // no row matched and takes the error branch.
                                if (result > 0) {
                                    confirmationDialog.dismiss();
                                    MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.note_deleted), MessagePopupHelper.SUCCESS);
                                    reloadInBackground();
                                } else {
                                    MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.unable_to_delete_note), MessagePopupHelper.ERROR);
                                }
                                // The loading dialog closes in both branches.
                                loadingDialog.dismiss();
                            }, 1200L);
                        });
                    }, R.style.DeleteDialogAnimation
            );
            confirmationDialog.setCancelable(false);
            confirmationDialog.show(getSupportFragmentManager(), "dialog");
            // Returning true consumes the long press.
            return true;
        }
    }
}
