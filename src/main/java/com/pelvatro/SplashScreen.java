/*
 * Shows the splash for one second, then forwards to the screen named by the go_to extra, or to
 * MainActivity when there is none, and finishes itself. Before the delay it stores the default
 * English language when the saved language setting is empty, and each resume applies the app
 * language.
 */
package com.pelvatro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandfrenchbible.R;

import common.utils.AppUtils;

import app.bible.reader.AppPreferences;

@SuppressWarnings("FieldCanBeLocal")
public class SplashScreen extends BaseView {
    public static String goToKey = "go_to";
    public AppPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppPreferences.getInstance();
        Bundle extras = getIntent().getExtras();

        // Seeds the language setting only when the stored value is empty, so a language the user
        // has chosen is kept.
        if (preferences.getString("language_settings").equals("")) {
            //initialise with default language
            preferences.putString("language_settings", getResources().getString(R.string.default_english_language));
        }
        // The extras are captured in onCreate and read after the 1000 ms delay.
        new Handler().postDelayed(() -> {
            navigateByGoTo(extras);
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.setLanguageForApp(SplashScreen.this);
    }

    public void navigateByGoTo(Bundle extras) {
        if (extras != null && extras.containsKey("go_to")) {
            String extra = extras.getString("go_to");

            if (extra != null) {
                // Only bookmarks keeps the go_to value, passing it on to MainActivity, while the
                // other cases open their screens directly. An unrecognised value starts nothing,
                // and the splash still finishes below.
                switch (extra) {

                    case "bookmarks":
                        Intent mainActivity = new Intent(SplashScreen.this, MainActivity.class);
                        mainActivity.putExtra("go_to", "bookmarks");
                        startActivity(mainActivity);
                        break;
                    case "notes":
                        Intent notesLists = new Intent(SplashScreen.this, NotesLists.class);
                        startActivity(notesLists);
                        break;
                    case "voice":
                        Intent voiceNotes = new Intent(SplashScreen.this, VoiceNotesLists.class);
                        startActivity(voiceNotes);
                        break;
                    case "settings":
                        Intent settings = new Intent(SplashScreen.this, Settings.class);
                        startActivity(settings);
                        break;
                    default:
                        break;
                }
            } else {
                Intent mainActivity = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(mainActivity);
            }
        } else {
            Intent mainActivity = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(mainActivity);
        }

        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
