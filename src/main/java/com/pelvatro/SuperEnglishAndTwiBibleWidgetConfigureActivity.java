/*
 * Collects the widget settings (English version, which languages to show, light or dark theme)
 * before a new widget is placed. Radio groups and a switch update three string fields and preview
 * images as the user changes them. On save, the strings go into AppPreferences under the keys
 * updateWidget reads. The widget is drawn once, and the widget id is returned with RESULT_OK. The
 * activity finishes early when it is launched without a valid widget id.
 */
package com.pelvatro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.AppPreferences;

/**
 * The configuration screen for the {@link SuperEnglishAndTwiBibleWidget SuperEnglishAndTwiBibleWidget} AppWidget.
 */
public class SuperEnglishAndTwiBibleWidgetConfigureActivity extends Activity {

    /**
     * Static, so when the launching intent has no extras it keeps the id left by an earlier
     * launch.
     */
    public static int widgetId;

    public AppPreferences preferences;
    public RelativeLayout previewLayout;
    public SwitchCompat versionSwitch;
    public RadioGroup displayRadios, themeRadios;
    public TextView versionText;
    public ImageView lightPreview, darkPreview;


    /**
     * These defaults are saved if the user touches no control. They are the exact strings
     * updateWidget compares against, so renaming them here changes widget behaviour.
     */
    public String version = "NIV",
            languageSetting = "Both",
            themeSetting = "false";


    public static void removeWidgetPreference(Context context, int id) {
        // Removes the "appwidget_<id>" entry from a separate SharedPreferences file; the settings
        // in AppPreferences are not touched here.
        SharedPreferences.Editor editor = context.getSharedPreferences("com.pelvatro.superenglishandyorubabibleWidget", Context.MODE_PRIVATE).edit();
        editor.remove("appwidget_" + id);
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.super_english_and_twi_bible_widget_configure);

        findViewById(R.id.add_button).setOnClickListener(saveClickListener);

        versionSwitch = findViewById(R.id.versionSettings);
        displayRadios = findViewById(R.id.displayButtons);
        themeRadios = findViewById(R.id.themeRadios);

        versionText = findViewById(R.id.versionSettingsText);
        previewLayout = findViewById(R.id.layout1);
        lightPreview = findViewById(R.id.preview_light);
        darkPreview = findViewById(R.id.preview_dark);


        preferences = AppPreferences.getInstance();

        // Checked means KJV. updateWidget maps any value other than "NIV" to the KJV table, so
        // only the unchecked state gives NIV.
        versionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                versionText.setText("KJV");
                version = "KJV";
            } else {

                versionText.setText("NIV");
                version = "NIV";
            }

        });

        // The preview layout is hidden only for the Twi-only choice; both other choices show it.
        displayRadios.setOnCheckedChangeListener((group, checkedId) -> {

            switch (checkedId) {

                case R.id.displayBoth:
                    previewLayout.setVisibility(View.VISIBLE);
                    languageSetting = "Both";
                    break;
                case R.id.displayEnglishOnly:
                    previewLayout.setVisibility(View.VISIBLE);
                    languageSetting = "English Only";
                    break;
                case R.id.displayTwiOnly:
                    previewLayout.setVisibility(View.GONE);
                    languageSetting = "Twi Only";
                    break;
            }

        });

        // Dark mode stores "true". updateWidget restyles only when the value is "false", so dark
        // mode keeps the layout's default colours.
        themeRadios.setOnCheckedChangeListener((group, checkedId) -> {

            switch (checkedId) {

                case R.id.darkMode:
                    themeSetting = "true";

                    lightPreview.setVisibility(View.GONE);
                    darkPreview.setVisibility(View.VISIBLE);

                    break;
                case R.id.lightMode:
                    themeSetting = "false";

                    lightPreview.setVisibility(View.VISIBLE);
                    darkPreview.setVisibility(View.GONE);

                    break;
            }

        });


        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

    }

    /**
     * The settings are saved before updateWidget runs because it reads them back from
     * AppPreferences. The id is then returned with RESULT_OK so the host keeps the widget instead
     * of cancelling its placement.
     */
    public View.OnClickListener saveClickListener = view -> {
        final Context context = SuperEnglishAndTwiBibleWidgetConfigureActivity.this;

        preferences.putString("englishVersionWidget", version);
        preferences.putString("languageSettingsWidget", languageSetting);
        preferences.putString("themeSettingsWidget", themeSetting);


        // It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        SuperEnglishAndTwiBibleWidget.updateWidget(context, appWidgetManager, widgetId);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    };
}
