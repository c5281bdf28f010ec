/*
 * Offers to download section titles from the server, or to skip straight to the main screen.
 * Tapping install posts a JSON request through the shared Volley queue. Every failure case in the
 * response sets an error message in the title text. When both a local and an English title list
 * arrive non-empty, the layout switches from buttons to progress views. Both lists are then handed
 * to BibleDatabase.updateTitles, and MainActivity opens on success.
 */
package com.pelvatro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.data.BibleDatabase;
import app.bible.reader.CacheManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitlesDownloader extends AppCompatActivity implements View.OnClickListener {

    public BibleDatabase dataHelper;
    public ProgressBar progressBar, downloaderProgress;
    public TextView percentageText, titleText, installTitleText;
    public LinearLayout buttonsLayout, loadersLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titles_downloader);

        dataHelper = BibleDatabase.getInstance(this);

        Button install, notnow;

        buttonsLayout = findViewById(R.id.buttons);
        loadersLayout = findViewById(R.id.loaders);
        progressBar = findViewById(R.id.progress_bar);
        downloaderProgress = findViewById(R.id.downloader_progress);
        percentageText = findViewById(R.id.percentage);
        titleText = findViewById(R.id.title);
        installTitleText = findViewById(R.id.install_title);

        install = findViewById(R.id.install);
        notnow = findViewById(R.id.notnow);

        install.setOnClickListener(this);
        notnow.setOnClickListener(this);
    }

    /**
     * The database is opened before updateTitles is called. The total handed over is the sum of
     * both list lengths, so 40 local and 40 English titles give 80. On success the activity moves
     * to MainActivity and finishes. On failure the buttons return so the user can retry.
     */
    public final void startDownload(JSONArray local, JSONArray english){

        dataHelper.openDatabase();
        dataHelper.updateTitles(local, success -> {

            if(success){

                startActivity(new Intent(TitlesDownloader.this, MainActivity.class));
                finish();


            }else{

                loadersLayout.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                titleText.setTextColor(getResources().getColor(R.color.title_download_error_color));
                titleText.setText("Something went wrong. Please try again later");

            }

        }, local.length() + english.length(), percentageText, progressBar, english);

    }

    @Override
    public void onClick(View v) {

        // Only the install and not-now buttons are registered with this listener, so any other id
        // is ignored.
        int id = v.getId();

        if(id == R.id.install){

            //get titles from the server
            downloaderProgress.setVisibility(View.VISIBLE);
            // Uses the request queue shared through CacheManager instead of creating a new one for
            // each tap.
            RequestQueue requestQueue = CacheManager.getInstance().getRequestQueue();

            String url = Constants.getApiUrl();

            //create json object to hold the body
            JSONObject body = new JSONObject();
            try {

                // The body sent is {"action": "bible@loadTitles", "data": {"packagename": ...}}.
                // If building it throws, a partly filled body is still posted.
                body.put("action", "bible@loadTitles");
                JSONObject parameters = new JSONObject();
                parameters.put("packagename", "com.pelvatro.superenglishandfrenchbible");

                body.put("data", parameters);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Response.Listener<JSONObject> titlesResponse = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Each missing or false part of the response (status, data, the two arrays)
                    // ends in its own error message and hides the spinner, so the buttons stay
                    // usable.
                    if(response.has("status")){

                        try {
                            if(response.getBoolean("status")){

                                if(response.has("data")){

                                    //get the data
                                    JSONObject dataObject = response.getJSONObject("data");

                                    // These start empty so that a missing "local" or "english" key
                                    // counts as an empty list rather than throwing.
                                    JSONArray localTitles = new JSONArray();
                                    JSONArray englishTitles = new JSONArray();

                                    if(dataObject.has("local")){

                                        //get local titles
                                        localTitles = dataObject.getJSONArray("local");

                                    }

                                    if(dataObject.has("english")){

                                        englishTitles = dataObject.getJSONArray("english");

                                    }

                                    // Both lists must be non-empty. For example, 66 local titles
                                    // with no English titles show "No titles added" and start no
                                    // download.
                                    if(localTitles.length() > 0 && englishTitles.length() > 0){

                                        // The spinner and buttons are hidden and the progress
                                        // views shown before the download starts, so install
                                        // cannot be tapped twice during a save.
                                        downloaderProgress.setVisibility(View.GONE);
                                        buttonsLayout.setVisibility(View.GONE);
                                        loadersLayout.setVisibility(View.VISIBLE);
                                        //download and save titles
                                        startDownload(localTitles, englishTitles);

                                    }else{

                                        titleText.setTextColor(getResources().getColor(R.color.title_download_error_color));
                                        titleText.setText("No titles added");

                                        downloaderProgress.setVisibility(View.GONE);

                                    }

                                }else{

                                    titleText.setTextColor(getResources().getColor(R.color.title_download_error_color));
                                    titleText.setText("Couldn't find titles");

                                    downloaderProgress.setVisibility(View.GONE);

                                }

                            }else{

                                titleText.setTextColor(getResources().getColor(R.color.title_download_error_color));
                                titleText.setText("Data error !!. Please try again");

                                downloaderProgress.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            // A malformed field inside an otherwise valid response lands here and
                            // shows a generic error.
                            e.printStackTrace();
                            titleText.setTextColor(getResources().getColor(R.color.title_download_error_color));
                            titleText.setText("Error has occured");

                            downloaderProgress.setVisibility(View.GONE);

                        }

                    }else{

                        titleText.setTextColor(getResources().getColor(R.color.title_download_error_color));
                        titleText.setText("Something went wrong");

                        downloaderProgress.setVisibility(View.GONE);

                    }

                }
            };

            // Volley calls this for network failures and for error responses from the server. Both
            // are shown as a connectivity error.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    titleText.setTextColor(getResources().getColor(R.color.title_download_error_color));
                    titleText.setText("Internet connectivity error");

                    downloaderProgress.setVisibility(View.GONE);
                }
            };

            // A POST with the JSON body built above. The response is parsed as a JSON object
            // before titlesResponse receives it.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, titlesResponse, errorListener);
            requestQueue.add(request);

        }else if(id == R.id.notnow){

            // Unlike the success path, this does not call finish().
            startActivity(new Intent(TitlesDownloader.this, MainActivity.class));

        }

    }
}
