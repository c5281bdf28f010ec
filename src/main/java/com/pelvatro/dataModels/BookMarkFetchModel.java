/*
 * Pairs a found flag with the list of verse models from a bookmark lookup, both stored as given.
 */
package com.pelvatro.dataModels;

import java.util.List;

public class BookMarkFetchModel {

    public boolean isFound;
    public List<BibleTextModel> bibleTextModels;

    public BookMarkFetchModel(boolean isFound, List<BibleTextModel> bibleTextModels) {
        this.isFound = isFound;
        this.bibleTextModels = bibleTextModels;
    }

}
