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
        Intent intent = new Intent(adapter.outer.context, BibleReader.class);
        intent.putExtra("title", model.book);
        String bookTitleEnglish = Constants.allBooks[0].bookTitleEnglish;
        String bookTitleYoruba = Constants.allBooks[0].bookTitleYoruba;
        for (int i = 0; i < Constants.allBooks.length; i++) {
            if (adapter.outer.language.equals("niv_english")) {
                bookTitleEnglish = model.book;
                if (bookTitleEnglish.equals(Constants.allBooks[i].bookTitleEnglish)) {
                    bookTitleYoruba = Constants.allBooks[i].bookTitleYoruba;
                }
            } else {
                bookTitleYoruba = model.book;
                if (bookTitleYoruba.equals(Constants.allBooks[i].bookTitleYoruba)) {
                    bookTitleEnglish = Constants.allBooks[i].bookTitleEnglish;
                }

            }
        }

        intent.putExtra(Constants.bookTitleEnglishKey, bookTitleEnglish);
        intent.putExtra(Constants.bookTitleTwiKey, bookTitleYoruba);
        intent.putExtra(Constants.bookChapterKey, model.chapterNumber);
        intent.putExtra("verses", String.valueOf(model.verseNumber));
        intent.putExtra("isDeepSearch", true);
        adapter.outer.startActivity(intent);

    }
}
