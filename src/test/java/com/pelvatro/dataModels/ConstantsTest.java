/*
 * Pins down the book table and lookups in Constants. There are 66 books, split 39 and 27, with
 * codes running from 1 to 66 in order. Folder names are two-digit numbers derived from a
 * zero-based index, and any index outside the table gives an empty string. A folder can also be
 * found by title ignoring case, where the flag picks which set of titles is searched. A chapter
 * counts as bookmarked only when every verse carries a code.
 */
package com.pelvatro.dataModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ConstantsTest {

    @Test
    public void booksSplitIntoTheTwoTestamentsInOrder() {
        assertEquals(66, Constants.allBooks.length);
        assertEquals(39, Constants.oldBooks.length);
        assertEquals(27, Constants.newBooks.length);
        assertEquals("Malachi", Constants.oldBooks[38].bookTitleEnglish);
        assertEquals("Matthew", Constants.newBooks[0].bookTitleEnglish);
        for (int i = 0; i < Constants.allBooks.length; i++) {
            // Codes are one-based, so the book at index i must have code i + 1.
            assertEquals(i + 1, Constants.allBooks[i].bookCode);
        }
    }

    @Test
    public void folderNamesArePaddedBookNumbers() {
        // The name is the index plus one, padded to two digits: 0 gives "01" and 39 gives "40"; 66
        // and -1 fall outside the table and give "".
        assertEquals("01", Constants.getBookFolderName(0));
        assertEquals("40", Constants.getBookFolderName(39));
        assertEquals("", Constants.getBookFolderName(66));
        assertEquals("", Constants.getBookFolderName(-1));
    }

    @Test
    public void folderNameFromEitherTitleIgnoringCase() {
        assertEquals("43", Constants.getBookFolderNameFromApi("JOHN", false));
        assertEquals("01", Constants.getBookFolderNameFromApi("genèse", true));
        // The same title that matched with the flag true finds nothing with false, so the flag
        // selects the title set and is not just a case switch.
        assertEquals("", Constants.getBookFolderNameFromApi("Genèse", false));
        assertEquals("", Constants.getBookFolderNameFromApi("Nowhere", false));
    }

    @Test
    public void aChapterIsBookmarkedOnlyWhenEveryVerseIs() {
        BibleTextModel marked = verse("code1");
        BibleTextModel plain = verse("");
        assertTrue(Constants.hasBookMark(Collections.singletonList(marked)));
        // A single verse with an empty code is enough to make the whole list unbookmarked.
        assertFalse(Constants.hasBookMark(Arrays.asList(marked, plain)));
    }

    private static BibleTextModel verse(String bookmarkCode) {
        // Only the bookmark code varies between verses; every other field is fixed filler.
        return new BibleTextModel(bookmarkCode, "John", 3, 16, "text", "", "", "", "", null);
    }
}
