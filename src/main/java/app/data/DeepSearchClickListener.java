/*
 * Opens the Bible reader at a deep-search hit. It sends the hit's book in both languages, plus the
 * chapter and verse. The hit's book title is in the search language, and the other language's
 * title is found by matching against Constants.allBooks.
 */
package app.data;

import android.content.Intent;
import android.view.View;

import com.pelvatro.BibleReader;
import com.pelvatro.DeepSearchResults;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.DeepSearchModel;

public class DeepSearchClickListener implements View.OnClickListener {
    public final DeepSearchResults.SearchResultsAdapter adapter;
    public final DeepSearchModel model;

    public DeepSearchClickListener(DeepSearchResults.SearchResultsAdapter adapter, DeepSearchModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // The title extra is the book name exactly as the search result holds it.
        Intent intent = new Intent(adapter.outer.context, BibleReader.class);
        intent.putExtra("title", model.book);
        String bookTitleEnglish = Constants.allBooks[0].bookTitleEnglish;
        String bookTitleFrench = Constants.allBooks[0].bookTitleFrench;
        // Each pass sets the search-language title to model.book and, on a match, fills in the
        // other language's title. If no entry matches, the other title keeps the value from
        // allBooks[0].
        for (int i = 0; i < Constants.allBooks.length; i++) {
            // Only "niv_english" counts as English; any other language value is treated as a
            // French search.
            if (adapter.outer.language.equals("niv_english")) {
                bookTitleEnglish = model.book;
                if (bookTitleEnglish.equals(Constants.allBooks[i].bookTitleEnglish)) {
                    bookTitleFrench = Constants.allBooks[i].bookTitleFrench;
                }
            } else {
                bookTitleFrench = model.book;
                if (bookTitleFrench.equals(Constants.allBooks[i].bookTitleFrench)) {
                    bookTitleEnglish = Constants.allBooks[i].bookTitleEnglish;
                }

            }
        }

        intent.putExtra(Constants.bookTitleEnglishKey, bookTitleEnglish);
        // The French title is sent under bookTitleTwiKey, the key the reader uses for the second
        // language.
        intent.putExtra(Constants.bookTitleTwiKey, bookTitleFrench);
        intent.putExtra(Constants.bookChapterKey, model.chapterNumber);
        // The verse is sent as a string, unlike the chapter.
        intent.putExtra("verses", String.valueOf(model.verseNumber));
        intent.putExtra("isDeepSearch", true);
        adapter.outer.startActivity(intent);

    }
}
