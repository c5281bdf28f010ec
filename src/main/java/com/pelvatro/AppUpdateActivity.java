package com.pelvatro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.superenglishandfrenchbible.R;

/**
 * Tells the user that a newer version is out, with what is new in it (the "message" extra), and
 * offers a button that opens this app's page in the store.
 */
public class AppUpdateActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update_layout);
        ((TextView) findViewById(R.id.update_message)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.update_button).setOnClickListener(v -> {
            String appPackageName = getPackageName();
            // Same as MainActivity.openPlayStore: the store app first, else its web page.
            try {
                // market: links open only where a store app handles them. Otherwise
                // ActivityNotFoundException falls through to the web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
    }
}
