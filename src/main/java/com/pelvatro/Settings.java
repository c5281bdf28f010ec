/*
 * Runs the settings screen. On create it reads stored preferences to set its radio buttons,
 * switches and labels, builds the language and English version choices at run time, and writes
 * each later change back through the listeners. Bookmarks, notes and voice notes are backed up to
 * a JSON text file or restored from one. Both paths start with a storage permission request, then
 * a popup, then a background thread. A restore needs a file picked through openFilePicker before
 * Continue is pressed, since onActivityResult stores the URI that resolveRestoreFile reads. The
 * backup fields near buildBackupJson are shared with VoiceNoteSaveListener, which gets this
 * activity.
 */
package com.pelvatro;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Note;
import com.pelvatro.dataModels.VoiceNote;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.data.FontSizeSeekListener;
import app.data.SettingsResponseHandler;
import app.data.VoiceNoteSaveListener;
import app.bible.data.BibleDatabase;
import app.bible.data.DatabaseHelper;
import app.data.lang.GameItem;
import app.bible.reader.AppPreferences;
import app.data.ui.LoadingDialog;
import app.data.ui.MessagePopupHelper;
import app.data.ui.PopupDialogFragment;

import common.utils.AppUtils;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
		OnNativeAdLoaded, View.OnClickListener {

	/**
	 * The seven section layouts have their backgrounds swapped between the light and dark
	 * drawables by applyTheme.
	 */
	public LinearLayout layoutFour, layoutFive;
	public RadioButton displayTwiOnlyRadio, displayEnglishOnlyRadio;
	public RadioButton displayBothRadio, lightModeRadio, darkModeRadio;
	public RelativeLayout layoutSeven, layoutSix, layoutThree;
	public RelativeLayout layoutOne, layoutTwo;
	public RadioGroup displayGroup, dailyVerseZoneGroup;
	public NestedScrollView rootScrollView;
	public RadioButton dailyVerseMorningRadio, dailyVerseEveningRadio,
			dailyVerseMorningAndEveningRadio;
	public TextView selectedLanguageText, versionText, quizSoundStatusText,
			fontSizeText, fontPreviewText, dailyVersesText, titleText;
	public String packageName;
	public Resources resources;
	public SwitchCompat quizSoundSwitch, dailyVersesSwitch;
	public Toolbar toolbar;
	/**
	 * Used to join recordingsPath with voice note file names for both backup and restore.
	 */
	public String fileSeparator = File.separator;
	public SeekBar fontSizeSeekBar;
	public NativeAd nativeAd;
	/**
	 * Opened in onCreate only long enough to list the versions, then closed at its end;
	 * onVersionChecked reopens it when needed.
	 */
	public BibleDatabase bibleVersionManager;
	public AppPreferences preferences;
	/**
	 * Filled from preferences in onCreate; it is the text shown in the referrer section and the
	 * text copied to the clipboard.
	 */
	public String refererCode = "";

	// Restore file URI, populated when user picks a backup file
	public Uri restoreFileUri = null;

	// Voice notes directory path
	public String recordingsPath;

	/**
	 * Shown while the daily verse request is in flight.
	 */
	public LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		packageName = getPackageName();

		// Voice note audio lives under the app's internal files directory; backup reads from here
		// and restore writes here.
		recordingsPath = getFilesDir() + fileSeparator + "recordings";

		loadingDialog = new LoadingDialog(this);
		bibleVersionManager = BibleDatabase.getInstance(this);
		// Must be open before getBibleVersions runs near the end of onCreate.
		bibleVersionManager.openDatabase();

		displayGroup = findViewById(R.id.displayButtons);
		RadioGroup themeGroup = findViewById(R.id.themeRadios);
		resources = getResources();

		titleText = findViewById(R.id.title_tv);

		// Both group listeners are registered before the stored choices are checked below, so
		// those setChecked calls also run onCheckedChanged and store the choice again.
		themeGroup.setOnCheckedChangeListener(this);
		displayGroup.setOnCheckedChangeListener(this);

		dailyVersesText = findViewById(R.id.daily_verses_tv);
		dailyVerseMorningRadio = findViewById(R.id.daily_verse_morning);
		dailyVerseEveningRadio = findViewById(R.id.daily_verse_evening);
		dailyVerseMorningAndEveningRadio = findViewById(R.id.daily_verse_morning_and_evening);

		displayTwiOnlyRadio = findViewById(R.id.displayTwiOnly);
		displayEnglishOnlyRadio = findViewById(R.id.displayEnglishOnly);
		displayBothRadio = findViewById(R.id.displayBoth);
		lightModeRadio = findViewById(R.id.lightMode);
		darkModeRadio = findViewById(R.id.darkMode);

		quizSoundStatusText = findViewById(R.id.quiz_sound_status);
		layoutOne = findViewById(R.id.layout1);
		layoutTwo = findViewById(R.id.layout2);
		layoutThree = findViewById(R.id.layout3);
		layoutFour = findViewById(R.id.layout4);
		layoutFive = findViewById(R.id.layout5);
		layoutSix = findViewById(R.id.layout6);
		layoutSeven = findViewById(R.id.layout7);

		// For this one package name the title and the first section are hidden.
		if(getPackageName().equalsIgnoreCase("com.pelvatro.catholicbible")) {
			titleText.setVisibility(View.GONE);
			layoutOne.setVisibility(View.GONE);
		}

		preferences = AppPreferences.getInstance();
		refererCode = preferences.getString("referer_code_key");
		preferences.getReferrerActivatedUser();

		// The referrer section shows only when this flag is set, and the code text is filled only
		// when a code is stored.
		if(!preferences.getFlag("old_audio_referrer_enabled")) {
			findViewById(R.id.referrer_content).setVisibility(View.GONE);
		}else {
			if (!refererCode.equals("")) {
				((TextView) findViewById(R.id.referer_code)).setText(refererCode);
			}

		}

		rootScrollView = findViewById(R.id.root);
		// A stored "" or "Both" checks both languages, "English Only" checks English, and any
		// other value checks the Twi-only button.
		if(preferences.getString("booksettings").equals("")
				|| preferences.getString("booksettings").equals("Both")) {
			displayBothRadio.setChecked(true);
		}else{
			if(preferences.getString("booksettings").equals("English Only")) {
				displayEnglishOnlyRadio.setChecked(true);
			}else{
				displayTwiOnlyRadio.setChecked(true);
			}
		}

		dailyVerseZoneGroup = findViewById(R.id.daily_verse_zone_settings);

		quizSoundSwitch = findViewById(R.id.quiz_sound_switch);

		dailyVersesSwitch = findViewById(R.id.daily_verses_switch);
		// Each zone radio is enabled or disabled with the switch, and the label follows it. The
		// listener is registered first so that applying the stored value can run it.
		dailyVersesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

			for(int i = 0; i < dailyVerseZoneGroup.getChildCount(); i++){
				dailyVerseZoneGroup.getChildAt(i).setEnabled(isChecked);
			}

			dailyVersesText.setText(isChecked? resources.getString(R.string.enabled) :
					resources.getString(R.string.disabled));
		});

		// Daily verses count as enabled when the key was never stored.
		boolean dailyVerseNotificationEnabled = AppPreferences.prefs
				.getBoolean("daily_verse_notification_enabled", true);
		int timezone = preferences.getInt("daily_verse_notification_timezone");

		dailyVersesSwitch.setChecked(dailyVerseNotificationEnabled);

		// The stored zone maps 1 to morning and 2 to evening; any other value selects morning and
		// evening. These are the same numbers onClick sends.
		if(timezone == 1){
			dailyVerseMorningRadio.setChecked(true);
			dailyVerseEveningRadio.setChecked(false);
			dailyVerseMorningAndEveningRadio.setChecked(false);
		}else if(timezone == 2){
			dailyVerseMorningRadio.setChecked(false);
			dailyVerseEveningRadio.setChecked(true);
			dailyVerseMorningAndEveningRadio.setChecked(false);
		}else{
			dailyVerseMorningRadio.setChecked(false);
			dailyVerseEveningRadio.setChecked(false);
			dailyVerseMorningAndEveningRadio.setChecked(true);
		}

		fontSizeSeekBar = findViewById(R.id.fontSettings);
		selectedLanguageText = findViewById(R.id.titleSettingsText);
		versionText = findViewById(R.id.versionSettingsText);
		fontSizeText = findViewById(R.id.fontSizeText);
		fontPreviewText = findViewById(R.id.fontPreview);

		findViewById(R.id.copy_referer_code_btn).setOnClickListener(this);
		findViewById(R.id.update_daily_verse_btn).setOnClickListener(this);
		findViewById(R.id.backup_restore_btn).setOnClickListener(this);

		// Registered before the stored state is applied, so the status label gets its text from
		// the same code path.
		quizSoundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			preferences.setBackgroundSound(isChecked);

			if(isChecked) {
				quizSoundStatusText.setText(resources.getString(R.string.on));
			}else{
				quizSoundStatusText.setText(resources.getString(R.string.off));
			}
		});

		fontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));

		toolbar = findViewById(R.id.toolbarSettings);
		setSupportActionBar(toolbar);
		// Throws if the layout's toolbar did not become an action bar.
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		RadioGroup languageGroup = findViewById(R.id.default_language_settings);

		// Clears the group before adding one radio per language. The tag holds the language code
		// that onLanguageChecked reads, and each button gets a generated id so the group can track
		// the checked one.
		languageGroup.removeAllViews();
		for ( GameItem item : Constants.getPackageLanguages() ) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setTag(item.code);
			radioButton.setText(item.name);
			// Text is white when dark mode is stored or flagged globally, otherwise black.
			if (preferences.getString("darkModeKey").equals("true")
					|| Constants.isDarkModeEnabled) {
				radioButton.setTextColor(resources.getColor(R.color.white));
			} else {
				radioButton.setTextColor(resources.getColor(R.color.black));
			}
			// The stored code is matched without regard to case, so "EN" and "en" check the same
			// item.
			radioButton.setChecked(preferences.getString("language_settings")
					.equalsIgnoreCase(item.code));
			radioButton.setId(View.generateViewId());
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			languageGroup.addView(radioButton);
		}

		// Set only after all buttons are added and checked, so the initial check does not open the
		// confirmation dialog.
		languageGroup.setOnCheckedChangeListener(this::onLanguageChecked);

		// Turns the stored language code into its display name. A code with no match is shown as
		// it is, and an empty result falls back to the English string.
		String lang = preferences.getString("language_settings");
		for ( GameItem item : Constants.getPackageLanguages() ) {
			if ( item.code.equalsIgnoreCase(lang) ) {
				lang = item.name;
				break;
			}
		}
		if ( lang.equals("") ) {
			lang = resources.getString(R.string.english);
		}
		selectedLanguageText.setText(lang);

		// Theme radios are set only when dark mode is off. Checking one here goes through
		// onCheckedChanged, which stores the theme and calls applyTheme.
		if (!preferences.getString("darkModeKey").equals("true")
				&& !Constants.isDarkModeEnabled) {
			if (preferences.getString("themeSettings").equals("")
					|| preferences.getString("themeSettings").equals("light")) {
				lightModeRadio.setChecked(true);
				darkModeRadio.setChecked(false);
			} else {
				lightModeRadio.setChecked(false);
				darkModeRadio.setChecked(true);
			}
		}

		quizSoundSwitch.setChecked(preferences.isBackgroundSoundOn());

		// The version label shows the stored default version, or the NIV string when nothing is
		// stored.
		String version = preferences.getString("versionDefault");
		if(!version.equalsIgnoreCase(resources.getString(R.string.niv))){
			version.equals("");
		}
		if(version.equals("")){
			version = resources.getString(R.string.niv);
		}

		versionText.setText(version);

		if (!preferences.getString("versionDefault").equals("")) {
			try {
				int fontSize = Integer.valueOf(preferences.getString("versionDefault"));
				fontSizeSeekBar.setProgress(fontSize);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// The dark flag found here also decides the ad style and the text colour of the version
		// buttons.
		boolean darkModeEnabled = false;
		if (AppPreferences.getInstance().getString("darkModeKey").equals("true")
				|| Constants.isDarkModeEnabled) {
			// Passing false applies the dark colours.
			applyTheme(false);
			darkModeEnabled = true;
		}

		// This activity is passed as the OnNativeAdLoaded callback, so onLoad keeps the ad for
		// onDestroy to free.
		AppUtils.loadNativeAd1(this, findViewById(R.id.template_ad), null, null,
				darkModeEnabled, false, this, BibleReader.class);

		// One package name gets no English version list.
		if(!packageName.equalsIgnoreCase("com.pelvatro.superenglishandmalagasybible")){
			RadioGroup englishVersionsGroup = findViewById(R.id.english_versions);
			ArrayList<BibleVersion> versions = bibleVersionManager.getBibleVersions(true);
			for (BibleVersion bibleVersion : versions) {
				RadioButton radioButton = new RadioButton(this);
				if (!darkModeEnabled) {
					radioButton.setTextColor(resources.getColor(R.color.black));
				} else {
					radioButton.setTextColor(resources.getColor(R.color.colorWhite));
				}
				radioButton.setText(String.valueOf(bibleVersion.title));
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				// A 10 dp left margin, converted to pixels for the current screen density.
				params.leftMargin = MyApplication.dpToPx(10, this);
				// The listener is attached before the preferred version is checked. Opening the
				// screen therefore runs onVersionChecked for that version, which sets the label,
				// shows the toast and stores the same table again.
				radioButton.setOnCheckedChangeListener((compoundButton, isChecked) -> onVersionChecked(bibleVersion, compoundButton, isChecked));

				if (bibleVersion.isPreferedEnglishVersion) {
					radioButton.setChecked(true);
				}
				radioButton.setId(View.generateViewId());
				radioButton.setLayoutParams(params);
				englishVersionsGroup.addView(radioButton);
			}
		}
		// Closed here; onVersionChecked reopens it before writing.
		bibleVersionManager.close();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Applied on every resume, so a language saved elsewhere takes effect when the user
		// returns.
		AppUtils.setLanguageForApp(this);
	}

	/**
	 * Reads the language code from the tag of the checked button. Yes stores it, shows a toast and
	 * restarts the app 2000 ms later so the new language loads. No only closes the dialog, and the
	 * radio stays checked on screen while the preference is unchanged.
	 */
	public void onLanguageChecked(RadioGroup group, int checkedId) {
		RadioButton checked = findViewById(group.getCheckedRadioButtonId());
		final String language = "" + checked.getTag();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resources.getString(R.string.change_lan_dialog_message))
				.setPositiveButton(resources.getString(R.string.yes), (dialog, id) -> {
					dialog.cancel();
					preferences.putString("language_settings", language);

					AppUtils.showToast(Settings.this,
							resources.getString(R.string.settings_saved));
					new Handler().postDelayed(Settings.this::restartApp, 2000);
				}).setNegativeButton(resources.getString(R.string.no), (dialog, id) -> dialog.cancel());
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(resources.getString(R.string.pls_confirm));
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 7 matches openFilePicker. A cancelled pick or an empty result keeps any URI
		// picked before.
		if (requestCode == 7 && resultCode == RESULT_OK && data != null) {
			restoreFileUri = data.getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public PopupDialogFragment backupPopup;

	/**
	 * Opens the system file picker so the user can select a restore file.
	 */
	public void openFilePicker() {
		// Asks any app that serves plain text content, through a chooser, and the result comes
		// back in onActivityResult.
		Intent intent = new Intent();
		intent.setType("text/plain");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Restoration File"), 7);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[],
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 3 is the one used by the backup button in onClick. Both storage permissions must
		// come back granted, or an error popup is shown instead of the backup popup.
		switch (requestCode) {
			case 3:
				if (grantResults.length > 1 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED &&
						grantResults[1] == PackageManager.PERMISSION_GRANTED) {

					backupPopup = PopupDialogFragment.newInstance(R.layout.backup_popup_layout,
							(view, savedInstanceState) -> {
						view.findViewById(R.id.btn_cancel).setOnClickListener(v -> backupPopup.dismiss());

						RelativeLayout fileNameRL = view.findViewById(R.id.file_picker_content);
						RadioGroup actionRG = view.findViewById(R.id.action_group);
						// The file picker row is shown only while Restore is selected.
						actionRG.setOnCheckedChangeListener((group, checkedId) -> {

							if (checkedId == R.id.restore_radio) {

								fileNameRL.setVisibility(View.VISIBLE);
							} else {

								fileNameRL.setVisibility(View.GONE);
							}
						});

						view.findViewById(R.id.btn_file_picker)
								.setOnClickListener(v -> openFilePicker());

						view.findViewById(R.id.btn_continue).setOnClickListener(v -> {
							RadioButton backupRb = view.findViewById(R.id.backup_radio);
							RadioButton restoreRb = view.findViewById(R.id.restore_radio);
							// An action must be chosen first, then at least one kind of item; each
							// check returns with a toast and leaves the popup open.
							if (!backupRb.isChecked() && !restoreRb.isChecked()) {
								AppUtils.showToast(Settings.this,
										resources.getString(R.string.pls_select_an_action));
								return;
							}

							RadioButton bookmarksCB = view.findViewById(R.id.backup_bookmark);
							RadioButton notesCB = view.findViewById(R.id.restore_notes);
							RadioButton voiceNotesCB = view.findViewById(R.id.restore_voice_notes);

							if (!bookmarksCB.isChecked() &&
									!notesCB.isChecked() &&
									!voiceNotesCB.isChecked()) {
								AppUtils.showToast(Settings.this,
										resources.getString(R.string.pls_select_items_to_backup));
								return;
							}

							// Stores the backup date as yyyy-MM-dd, then starts the backup 1000 ms
							// later with the item choices read at that moment.
							if (backupRb.isChecked()) {
								preferences.putString("last_backup",
										new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
								new Handler().postDelayed(
										() -> backupData(bookmarksCB.isChecked(),
												notesCB.isChecked(),
												voiceNotesCB.isChecked()),
										1000L);
							} else {
								// Restore from the picked file
								if (bookmarksCB.isChecked() ||
										notesCB.isChecked() ||
										voiceNotesCB.isChecked()) {
									// Restore works from the URI picked earlier.
									// resolveRestoreFile shows a message if none was picked or
									// its path cannot be found.
									resolveRestoreFile(bookmarksCB.isChecked(), notesCB.isChecked(),
											voiceNotesCB.isChecked());
								}
							}

							// Runs after a backup has been scheduled or a restore started, and not
							// after the early returns above.
							backupPopup.dismiss();
						});
					}, R.style.DeleteDialogAnimation);

					backupPopup.setCancelable(true);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// Any fragment already tagged "dialog" is removed in the same transaction, so
					// only one popup is shown.
					Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);

					backupPopup.show(ft, "dialog");
				} else {
					MessagePopupHelper.show(this, getSupportFragmentManager(),
							resources.getString(R.string.permission_denied_cancel_recording), MessagePopupHelper.ERROR);
				}
				break;
		}

	}

	/**
	 * The helper and writable database are opened on the calling thread, while the reading and
	 * file writing run on a new thread.
	 */
	public final void backupData(boolean bookmark,
						   boolean notes,
						   boolean voices) {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		new Thread(() -> {
			buildBackupJson(bookmark, dbHelper, db, notes, voices);
		}).start();
	}

	/**
	 * These fields carry one backup run's state between buildBackupJson and the
	 * VoiceNoteSaveListener instances that receive this activity. They are cleared after the file
	 * is written.
	 */
	public int pendingCount = 0;
	public String bookmarksJson = "", notesJson = "", voiceNotesJson = "";
	public volatile boolean voiceNotesDone = false;

	/**
	 * Serializes each chosen kind with Gson and waits for the voice note encodings to finish. It
	 * then puts all three arrays into one object and hands the text to writeBackupFile.
	 */
	public void buildBackupJson(boolean bookmarks, DatabaseHelper dbHelper,
							   SQLiteDatabase db, boolean notes, boolean voices) {
		Gson gson = new Gson();

		if (bookmarks) {
			bookmarksJson = gson.toJson(dbHelper.getAllBookmarks(db));
		}

		if (notes) {
			notesJson = gson.toJson(dbHelper.getAllNotes(db));
		}

		if (voices) {
			// Each file is encoded to Base64 through a VoiceNoteSaveListener. Voice notes without a
			// file name, or whose file is missing from recordingsPath, fail to read and are left out.
			ArrayList allVoiceNotes = new ArrayList<>();

			List<VoiceNote> voiceNotes = dbHelper.getAllVoiceNotes(db);

			// With no voice notes no listener is created, so the wait is released here.
			if (voiceNotes.size() < 1) {
				voiceNotesDone = true;
			}

			for (final VoiceNote voiceNote : voiceNotes) {
				// The stored file name is resolved inside recordingsPath.
				final File mediaFile = new File(recordingsPath + fileSeparator + voiceNote.voiceFileName);
				AppUtils.convertFileToBase64(mediaFile, new VoiceNoteSaveListener(this, voiceNote, allVoiceNotes, voiceNotes));
			}
		}else{
			voiceNotesDone = true;
		}

		// Wait until the voice notes are done, then assemble the JSON arrays
		JSONObject jsonObject = new JSONObject();
		// The loop ends only once voiceNotesDone is true. This method sets it when voices were not
		// requested or the list is empty, and the last VoiceNoteSaveListener otherwise; the field
		// is volatile so that this loop sees the change.
		while (!voiceNotesDone) {

		}

		// All three keys are always written. A kind that was not requested stays "" and becomes an
		// empty array, so a notes-only backup has "bookmarks":[] and "voice_notes":[].
		// restoreBackup relies on all three keys being present.
		try {
			jsonObject.put("bookmarks", new JSONArray(
					("" + bookmarksJson).equals("") ? "[]" : bookmarksJson));

			jsonObject.put("notes", new JSONArray(("" + notesJson).equals("") ? "[]" : notesJson));

			jsonObject.put("voice_notes", new JSONArray(!("" + voiceNotesJson).equals("") ? voiceNotesJson : "[]"));

			Log.d("bk_data", jsonObject.toString());

			writeBackupFile(jsonObject.toString());
			// The flag, count and JSON are reset after a run so the next backup waits for its own
			// voice notes again and leaves out the kinds it was not asked for.
			voiceNotesDone = false;
			pendingCount = 0;
			bookmarksJson = notesJson = voiceNotesJson = "";

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Writes the backup to SuperBibleBackup/backup_<timestamp>.txt, making the folder if needed,
	 * and tells the user.
	 */
	public void writeBackupFile(String backup) {
		// The folder sits at the root of external storage; mkdir creates only this one level.
		File backupFolder = new File(Environment.getExternalStorageDirectory(), "SuperBibleBackup");
		if (!backupFolder.exists()) {
			backupFolder.mkdir();
		}
		// Names follow the pattern backup_yyyyMMdd_HHmmss.txt, so backups made in different
		// seconds do not overwrite each other.
		String name = "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".txt";
		try (FileWriter writer = new FileWriter(new File(backupFolder, name))) {
			writer.write(backup);
			// This runs on the backup thread, so the toasts are posted to the UI thread.
			runOnUiThread(() -> AppUtils.showToast(this, resources.getString(R.string.backup_saved)));
		} catch (IOException e) {
			e.printStackTrace();
			runOnUiThread(() -> AppUtils.showToast(this, resources.getString(R.string.error_has_occurred_pls_try_again)));
		}
	}

	/**
	 * Resolves the selected restore file URI to a file path and restores the chosen kinds of item
	 * from it. Handles content://, file:// and document URIs.
	 */
	public final void resolveRestoreFile(boolean bookmarks, boolean notes, boolean voices) {
		// Without a picked URI nothing is restored and only the message is shown.
		if (restoreFileUri == null || restoreFileUri.getPath() == null) {
			AppUtils.showToast(this, resources.getString(R.string.unable_to_read_file));
			return;
		}

		String filePath = null;

		// Try to resolve the actual file path
		if (DocumentsContract.isDocumentUri(this, restoreFileUri)) {
			if ("com.android.externalstorage.documents"
					.equals(restoreFileUri.getAuthority())) {

				String docId = DocumentsContract.getDocumentId(restoreFileUri);
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					filePath = Environment.getExternalStorageDirectory()
							+ "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents"
					.equals(restoreFileUri.getAuthority())) {

				// The downloads document id is parsed as a number and appended to the public
				// downloads URI, then the data column is looked up for that row.
				String id = DocumentsContract.getDocumentId(restoreFileUri);
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"),
						Long.valueOf(id));
				filePath = AppUtils.getDataColumn(this, contentUri,
						null, null);
			} else if ("com.android.providers.media.documents"
					.equals(restoreFileUri.getAuthority())) {

				// For media documents the ID has the form "type:id". Types other than image, video
				// and audio leave contentUri null, and so filePath.
				String docId = DocumentsContract.getDocumentId(restoreFileUri);
				String[] split = docId.split(":");
				String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				filePath = contentUri == null ? null : AppUtils.getDataColumn(this, contentUri,
						"_id=?", new String[]{split[1]});
			}
		} else if ("content".equalsIgnoreCase(restoreFileUri.getScheme())) {
			// For that photos authority the last path segment is used as the path; other content
			// URIs are looked up through the data column.
			if ("com.google.android.apps.photos.content"
					.equals(restoreFileUri.getAuthority())) {
				filePath = restoreFileUri.getLastPathSegment();
			} else {
				filePath = AppUtils.getDataColumn(this, restoreFileUri,
						null, null);
			}
		} else if ("file".equalsIgnoreCase(restoreFileUri.getScheme())) {
			filePath = restoreFileUri.getPath();
		}

		// A URI that gives no path (another volume, media type or scheme) is told as unreadable.
		if (filePath == null) {
			AppUtils.showToast(this, resources.getString(R.string.unable_to_read_file));
			return;
		}
		File backupFile = new File(filePath);
		// Reading the file and inserting rows run off the UI thread.
		new Thread(() -> restoreBackup(backupFile, bookmarks, notes, voices)).start();
	}

	/**
	 * Stores the chosen kinds of item of a file written by writeBackupFile, skipping those already
	 * on the device (same code). In the backup a voice note's file name holds its audio in Base64
	 * (VoiceNoteSaveListener), which becomes a file in the recordings directory again.
	 */
	public void restoreBackup(File backupFile, boolean bookmarks, boolean notes, boolean voices) {
		// Reads the whole file into an array sized by its length, decodes it as UTF-8 and parses
		// it as one JSON object. Each chosen array is then deserialized with Gson into the model
		// classes.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Gson gson = new Gson();
		try {
			byte[] bytes = new byte[(int) backupFile.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(backupFile));
			in.readFully(bytes);
			in.close();
			JSONObject backup = new JSONObject(new String(bytes, "UTF-8"));

			if (bookmarks) {
				for (Bookmark bookmark : gson.fromJson(backup.getJSONArray("bookmarks").toString(), Bookmark[].class)) {
					// A bookmark whose code already exists in my_bookmarks is skipped, so
					// restoring the same file twice adds nothing new.
					if (DatabaseUtils.queryNumEntries(db, "my_bookmarks", "bookMarkCode=?", new String[]{bookmark.bookmarkCode}) > 0) continue;
					ContentValues cv = new ContentValues();
					cv.put("title", bookmark.title);
					cv.put("bookEnglish", bookmark.bookEnglish);
					cv.put("bookTwi", bookmark.bookTwi);
					cv.put("chapterNum", bookmark.chapterNumber);
					cv.put("verseNum", bookmark.verseNumbers);
					cv.put("bookMarkColor", bookmark.bookmarkColor);
					cv.put("bookMarkCode", bookmark.bookmarkCode);
					cv.put("dateCreated", bookmark.dateCreated);
					// insertBookmark also colours the verses in the Bible tables.
					dbHelper.insertBookmark(this, db, cv, bookmark.bookmarkColor);
				}
			}

			if (notes) {
				for (Note note : gson.fromJson(backup.getJSONArray("notes").toString(), Note[].class)) {
					// Notes are de-duplicated by note_code and inserted directly.
					if (DatabaseUtils.queryNumEntries(db, "my_notes", "note_code=?", new String[]{note.noteCode}) > 0) continue;
					ContentValues cv = new ContentValues();
					cv.put("title", note.title);
					cv.put("note", note.note);
					cv.put("dateCreated", note.dateCreated);
					cv.put("note_code", note.noteCode);
					db.insert("my_notes", null, cv);
				}
			}

			if (voices) {
				// Makes sure the recordings directory exists before any audio file is written.
				new File(recordingsPath).mkdirs();
				for (VoiceNote voiceNote : gson.fromJson(backup.getJSONArray("voice_notes").toString(), VoiceNote[].class)) {
					if (DatabaseUtils.queryNumEntries(db, "my_voice_notes", "voice_code=?", new String[]{voiceNote.voiceCode}) > 0) continue;
					// The restored audio gets a new name built from the code, so code "abc" is
					// written to super_bible_voice_abc.3gp, and that name is what the row stores.
					String fileName = "super_bible_voice_" + voiceNote.voiceCode + ".3gp";
					FileOutputStream out = new FileOutputStream(recordingsPath + fileSeparator + fileName);
					out.write(Base64.decode(voiceNote.voiceFileName, Base64.DEFAULT));
					out.close();
					ContentValues cv = new ContentValues();
					cv.put("title", voiceNote.voiceTitle);
					cv.put("filename", fileName);
					cv.put("duration", voiceNote.duration);
					cv.put("dateCreated", voiceNote.dateCreated);
					cv.put("voice_code", voiceNote.voiceCode);
					db.insert("my_voice_notes", null, cv);
				}
			}
			// Reached only when every chosen kind went through. A missing key or an IO error stops
			// at that point, and rows inserted before it stay in the database.
			runOnUiThread(() -> AppUtils.showToast(this, resources.getString(R.string.backup_restored)));
		} catch (JSONException | IOException e) {
			e.printStackTrace();
			runOnUiThread(() -> AppUtils.showToast(this, resources.getString(R.string.unable_to_read_file)));
		}
		// Closed after both success and failure.
		db.close();
	}

	/**
	 * Schedules SplashScreen to start 100 ms from now through an RTC alarm and then ends the
	 * process. FLAG_CANCEL_CURRENT replaces any pending intent with the same request code.
	 */
	public final void restartApp() {
		Intent intent = new Intent(this, SplashScreen.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 123456,
				intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
		System.exit(0);
	}

	/**
	 * true applies the light colours and false the dark ones. The status bar colour is set only on
	 * Lollipop or later, and the toolbar and root colours are animated while the section
	 * backgrounds are swapped at once.
	 */
	public final void applyTheme(boolean light) {
		Window window = Settings.this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if(light) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.setStatusBarColor(ContextCompat.getColor(Settings.this,R.color.colorPrimaryDark));
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
			animateBackgroundColor(toolbar, getResources().getColor(R.color.toolbarLight),
					getResources().getColor(R.color.colorPrimary));

			layoutOne.setBackground(resources.getDrawable(R.drawable
					.settings_background_border));
			layoutTwo.setBackground(resources.getDrawable(R.drawable
					.settings_background_border));
			layoutThree.setBackground(resources.getDrawable(R.drawable
					.settings_background_border));
			layoutFour.setBackground(resources.getDrawable(R.drawable
					.settings_background_border));
			layoutFive.setBackground(resources.getDrawable(R.drawable
					.settings_background_border));
			layoutSix.setBackground(resources.getDrawable(R.drawable
					.settings_background_border));
			layoutSeven.setBackground(resources.getDrawable(R.drawable
					.settings_background_border));

			animateBackgroundColor(rootScrollView, resources.getColor(R.color.darkModeEnglish),
					resources.getColor(android.R.color.transparent));
		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.setStatusBarColor(ContextCompat.getColor(Settings.this,R.color.darkModeStatusBar));
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
			animateBackgroundColor(toolbar, getResources().getColor(R.color.colorPrimary),
					getResources().getColor(R.color.toolbarLight));

			layoutOne.setBackground(resources.getDrawable(R.drawable
					.settings_background_border_dark_mode));
			layoutTwo.setBackground(resources.getDrawable(R.drawable
					.settings_background_border_dark_mode));
			layoutThree.setBackground(resources.getDrawable(R.drawable
					.settings_background_border_dark_mode));
			layoutFour.setBackground(resources.getDrawable(R.drawable
					.settings_background_border_dark_mode));
			layoutFive.setBackground(resources.getDrawable(R.drawable
					.settings_background_border_dark_mode));
			layoutSix.setBackground(resources.getDrawable(R.drawable
					.settings_background_border_dark_mode));
			layoutSeven.setBackground(resources.getDrawable(R.drawable
					.settings_background_border_dark_mode));

			animateBackgroundColor(rootScrollView, resources.getColor(android.R.color.transparent),
					resources.getColor(R.color.darkModeEnglish));
		}
	}

	/**
	 * Fades the view's background from one ARGB colour to the other over 500 ms, updating it on
	 * each frame.
	 */
	public final void animateBackgroundColor(final View view, int fromColor, int toColor) {
		ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
		colorAnim.setDuration(500);
		colorAnim.addUpdateListener(animation -> view.setBackgroundColor((int) colorAnim.getAnimatedValue()));
		colorAnim.start();
	}

	/**
	 * Handles both the theme group and the display group, since their button ids are all
	 * different. Theme choices store themeSettings, darkModeKey and the global flag, then recolour
	 * the screen. Display choices store the booksettings strings that onCreate reads back.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.lightMode:
				preferences.putString("themeSettings", "light");

				preferences.putString("darkModeKey", "false");
				Constants.isDarkModeEnabled = false;
				applyTheme(true);
				break;

			case R.id.darkMode:
				preferences.putString("themeSettings", "dark");

				preferences.putString("darkModeKey", "true");
				Constants.isDarkModeEnabled = true;
				applyTheme(false);
				break;

			case R.id.displayTwiOnly:
				preferences.putString("booksettings", "Twi Only");
				break;

			case R.id.displayEnglishOnly:
				preferences.putString("booksettings", "English Only");
				break;

			case R.id.displayBoth:
				preferences.putString("booksettings", "Both");
				break;
		}
	}

	/**
	 * Unchecking is ignored; only the newly checked version is stored. The database is reopened
	 * first because onCreate closed it.
	 */
	public void onVersionChecked(BibleVersion bibleVersion, CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			versionText.setText(bibleVersion.title);

			if(!bibleVersionManager.isOpen()) {
				bibleVersionManager.openDatabase();
			}

			String message = bibleVersion.title + " " +
					resources.getString(R.string.cross_ref_is_set_as_english_default);
			AppUtils.showToast(this, message);
			bibleVersionManager.setPreferredEnglishVersion(bibleVersion.tablename);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Frees the ad kept by onLoad, if one arrived.
		if (nativeAd != null)
			nativeAd.destroy();

		super.onDestroy();
	}

	@Override
	public void onLoad(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			// The stored referrer code is copied under the app name as the clip label. Any failure
			// drops the toast.
			case R.id.copy_referer_code_btn:
				boolean copied = true;
				try{
					ClipboardManager clipboard = (ClipboardManager) getSystemService
							(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(
							getResources().getString(R.string.app_name), refererCode);
					clipboard.setPrimaryClip(clip);
				}catch(Exception e) {
					copied = false;
				}
				if(copied) {
					AppUtils.showToast(this, resources.getString(R.string.code_copied));
				}
				break;

			case R.id.backup_restore_btn:
				// The backup popup opens once both storage permissions are granted.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
				break;

			case R.id.update_daily_verse_btn:
				// Without a stored user the registration flow starts and no request is sent.
				if(preferences.getUser() == null){
					MainActivity.checkRegistration(this, "settings");
				}else {
					loadingDialog.showMessage("Please wait...");
					JSONObject data = new JSONObject();
					try {
						data.put("action", "notifications@enableDisableDialyVerses");

						JSONObject payload = new JSONObject();
						payload.put("user_uid", preferences.getUser().uid);
						payload.put("enable", dailyVersesSwitch.isChecked());

						// Evening sends 2, morning sends 1, and anything else sends 3, so with
						// neither of those radios checked the zone is 3. These are the values
						// onCreate maps back to the radios.
						int timezone = dailyVerseMorningRadio.isChecked() ? 1 : 3;
						payload.put("timezone", dailyVerseEveningRadio.isChecked() ? 2 : timezone);
						data.put("data", payload);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The reply goes to SettingsResponseHandler. If building the JSON fails, the
					// request is still sent with the fields added before the error.
					AppUtils.sendRequest(data, new SettingsResponseHandler(this));
				}

				break;
		}
	}
}
