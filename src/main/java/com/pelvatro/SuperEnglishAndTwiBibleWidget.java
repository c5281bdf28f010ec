/*
 * Shows one random Bible verse in a home-screen widget, pairing an English verse with the matching
 * verse in the second language. updateWidget picks a random row from the NIV or KJV English table
 * and finds the same book, chapter and verse in the second-language data. It then builds
 * RemoteViews with colours and click intents and pushes them to the AppWidgetManager. The database
 * and preferences are static and shared by every call, and each is created on first use. The
 * configure activity calls updateWidget directly after saving settings; onUpdate calls it for each
 * widget id.
 */
package com.pelvatro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.data.BibleDatabase;
import app.bible.reader.AppPreferences;
import common.utils.AppUtils;

/**
 * Implementation of App Widget functionality.
 */
public class SuperEnglishAndTwiBibleWidget extends AppWidgetProvider {

    /**
     * Shared by every widget and every call and set on first use in updateWidget, so onDeleted
     * clears keys only once an update has run in this process.
     */
    public static AppPreferences preferences;
    public static BibleDatabase bibleDatabase;

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // A widget provider can run without the app's activities having started, so both
        // singletons are fetched here on first need rather than assumed.
        if(bibleDatabase == null){
            bibleDatabase = BibleDatabase.getInstance(context);
        }
        if(preferences == null){
            preferences = AppPreferences.getInstance();
        }
        //open database
        bibleDatabase.openDatabase();
        //get selected version
        String selectedVersion = preferences.getString("englishVersionWidget");
        // Only the exact string "NIV" selects the NIV table; "KJV" or any other stored value falls
        // through to the KJV table.
        String englishTable = (selectedVersion.equals("NIV")) ? "niv_english" : "kjv_english";
        //get the data from database
        BibleTextModel verse = null;
        try {
            // Ordering by random() with limit 1 returns a single random row. The table name is one
            // of the two fixed strings above, never free text.
            Cursor cursor = bibleDatabase.getDatabase().rawQuery("select * from " + englishTable + " order by random() limit 1", null);
            if (cursor != null) {
                // On an empty table, verse stays null and the method returns further down without
                // changing the widget.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Cross references are fetched for the same book, chapter and verse read from
                    // this row before the cursor is closed.
                    verse = new BibleTextModel(
                            cursor.getString(cursor.getColumnIndex("bookMarkCode")),
                            cursor.getString(cursor.getColumnIndex("book")),
                            cursor.getInt(cursor.getColumnIndex("chapternum")),
                            cursor.getInt(cursor.getColumnIndex("versenum")),
                            cursor.getString(cursor.getColumnIndex("verse")),
                            cursor.getString(cursor.getColumnIndex("audio1Url")),
                            cursor.getString(cursor.getColumnIndex("audio2Url")),
                            cursor.getString(cursor.getColumnIndex("bookMarkColor")),
                            cursor.getString(cursor.getColumnIndex("titles")),
                            bibleDatabase.getCrossReferences(cursor.getString(cursor.getColumnIndex("book")), cursor.getInt(cursor.getColumnIndex("chapternum")), cursor.getInt(cursor.getColumnIndex("versenum")), true));

                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Holds the second-language verse, which feeds the TwiText view and the book name in the
        // quotation line.
        BibleTextModel frenchVerse = null;
        if(verse != null) {
            try {
                // The English book name is matched against Constants.allBooks to find the title
                // used by the second-language table. If no book matches, frenchVerse stays null.
                for (Book book : Constants.allBooks) {
                    if (book.bookTitleEnglish.equals(verse.book)) {
                        frenchVerse = bibleDatabase.getFrenchVerse(book.bookTitleFrench, verse.chapterNumber, verse.verseNumber);
                        break;
                    }
                }
            }
            catch(NullPointerException e){
                e.printStackTrace();
            }
        }

        // Without an English verse nothing is redrawn, so the widget keeps what it showed before.
        if(verse == null) return;

        // Opens SplashScreen with no extras; it is used for taps on the header and the quotation
        // line.
        Intent actIntent = new Intent(context, SplashScreen.class);
        // Request code 0 is also used by the settings, notes and voice-note intents below.
        // PendingIntents that differ in target class are kept apart by their component; those that
        // differ only in extras are not, so the bookmark intent to SplashScreen uses code 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, actIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // These extras let MainActivity open straight at the shown verse. The verse number is sent
        // as a string, so verse 16 becomes "16".
        Intent quickVerseIntent = new Intent(context, MainActivity.class);
        quickVerseIntent.putExtra("isQuickVerse", "yes");
        quickVerseIntent.putExtra("title", verse.book);
        quickVerseIntent.putExtra(Constants.bookTitleEnglishKey, verse.book);
        if (frenchVerse != null)
            quickVerseIntent.putExtra(Constants.bookTitleTwiKey, frenchVerse.book);
        quickVerseIntent.putExtra(Constants.bookChapterKey, verse.chapterNumber);
        quickVerseIntent.putExtra("verses", String.valueOf(verse.verseNumber));
        // FLAG_UPDATE_CURRENT replaces the extras of a matching earlier PendingIntent, so each
        // refresh makes the tap open the verse just drawn.
        PendingIntent verseIntent = PendingIntent.getActivity(context, 10, quickVerseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.super_english_and_twi_bible_widget);

        // "false" is what the configure screen stores for light mode. Any other value leaves the
        // layout's own colours unchanged.
        if(preferences.getString("themeSettingsWidget").equals("false")){

            views.setInt(R.id.quotation, "setBackgroundColor", context.getResources().getColor(R.color.widget_light_mode_header));
            views.setInt(R.id.root, "setBackgroundColor", context.getResources().getColor(R.color.widget_light_mode));
            views.setTextColor(R.id.TwiText, context.getResources().getColor(R.color.deepBlack));
            views.setTextColor(R.id.englishText, context.getResources().getColor(R.color.deepBlack));
            views.setTextColor(R.id.quotation, context.getResources().getColor(R.color.deepBlack));
            views.setTextColor(R.id.one_view_text, context.getResources().getColor(R.color.deepBlack));

        }

        //set pending intents for child views
        views.setOnClickPendingIntent(R.id.go_to_settings, PendingIntent.getActivity(context, 0, new Intent(context, Settings.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.go_to_notes, PendingIntent.getActivity(context, 0, new Intent(context, NotesLists.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.go_to_voice_note, PendingIntent.getActivity(context, 0, new Intent(context, VoiceNotesLists.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent bookmarkIntent = new Intent(context, SplashScreen.class);
        bookmarkIntent.putExtra(SplashScreen.goToKey, "bookmarks");
        views.setOnClickPendingIntent(R.id.go_to_bookmarks, PendingIntent.getActivity(context, 1, bookmarkIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        views.setOnClickPendingIntent(R.id.quotation, pendingIntent);
        views.setOnClickPendingIntent(R.id.widgetHeader, pendingIntent);

        // All three verse text views open the same verse, whichever display mode is active.
        views.setOnClickPendingIntent(R.id.TwiText, verseIntent);
        views.setOnClickPendingIntent(R.id.englishText, verseIntent);
        views.setOnClickPendingIntent(R.id.one_view_text, verseIntent);

        // If no matching second-language verse was found, the method returns here, so neither the
        // texts nor the click intents above reach the widget.
        if(frenchVerse == null) return;

        // "English Only" shows the English text. Any other value apart from "Both", such as the
        // configure screen's "Twi Only", shows the second-language text in the single view.
        if (!preferences.getString("languageSettingsWidget").equals("Both")) {

            //show just one verse
            views.setViewVisibility(R.id.gridLayout, View.GONE);
            views.setViewVisibility(R.id.oneView, View.VISIBLE);
            views.setTextViewText(R.id.one_view_text, (preferences.getString("languageSettingsWidget").equals("English Only")) ? verse.verseText : frenchVerse.verseText);

        }

        // Both grid text views are filled even in single-view mode, where the grid is hidden.
        views.setTextViewText(R.id.englishText, verse.verseText);
        views.setTextViewText(R.id.TwiText, frenchVerse.verseText);
        // For example, book "John", chapter 3 and verse 16 give "John | " followed by the
        // title-cased second-language name and then " 3:16".
        views.setTextViewText(R.id.quotation, verse.book + " | " + AppUtils.toTitleCase(frenchVerse.book) + " " + verse.chapterNumber + ":" + verse.verseNumber);

        // The database is closed before the widget is pushed; openDatabase at the top reopens it
        // on the next call.
        if(bibleDatabase != null)
            bibleDatabase.close();

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id gets its own call, and so its own random verse.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // The three setting keys are global rather than per widget, so deleting any one widget
            // clears the settings shared by all remaining widgets.
            SuperEnglishAndTwiBibleWidgetConfigureActivity.removeWidgetPreference(context, appWidgetId);
            if (preferences != null) {
                preferences.removeKey("englishVersionWidget");
                preferences.removeKey("languageSettingsWidget");
                preferences.removeKey("themeSettingsWidget");
            }
        }
    }
}
