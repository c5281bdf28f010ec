package app.fragments;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.data.DatabaseHelper;
import app.bible.reader.ApiCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a bookmark row's documentsync@syncBookmark request: stops the sync icon's rotation and,
 * when the server has stored the bookmark, marks the local row synced with what the server
 * answers (the bookmarkCode and user_uid it was sent, its own _uid and the sync_date), both in
 * the database and in the row's bookmark (so a later delete can name the server copy), and tints
 * the icon as synced.
 */
public class SyncResponseCallback implements ApiCallback {

    public final Bookmark bookmark;
    public final ImageView syncIcon;
    public final Animation rotation;

    public SyncResponseCallback(Bookmark bookmark, ImageView syncIcon, Animation rotation) {
        this.bookmark = bookmark;
        this.syncIcon = syncIcon;
        this.rotation = rotation;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The spinning stops on every answer, whether or not the server stored the bookmark.
        rotation.cancel();
        syncIcon.clearAnimation();
        try {
            // A missing or false status leaves the row unsynced and the icon untinted. A missing
            // field throws and is only logged, and any fields read before it stay set on the
            // bookmark.
            if (response.has("status") && response.getBoolean("status")) {
                bookmark.bookmarkCode = response.getString("bookmarkCode");
                bookmark.userUID = response.getString("user_uid");
                bookmark._uid = response.getString("_uid");
                bookmark.syncDate = response.getString("sync_date");
                bookmark.syncStatus = 1;
                DatabaseHelper dbHelper = new DatabaseHelper(syncIcon.getContext());
                // This runs after all the assignments, so the row stores the server's values with
                // syncStatus 1.
                dbHelper.updateBookmarkSyncAsync(dbHelper.getWritableDatabase(), bookmark);
                syncIcon.setColorFilter(syncIcon.getResources().getColor(R.color.Genesis));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        rotation.cancel();
        syncIcon.clearAnimation();
    }
}
