/*
 * Reads a reference from the "chapter" extra, which is read only when a "book" extra is also
 * present, and shows it in a toast. A range such as 3:1-3 is then split into chapter 3 and verses
 * 1 to 3.
 */
package com.pelvatro;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.superenglishandfrenchbible.R;

import common.utils.AppUtils;

public class SearchResults extends AppCompatActivity {
    /**
     * Starts empty, so without those extras the toast is blank and neither the range nor the comma
     * branch is taken.
     */
    public String reference = "";
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_results_layout);
        extras = getIntent().getExtras();
        if (extras != null){
            if(extras.containsKey("book")){
                String book = extras.getString("book");
                reference = extras.getString("chapter");
            }
        }
        Toast.makeText(this, reference, Toast.LENGTH_LONG).show();
        //if range of verses found eg. John 3:1-3 or John 3:2-3:4
        if(reference.contains("-")){
            try {
                // A reference with "-" but no ":" leaves chapterVerse with one element, and index
                // 1 throws; that is caught beside a NumberFormatException.
                String [] chapterVerse = reference.split(":");
                // For "3:1-3", splitting on ":" gives "3" and "1-3", and splitting the second part
                // on "-" gives verses 1 and 3.
                String [] verses = chapterVerse[1].split("-");
                Integer minVerse = Integer.parseInt(verses[0]);
                Integer maxVerse = Integer.parseInt(verses[1]);
                Integer chapter = Integer.parseInt(chapterVerse[0]);

            }catch (NumberFormatException | ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }else if(reference.contains(",")){

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.setLanguageForApp(SearchResults.this);
    }
}
