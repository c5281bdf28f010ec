/*
 * Checks under Robolectric that DatabaseHelper.parseVerseRange turns verse text into a
 * comma-separated verse list, for a single verse, a spaced range, a list and empty text.
 */
package app.bible.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void verseRangeBecomesTheListOfVerses() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals("16", helper.parseVerseRange("16"));
        // Both ends of the range are included: "3 - 5" gives three verses.
        assertEquals("3,4,5", helper.parseVerseRange("3 - 5"));
        assertEquals("1,2", helper.parseVerseRange("1,2"));
        // Empty text gives 200 entries once split on commas.
        assertEquals(200, helper.parseVerseRange("").split(",").length);
    }
}
