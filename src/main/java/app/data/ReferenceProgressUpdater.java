/*
 * Updates the cross-reference install screen for one installed reference. It is meant to be run on
 * the UI thread. The progress percent comes from the reference's id over the total, and the label
 * names the book together with the version title, or with " References..." when no version is set.
 */
package app.data;

import android.annotation.SuppressLint;

import com.pelvatro.CrossReferenceDownloadActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceProgressUpdater implements Runnable {

    public final CrossReferenceDownloadActivity activity;
    public final JSONObject referenceData;
    public final int totalReferences;

    public ReferenceProgressUpdater(CrossReferenceDownloadActivity activity, JSONObject referenceData, int totalReferences) {
        this.activity = activity;

        this.referenceData = referenceData;
        this.totalReferences = totalReferences;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        try {
            int referenceId = referenceData.getInt("reference_id");
            // The id is treated as a position in the install. For example, id 250 of 1000 gives
            // 25, and 1 of 1000 gives 0.1, rounded up to 1.
            double percent = (referenceId * 100.0) / totalReferences;
            int progress = (int) Math.ceil(percent);
            activity.progressBar.setProgress(progress);

            String book = referenceData.getString("book");

            if (activity.version != null) {
                // With a version, the label reads, for example, "Installing Ruth(<version
                // title>)...".
                book += "(" + activity.version.title + ")...";
            } else {
                book += " References...";
            }
            activity.percentageLabel.setText("Installing " + book);
            activity.percentageText.setText(progress + "%");

        } catch (JSONException e) {
            // If "book" is missing, the bar is already updated but both labels keep their old
            // text.
            e.printStackTrace();
        }
    }

}
