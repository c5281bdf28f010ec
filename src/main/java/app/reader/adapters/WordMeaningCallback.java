package app.reader.adapters;

import android.view.View;

import app.bible.reader.ApiCallback;
import com.android.volley.VolleyError;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the answer of dictionary@getWordMeaning, {"status":true,"data":{"meaning":...}}, in the
 * verse row's dictionary panel; an answer without a meaning says none was found.
 */
public class WordMeaningCallback implements ApiCallback {
    public final VerseAdapter adapter;
    public final VerseAdapter.VerseViewHolder holder;

    /**
     * The verse's model is not kept; the panel to fill is the holder's.
     */
    public WordMeaningCallback(VerseAdapter adapter, VerseAdapter.VerseViewHolder holder, BibleTextModel model) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The spinner hides on every answer, found or not.
        holder.dictionarySpinner.setVisibility(View.GONE);
        try {
            // A missing data object or meaning throws and shows the not-found text. The status
            // field is not read.
            holder.wordMeaningText.setText(response.getJSONObject("data").getString("meaning"));
        } catch (JSONException e) {
            holder.wordMeaningText.setText(adapter.resources.getString(R.string.reader_word_meaning_not_found));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        holder.dictionarySpinner.setVisibility(View.GONE);
        // A network or server error shows a general error, unlike an answer that has no meaning.
        holder.wordMeaningText.setText(adapter.resources.getString(R.string.error_has_occurred));
    }
}
