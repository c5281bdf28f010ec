/*
 * Lists voice notes kept in the app's SQLite database, records new ones with the microphone into
 * files under the app's private files directory, plays them back in a dialog, and deletes them
 * after a long press and a confirmation. onCreate loads every note once and binds it to the
 * adapter. The record button checks permissions, makes the recordings directory and opens the
 * recording dialog. Stopping a recording opens the title dialog. Deleting reloads the list on a
 * background thread. The listeners, dialogs and helper classes all share state through the
 * activity's public fields: recorder, mediaPlayer, isRecording, the dialog fields, database and
 * recordingsDirectory. recordingsDirectory must be set in onCreate before any file path is built
 * from it.
 */
package com.pelvatro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.data.DatabaseHelper;
import app.bible.reader.AppPreferences;
import app.data.VoiceNotesScrollListener;
import app.data.VoiceNotesTimerStarter;
import app.data.TitleDialogBinder;
import app.data.PlaybackTimerStarter;
import app.data.ui.LoadingDialog;
import app.data.ui.MessagePopupHelper;
import app.data.ui.PopupDialogFragment;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.VoiceNote;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import common.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity passes itself to the scroll listener, both timer starters and the title dialog
 * binder, and the fields below are public.
 */
public class VoiceNotesLists extends AppCompatActivity {

    public DatabaseHelper dbHelper;
    /**
     * Reopened from dbHelper for each load or delete and closed once that work is done, so no
     * connection stays open between operations.
     */
    public SQLiteDatabase database;
    /**
     * Result of the latest load, and the same list object the adapter is given.
     */
    public List<VoiceNote> voiceNotes;
    public VoiceNoteAdapter adapter;
    public Context context;
    /**
     * Each field is replaced whenever its dialog is shown again. onPause dismisses the non-null
     * ones except titleDialog.
     */
    public PopupDialogFragment recordingDialog, titleDialog, playerDialog, confirmationDialog;
    public LoadingDialog loadingDialog;
    public Toolbar toolbar;
    public Activity activity;
    public Resources resources;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public MediaRecorder recorder;
    public FloatingActionButton recordButton;
    /**
     * fileName is set by startRecording. recordingsDirectory is first built in onCreate and then
     * replaced with its absolute form by createRecordingsDirectory.
     */
    public String fileName, recordingsDirectory;
    public String separator = File.separator;
    /**
     * Shared by the player dialog's close button and onPause, which both set it to null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Toggled by the recording dialog's play button: the first press starts the recorder and the
     * second stops it.
     */
    public boolean isRecording;

    public String secondsText, minutesText, hoursText;
    public TimerTask timerTask;
    /**
     * The recording dialog's cancel button sets all three back to zero.
     */
    public int elapsedMinutes = 0, elapsedSeconds = 0, elapsedHours = 0;

    public RelativeLayout rootLayout;

