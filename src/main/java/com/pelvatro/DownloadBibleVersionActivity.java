/*
 * Lists the Bible versions offered by a server and lets the user start downloading one.
 * loadBibleVersions sends a JSON request through AppUtils with this activity as the callback.
 * onSuccess turns the response's data array into BibleVersion objects and gives them to a new
 * VersionsAdapter, while onFailure only stops the spinner. While binding rows, the adapter checks
 * the local bible_versions table to see which versions are already present. A tap asks for
 * confirmation before opening CrossReferenceDownloadActivity with the chosen version. The database
 * is opened in onCreate and closed in onDestroy.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.bible.data.BibleDatabase;
import app.bible.reader.ApiCallback;

import common.utils.AppUtils;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for performing operations on bible versions
 * Downloading bible versions
 * Redownloading bible versions
 * Display bible versions
 */
public class DownloadBibleVersionActivity extends BaseView implements ApiCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Spins while a request is running; onSuccess and onFailure both turn it off.
     */
    public SwipeRefreshLayout refreshLayout;
    /**
     * Opened in onCreate and read by the adapter on every bind, so it must stay open while the
     * list is shown.
     */
    public BibleDatabase databaseHelper;
    public Resources resources;
    public RecyclerView recyclerView;


    /**
     * Static, so it takes the activity explicitly for its context, resources and startActivity.
     * Yes closes the dialog and opens CrossReferenceDownloadActivity with the version as the
     * "download_type_key" extra; Not now only closes it.
     */
    public static void showDownloadConfirmation(
            DownloadBibleVersionActivity downloadBibleVersionActivity,
            String message,
            final BibleVersion bibleVersion
    ) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(downloadBibleVersionActivity);
        builder.setMessage(message)
                .setPositiveButton(downloadBibleVersionActivity.resources.getString(R.string.yes), (dialog, id) -> {
                    dialog.cancel();
                    Intent intent = new Intent(downloadBibleVersionActivity, CrossReferenceDownloadActivity.class);
                    intent.putExtra("download_type_key", bibleVersion);
                    downloadBibleVersionActivity.startActivity(intent);
                })
                .setNegativeButton(downloadBibleVersionActivity.resources.getString(R.string.not_now), (dialog, id) -> dialog.cancel());
        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.setTitle(downloadBibleVersionActivity.resources.getString(R.string.confirm_download));
        alert.show();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches the whole list again and replaces the adapter.
        loadBibleVersions();
    }


    /**
     * Perfom a network call to get the list of bible versions from the server's database
     */
    public final void loadBibleVersions() {
        refreshLayout.setRefreshing(true);
        // The request body is {"action":"bible@getBibleVersions","data":{}}, with an empty data
        // object.
        JSONObject dataToSend = new JSONObject();
        try {
            dataToSend.put("action", "bible@getBibleVersions");
            dataToSend.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through this activity's onSuccess or onFailure.
        AppUtils.sendRequest(dataToSend, this);

    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_bible_version_layout);
        // Set an custom toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        databaseHelper = BibleDatabase.getInstance(this);
        // Opened here, before the first request, because every bound row queries it.
        databaseHelper.openDatabase();
        resources = getResources();


        refreshLayout = findViewById(R.id.pull_to_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(
                resources.getColor(R.color.colorPrimary),
                resources.getColor(R.color.won_color),
                resources.getColor(R.color.colorAccent)
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The first load runs as soon as the views and database are ready.
        loadBibleVersions();
    }

    @Override
    public void onDestroy() {
        if (databaseHelper != null) {
            // Closes the database that onCreate opened, after which rows can no longer be bound.
            databaseHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(VolleyError error) {
        // Only the spinner is reset; any list already shown stays as it was.
        refreshLayout.setRefreshing(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


    @Override
    public void onResume() {

        super.onResume();
        // Applies the app's language again each time the screen comes back to the front.
        AppUtils.setLanguageForApp(this);

    }


    @Override
    public void onSuccess(JSONObject response) {
        refreshLayout.setRefreshing(false);

        try {

            // The TypeToken subclass keeps the List<BibleVersion> element type, which type erasure
            // would otherwise lose, so Gson builds BibleVersion objects.
            Type type = new TypeToken<List<BibleVersion>>() {
            }.getType();
            List<BibleVersion> versions = new Gson().fromJson(
                    response.getJSONArray("data").toString(),
                    type
            );

            // Every successful reply sets a new adapter, so each refresh rebuilds the whole list,
            // and the layout animation then plays on it.
            recyclerView.setAdapter(new VersionsAdapter(this, versions));
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(
                    this,
                    R.anim.chapters_animation_layout
            );
            recyclerView.setLayoutAnimation(animationController);

        } catch (JSONException e) {

            // If the response has no data array, the error is logged and the list shown before
            // stays.
            e.printStackTrace();
        }
    }


    /**
     * Class which renders the list of bible versions
     */
    public class VersionsAdapter extends RecyclerView.Adapter<VersionsAdapter.VersionViewHolder> {

        /**
         * List taken from the server reply; onBindViewHolder may set bookdownloaded on its items.
         */
        public List<BibleVersion> versions;

        public Context context;

        public VersionsAdapter(Context context, List<BibleVersion> versions) {
            this.context = context;
            this.versions = versions;
        }


        /**
         * Built-in versions only show a toast. Other versions get a confirmation: the redownload
         * message when bookdownloaded is true, which includes versions whose table was found
         * locally during binding, and otherwise a message that names the version's title.
         */
        public void handleVersionClick(final BibleVersion version , View view) {
            if (!version.isinbuiltbook){
                if (version.bookdownloaded) {
                    showDownloadConfirmation(
                            DownloadBibleVersionActivity.this,
                            resources.getString(R.string.redownload_version_msg),
                            version
                    );
                } else {
                    showDownloadConfirmation(
                            DownloadBibleVersionActivity.this,
                            resources.getString(R.string.version_download_first_part) + " " + version.title + " " + resources.getString(R.string.version_download_last_part),
                            version
                    );
                }
            } else {
                AppUtils.showToast(context,  resources.getString(R.string.cant_re_download));
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids and view types are both the position, so each row has its own view type and
            // holders are not shared between positions.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public VersionViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType
        ) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new VersionViewHolder(inflater.inflate(
                    R.layout.bible_versions_single_row,
                    parent,
                    false
            ));
        }

        @Override
        public void onBindViewHolder(
                VersionViewHolder holder,
                int position
        ) {
            // Takes the version at the holder's adapter position.
            final BibleVersion version = this.versions.get(holder.getAdapterPosition());
            holder.titleView.setText(version.title);
            holder.descriptionView.setText(version.description);
            boolean exists = false;
            // A version counts as present when bible_versions has at least one row whose
            // table_name equals its tablename; a query error is logged and leaves it absent.
            try (Cursor cursor = databaseHelper.database.rawQuery(
                    "SELECT * FROM bible_versions WHERE table_name=?", new String[]{version.tablename})) {
                if (cursor != null && cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.getCount();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The main icon is tinted with the primary color for disabled or present versions, and
            // grey otherwise.
            if (version.disabled || exists){
                holder.iconView.setColorFilter(resources.getColor(R.color.colorPrimary));
            } else {
                holder.iconView.setColorFilter(resources.getColor(R.color.grey));
            }
            holder.audioAvailableView.setText(version.audioAvailableMessage);

            // The audio label is coloured when audio is available and grey when it is not.
            if (version.audioavailable){
                holder.audioAvailableView.setTextColor(resources.getColor(R.color.book_18));
            } else {
                holder.audioAvailableView.setTextColor(resources.getColor(R.color.grey));
            }
            // The downloaded icon is red only when neither the server flag nor the local table
            // shows the version as downloaded.
            if (!version.bookdownloaded && !exists){
                holder.downloadedIcon.setColorFilter(resources.getColor(R.color.colorRed));
            } else {
                // This sets the flag on the shared model, so a later tap shows the redownload
                // message instead of the first-download message.
                holder.downloadedIcon.setColorFilter(resources.getColor(R.color.correct_result_message_color));
                version.bookdownloaded = true; // Mark the book as downloaded if the table exists
            }
            // The listener captures the version from this bind, so a tap acts on the version shown
            // in that row.
            holder.rootCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    handleVersionClick(version, view);
                }
            });
        }

        @Override
        public int getItemCount() {
            return versions.size();
        }

        /**
         * Custom ViewHolder provides a direct reference to each of the Views within a data item
         * Used to cache the Views within the item layout for fast access
         */
        public class VersionViewHolder extends RecyclerView.ViewHolder {
            public CardView rootCard;
            public TextView titleView;
            public TextView descriptionView;
            public TextView audioAvailableView;
            public ImageView iconView;
            public ImageView downloadedIcon;

            public VersionViewHolder(View itemView) {
                // Each row's views are looked up once here, so binding can set them directly.
                super(itemView);
                rootCard = itemView.findViewById(R.id.root);
                titleView = itemView.findViewById(R.id.title);
                descriptionView = itemView.findViewById(R.id.description);
                audioAvailableView = itemView.findViewById(R.id.audio_available);
                downloadedIcon = itemView.findViewById(R.id.version_downloaded_icon);
                iconView = itemView.findViewById(R.id.icon);
            }

        }

    }


}