    /**
     * Reads all notes synchronously on the main thread, before the adapter exists, so the list
     * shows full content on first draw.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.voice_notes_lists_layout);
        loadingDialog = new LoadingDialog(VoiceNotesLists.this);
        AppPreferences.getInstance();
        rootLayout = findViewById(R.id.root);
        resources = getResources();
        toolbar = findViewById(R.id.voiceNoteListsToolbar);
        setSupportActionBar(toolbar);
        context = this;
        activity = this;
        findViewById(R.id.sync_button).setOnClickListener(v -> {
            NotesLists.showSyncDialog(VoiceNotesLists.this);
        });

        // Gives "<files dir>/recordings", using the platform separator.
        recordingsDirectory = new StringBuilder().append(getFilesDir()).append(separator).append("recordings").toString();

        emptyView = findViewById(R.id.no_math);
        AppUtils.loadAdView(VoiceNotesLists.this, findViewById(R.id.voiceListAdView));
        dbHelper = new DatabaseHelper(this);
        // The database is opened only for this single read and closed at once. Later loads and
        // deletes reopen it.
        database = dbHelper.getWritableDatabase();
        voiceNotes = dbHelper.getAllVoiceNotes(database);
        database.close();
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recordButton = findViewById(R.id.startRecording);

        recyclerView = findViewById(R.id.voiceNoteListRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.hasFixedSize();

        adapter = new VoiceNoteAdapter(voiceNotes);
        recyclerView.setAdapter(adapter);

        // An empty result shows the placeholder view instead of the list. loadVoiceNotes repeats
        // this check after each reload.
        if (voiceNotes.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        recyclerView.setOnScrollListener(new VoiceNotesScrollListener(VoiceNotesLists.this));

        recordButton.setOnClickListener(v -> {
            // Recording starts only when all three permissions are already held. Otherwise they
            // are requested with code 1, and onRequestPermissionsResult continues from there.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&

                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED
            ) {

                // The directory must exist before showRecordingDialog, because pressing play in
                // that dialog sends the recorder's output file into it.
                createRecordingsDirectory();

                showRecordingDialog();

            } else {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });

        // Dark mode applies when the stored preference is the string "true" or the shared flag is
        // set. onBindViewHolder repeats the same test for every row.
        if (AppPreferences.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The translucent flag is cleared on every version, but the status bar colour is set
            // only from API 21, where setStatusBarColor exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(VoiceNotesLists.this, R.color.darkModeStatusBar));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.darkModeEnglish));
        }
    }

    /**
     * Runs the database query on a new thread. loadVoiceNotes then posts the list update back to
     * the UI thread.
     */
    public void reloadInBackground(){
        new Thread(() -> loadVoiceNotes()).start();
    }

    /**
     * The query runs on the calling thread, which is a worker thread when called from
     * reloadInBackground. The adapter swap, the database close and the placeholder toggle all run
     * in the posted runnable, after the query has finished.
     */
    public void loadVoiceNotes(){
        database = dbHelper.getWritableDatabase();
        voiceNotes = dbHelper.getAllVoiceNotes(database);
        runOnUiThread(() -> {
            adapter.setNotes(voiceNotes);
            database.close();
            // setNotes only swaps the reference, so this full refresh is what redraws the rows.
            adapter.notifyDataSetChanged();
            if (voiceNotes.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The toolbar's up arrow closes the activity. The item is still passed to the superclass
     * afterwards.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Open popups are closed whenever the activity leaves the foreground. A player that is playing
     * is paused and its reference dropped. A player that is not playing at that moment keeps its
     * reference.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recordingDialog != null) {
            recordingDialog.dismiss();
        }
        if (playerDialog != null) {
            playerDialog.dismiss();
        }
        if (confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request made by the record button. Results come back in the
        // order asked: RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE. Recording
        // starts only when all three are granted; an interrupted request comes back empty and is
        // ignored.
        if (requestCode == 1 && grantResults.length == 3) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED
            ) {
                createRecordingsDirectory();
                showRecordingDialog();
            } else {
                MessagePopupHelper.show(VoiceNotesLists.this, getSupportFragmentManager(), resources.getString(R.string.permission_denied_cancel_recording), MessagePopupHelper.ERROR);
            }
        }
    }

    /**
     * mkdir creates only the last path segment. That is enough here because the parent is the app
     * files directory, which Android creates on demand. mkdir's result is not checked.
     */
    public final void createRecordingsDirectory() {

        File recordingsDir = new File(recordingsDirectory);

        if (!recordingsDir.exists()) {
            recordingsDir.mkdir();

        }

        // Stores the absolute form of the path, so later paths join against it.
        recordingsDirectory = recordingsDir.getAbsolutePath();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the app's chosen language each time the activity returns to the foreground.
        AppUtils.setLanguageForApp(this);
    }

    /**
     * The name is the prefix plus an eight-digit date, an underscore, six time digits and ".3gp",
     * for example super_bible_voice_ followed by fifteen characters. It is written into
     * recordingsDirectory.
     */
    @SuppressLint("SimpleDateFormat")
    public final void startRecording() {
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        fileName = "super_bible_voice_" + date + ".3gp";

        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare, then start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(recordingsDirectory + separator + fileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        recorder.start();

    }

    /**
     * Builds a new Timer for each dialog. A java.util.Timer cannot schedule tasks again once
     * cancelled, and both the cancel button and stopping a recording cancel it.
     */
    public final void showRecordingDialog() {

        Timer timer = new Timer();

        recordingDialog = PopupDialogFragment.newInstance(R.layout.recording_dialog, (popupView, bundle) -> {

            CircleImageView play = popupView.findViewById(R.id.playButton);
            play.setColorFilter(context.getResources().getColor(R.color.colorWhite));
            Button cancel = popupView.findViewById(R.id.cancelRecordingButton);
            cancel.setOnClickListener(view -> {
                // A recording under way is stopped, freeing the microphone, and its clock is
                // stopped and set back to zero.
                timer.cancel();
                if (isRecording) {
                    // The recorder is released without stop, so a recording cancelled mid-way is
                    // not finalized through stop.
                    recorder.release();
                    isRecording = false;
                    elapsedMinutes = elapsedSeconds = elapsedHours = 0;
                }
                recordingDialog.dismiss();
            });

            TextView timerView = popupView.findViewById(R.id.watch);

            play.setOnClickListener(view -> {
                // First press: mark as recording and start the recorder. Second press: clear the
                // flag so the branch below stops everything.
                if (isRecording == false) {
                    isRecording = true;
                    startRecording();
                } else {
                    isRecording = false;
                }

                if (isRecording) {
                    // The worker thread gets this dialog's play button, time view and Timer.
                    new Thread(new VoiceNotesTimerStarter(VoiceNotesLists.this, play, timerView, timer)).start();
                } else {
                    try {
                        timer.cancel();
                    } catch (IllegalStateException e) {

                    }

                    // stop closes the output file named by fileName. The title dialog then opens
                    // with a binder that holds this activity.
                    recorder.stop();
                    recordingDialog.dismiss();
                    isRecording = false;
                    titleDialog = PopupDialogFragment.newInstance(R.layout.voice_note_enter_title_dialog, new TitleDialogBinder(this), R.style.DialogAnimation);
                    // Cannot be closed by the back key or by tapping outside, so the user has to
                    // go through its own controls.
                    titleDialog.setCancelable(false);
                    titleDialog.show(getSupportFragmentManager(), "dialog");
                }

            });
        }, R.style.DeleteDialogAnimation);

        // Not cancelable, so closing it goes through the cancel or play buttons, which keep
        // isRecording and the recorder in step.
        recordingDialog.setCancelable(false);
        recordingDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Shows the list it was given. setNotes swaps the list without notifying, so the caller must
     * refresh, as loadVoiceNotes does.
     */
    public class VoiceNoteAdapter extends RecyclerView.Adapter<VoiceNoteAdapter.VoiceNoteViewHolder> {
        public List<VoiceNote> notes;

        public VoiceNoteAdapter(List<VoiceNote> list) {
            notes = list;
        }

        public int getItemCount() {
            return notes.size();
        }

        public void setNotes(List<VoiceNote> notes) {
            this.notes = notes;
        }

        /**
         * The note is looked up by the holder's adapter position instead of the index argument. A
         * new play and long-press listener is created on each bind, each tied to that row's note.
         */
        public void onBindViewHolder(@NonNull VoiceNoteViewHolder voiceNoteViewHolder, @SuppressLint("RecyclerView") int i) {
            int position = voiceNoteViewHolder.getAdapterPosition();
            VoiceNote voiceNote = notes.get(position);
            voiceNoteViewHolder.titleView.setText(voiceNote.voiceTitle);
            voiceNoteViewHolder.dateView.setText(voiceNote.dateCreated);
            voiceNoteViewHolder.durationView.setText(voiceNote.duration);
            // Default tint, set on every bind. In dark mode it is overwritten below.
            voiceNoteViewHolder.playButton.setColorFilter(resources.getColor(R.color.listBackground));

            voiceNoteViewHolder.playButton.setOnClickListener(new PlayClickListener(voiceNote));

            voiceNoteViewHolder.rootView.setOnLongClickListener(new ConfirmDeleteListener(voiceNote));

            if (AppPreferences.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
                voiceNoteViewHolder.rootView.setBackground(resources.getDrawable(R.drawable.voice_note_list_dark_mode_background));
                voiceNoteViewHolder.titleView.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
                voiceNoteViewHolder.playButton.setCircleBackgroundColor(resources.getColor(R.color.toolbarLight));
                voiceNoteViewHolder.playButton.setBorderColor(resources.getColor(R.color.toolbarLight));
                voiceNoteViewHolder.playButton.setColorFilter(resources.getColor(R.color.darkModeBookWrittenByBackgroundColor));
                voiceNoteViewHolder.dateView.setBackground(resources.getDrawable(R.drawable.book_written_by_dark_mode_background));
                voiceNoteViewHolder.dateView.setTextColor(resources.getColor(R.color.darkModeBookWrittenByTextColor));
                voiceNoteViewHolder.micIcon.setColorFilter(resources.getColor(R.color.darkModeBookWrittenByBackgroundColor));
            }
        }

        /**
         * The holder's second constructor argument is null, and the constructor never reads it.
         */
        @NonNull
        public VoiceNoteViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            return new VoiceNoteViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.voice_note_single_row,
                            viewGroup, false), null);
        }

        /**
         * Caches the row's child views once, so binding does not search the layout again.
         */
        public class VoiceNoteViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView durationView;
            public TextView dateView;
            public CircleImageView playButton;
            public RelativeLayout rootView;
            public ImageView micIcon, syncImageView;
            public LinearLayout contentView;

            public VoiceNoteViewHolder(@NonNull View view, VoiceNotesScrollListener voiceNotesScrollListener) {
                super(view);
                this.titleView = view.findViewById(R.id.title);
                this.durationView = view.findViewById(R.id.duration);
                this.dateView = view.findViewById(R.id.dateCreated);
                this.playButton = view.findViewById(R.id.playButton);
                this.rootView = view.findViewById(R.id.voiceRoot);
                this.micIcon = view.findViewById(R.id.mic);
                syncImageView = view.findViewById(R.id.sync_image);
                this.contentView = view.findViewById(R.id.content);
            }

        }
    }

    /**
     * One instance per bound row, holding its own Timer and the parsed hours, minutes and seconds
     * of the note. It passes itself to PlaybackTimerStarter.
     */
    public class PlayClickListener implements View.OnClickListener {
        public int hours = 0, minutes = 0, seconds = 0;
        public VoiceNote voiceNote;
        public Timer timer = new Timer();

        public PlayClickListener(VoiceNote voiceNote) {
            this.voiceNote = voiceNote;
        }

        /**
         * Acts as the player dialog's view binder, passed as a method reference in onClick. It
         * runs when the dialog builds its view and creates a new MediaPlayer each time.
         */
        public void setUpPlayer(View view, Bundle bundle) {
            mediaPlayer = new MediaPlayer();
            Button closePlayerButton = view.findViewById(R.id.closePlayer);
            TextView timeReader = view.findViewById(R.id.timeReader);
            // Closing releases the player and cancels this listener's timer before dismissing the
            // dialog. It is set first, so a note that fails to open can still be closed.
            closePlayerButton.setOnClickListener(view1 -> {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                try {
                    timer.cancel();
                } catch (IllegalStateException er) {

                    er.printStackTrace();
                }

                playerDialog.dismiss();
            });

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Same path as onClick checks. The check is repeated here because the dialog builds
            // its view later.
            String path = recordingsDirectory + separator + voiceNote.voiceFileName;
            // Ensure the file exists on the device before trying to play
            // it.
            File recording = new File(path);
            if (!recording.exists()) {

                MessagePopupHelper.show(getApplicationContext(), getSupportFragmentManager(), resources.getString(R.string.audio_file_not_found), MessagePopupHelper.ERROR);
                return;
            }

            try {
                // A duration "01:02:03" splits into hours 1, minutes 2, seconds 3. "00:00:00" adds
                // up to 0, so no playback timer thread starts. A non-numeric part keeps the fields
                // parsed before it.
                String[] splitted = voiceNote.duration.split(":");
                hours = Integer.valueOf(splitted[0]);
                minutes = Integer.valueOf(splitted[1]);
                seconds = Integer.valueOf(splitted[2]);
            } catch (NumberFormatException er) {

                er.printStackTrace();
                Log.d("error_foramt", er.getMessage());
            }

            // The playback timer thread starts only when the note has a length.
            if (hours + minutes + seconds != 0) {
                new Thread(new PlaybackTimerStarter(this, closePlayerButton, timeReader)).start();
            }

            // setDataSource, then a synchronous prepare, then start. Either failure shows an error
            // and returns with the dialog still open, leaving its close button as the exit.
            try {
                mediaPlayer.setDataSource(path);
            } catch (IOException e) {

                e.printStackTrace();
                MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.voice_note_not_found), MessagePopupHelper.ERROR);
                return;
            }

            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.voice_note_not_found), MessagePopupHelper.ERROR);
                return;
            }
            mediaPlayer.start();
        }

        /**
         * Checks that the file exists before any dialog opens, so a missing recording shows only
         * an error popup.
         */
        @Override
        public void onClick(View view) {

            String path = recordingsDirectory + separator + voiceNote.voiceFileName;
            File recording = new File(path);

            if (!recording.exists()) {
                MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.voice_note_not_found), MessagePopupHelper.ERROR);
                return;
            }

            playerDialog = PopupDialogFragment.newInstance(R.layout.player_dialog, this::setUpPlayer, R.style.DeleteDialogAnimation);
            playerDialog.setCancelable(false);
            playerDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Deletes one row's note after a yes/no confirmation, both locally and, when the user chooses,
     * on the server.
     */
    public class ConfirmDeleteListener implements View.OnLongClickListener {
        public VoiceNote voiceNote;

        public ConfirmDeleteListener(VoiceNote voiceNote) {
            this.voiceNote = voiceNote;
        }

        public boolean onLongClick(View view) {

            confirmationDialog = PopupDialogFragment.newInstance(
                    R.layout.confirmation_dialog, (popupView, bundle) -> {
                        Button no = popupView.findViewById(R.id.no);
                        Button yes = popupView.findViewById(R.id.yes);
                        // The delete-from-server option is shown only when a signed-in user is
                        // stored.
                        if (AppPreferences.getInstance().getUser() != null) {
                            popupView.findViewById(R.id.checkbox_content).setVisibility(View.VISIBLE);
                        }

                        no.setOnClickListener(v -> confirmationDialog.dismiss());
                        yes.setOnClickListener(v -> {
                            RadioButton check = popupView.findViewById(R.id.delete_from_server);
                            // The server delete is requested before the local delete runs, so it
                            // happens whether or not the local delete succeeds.
                            if (check.isChecked()){
                                AppUtils.deleteFromServer(voiceNote.get_uid(), voiceNote.getUserUID(), "voice");
                            }
                            loadingDialog.showMessage("Deleting voice record...");
                            // Handler() binds to the current thread's looper, the main thread
                            // here. The database delete runs 1200 ms later while the loading
                            // dialog is showing.
                            new Handler().postDelayed(()->{
                            	database = dbHelper.getWritableDatabase();
                                int result = dbHelper.deleteVoiceNote(database, voiceNote.getVoiceId());
                                // deleteVoiceNote's count is greater than 0 only when a row was
                                // removed. Only then is the audio file deleted and the list
                                // reloaded. With a count of 0, both stay as they are.
                                if (result > 0) {

                                    File voiceFile = new File(recordingsDirectory+separator+voiceNote.getVoiceFileName());
                                    if (voiceFile.exists()) voiceFile.delete();

                                    confirmationDialog.dismiss();
                                    MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.voice_note_deleted), MessagePopupHelper.SUCCESS);
                                    reloadInBackground();

                                } else {
                                    MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.unable_to_delete_voice_note), MessagePopupHelper.ERROR);
                                }
                                database.close();
                                loadingDialog.dismiss();
                            }, 1200L);
                        });
                    }, R.style.DeleteDialogAnimation
            );
            confirmationDialog.setCancelable(false);
            confirmationDialog.show(getSupportFragmentManager(), "dialog");
            // Returning false marks the long press as not consumed.
            return false;
        }
    }
}
