/*
 * Keeps the app's shared static data: the table of all 66 books and its Old and New Testament
 * slices, language choices, some mutable app-wide settings, and helpers that turn a book index or
 * title into a two-digit folder name. getBookFolderNameFromApi finds a book by title, then passes
 * its position in allBooks to getBookFolderName. The non-final static fields are shared across the
 * process and any code can change them.
 */
package com.pelvatro.dataModels;

import app.data.lang.GameItem;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Constants {

    public static String audiosFolderName = "audios";
    public static String YES = "yes";
    /**
     * Public, static and not final, so any code can change these values and every reader sees the
     * change.
     */
    public static boolean isDarkModeEnabled = false;
    public static int englishHeight=0;


    /**
     * Pads book codes below 10 with a leading zero: index 0 gives code 1 and "01", index 18 gives
     * code 19 and "19". An index outside 0 to 65, negative ones included, lands in the catch and
     * returns an empty string.
     */
    public static String getBookFolderName(int index) {
        try {
            return (allBooks[index].bookCode < 10) ? ("0" + allBooks[index].bookCode) : String.valueOf(allBooks[index].bookCode);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
    }

    public static String getBookFolderNameFromApi(String bookTitle, boolean isTwi) {
        for (Book book : Constants.allBooks) {
            // When isTwi is true the French title is compared, since that is what bookTitleFrench
            // holds.
            String title = !isTwi ? book.bookTitleEnglish : book.bookTitleFrench;
            // Both sides are lowercased, so "exodus" matches "Exodus", which gives code 2, index 1
            // and then "02"; bookTitle must be non-null or toLowerCase throws.
            if (title.toLowerCase().equals(bookTitle.toLowerCase()))
                return Constants.getBookFolderName(book.bookCode - 1);
        }
        // Reached when no title matches, so callers get the same empty string as for a bad index.
        return "";
    }

    /**
     * Builds a new array on each call, with English ("en") first and French ("fr") second.
     */
    public static GameItem[] getPackageLanguages() {
        return new GameItem[]{
                new GameItem("English", "en", false, false),
                new GameItem("français", "fr", true, false)
        };
    }

    /**
     * Ordered by bookCode from 1 to 66, so allBooks[i].bookCode is always i + 1; both folder-name
     * helpers rely on that offset.
     */
    public static final Book[] allBooks = {
            new Book(1, "Genesis", "Genèse", 50, "Moses"),
            new Book(2, "Exodus", "Exode", 40, "Moses"),
            new Book(3, "Leviticus", "Lévitique", 27, "Moses"),
            new Book(4, "Numbers", "Nombres", 36, "Moses"),
            new Book(5, "Deuteronomy", "Deutéronome", 34, "Moses"),
            new Book(6, "Joshua", "Josué", 24, "Joshua"),
            new Book(7, "Judges", "Juges", 21, "Samuel, Nathan, Gad"),
            new Book(8, "Ruth", "Ruth", 4, "Samuel, Nathan, Gad"),
            new Book(9, "1 Samuel", "1 Samuel", 31, "Samuel, Nathan, Gad"),
            new Book(10, "2 Samuel", "2 Samuel", 24, "Samuel, Nathan, Gad"),
            new Book(11, "1 Kings", "1 Rois", 22, "Jeremiah"),
            new Book(12, "2 Kings", "2 Rois", 25, "Jeremiah"),
            new Book(13, "1 Chronicles", "1 Chroniques", 29, "Ezra"),
            new Book(14, "2 Chronicles", "2 Chroniques", 36, "Ezra"),
            new Book(15, "Ezra", "Esdras", 10, "Ezra"),
            new Book(16, "Nehemiah", "Néhémie", 13, "Nehemiah, Ezra"),
            new Book(17, "Esther", "Esther", 10, "Mordecai"),
            new Book(18, "Job", "Job", 42, "Moses"),
            new Book(19, "Psalms", "Psaumes", 150, "David"),
            new Book(20, "Proverbs", "Proverbes", 31, "Solomon"),
            new Book(21, "Ecclesiastes", "Ecclésiaste", 12, "Solomon"),
            new Book(22, "Song of Songs", "Cantique", 8, "Solomon"),
            new Book(23, "Isaiah", "Esaïe", 66, "Isaiah"),
            new Book(24, "Jeremiah", "Jérémie", 52, "Jeremiah"),
            new Book(25, "Lamentations", "Lamentations", 5, "Jeremiah"),
            new Book(26, "Ezekiel", "Ezéchiel", 48, "Ezekiel"),
            new Book(27, "Daniel", "Daniel", 12, "Daniel"),
            new Book(28, "Hosea", "Osée", 14, "Hosea"),
            new Book(29, "Joel", "Joël", 3, "Joel"),
            new Book(30, "Amos", "Amos", 9, "Amos"),
            new Book(31, "Obadiah", "Abdias", 1, "Obadiah"),
            new Book(32, "Jonah", "Jonas", 4, "Jonah"),
            new Book(33, "Micah", "Michée", 7, "Micah"),
            new Book(34, "Nahum", "Nahum", 3, "Nahum"),
            new Book(35, "Habakkuk", "Habacuc", 3, "Habakkuk"),
            new Book(36, "Zephaniah", "Sophonie", 3, "Zephaniah"),
            new Book(37, "Haggai", "Aggée", 2, "Haggai"),
            new Book(38, "Zechariah", "Zacharie", 14, "Zechariah"),
            new Book(39, "Malachi", "Malachie", 4, "Malachi"),
            new Book(40, "Matthew", "Matthieu", 28, "Matthew"),
            new Book(41, "Mark", "Marc", 16, "John Mark"),
            new Book(42, "Luke", "Luc", 24, "Luke"),
            new Book(43, "John", "Jean", 21, "John, the Apostle"),
            new Book(44, "Acts", "Actes", 28, "Luke"),
            new Book(45, "Romans", "Romains", 16, "Paul"),
            new Book(46, "1 Corinthians", "1 Corinthiens", 16, "Paul"),
            new Book(47, "2 Corinthians", "2 Corinthiens", 13, "Paul"),
            new Book(48, "Galatians", "Galates", 6, "Paul"),
            new Book(49, "Ephesians", "Ephésiens", 6, "Paul"),
            new Book(50, "Philippians", "Philippiens", 4, "Paul"),
            new Book(51, "Colossians", "Colossiens", 4, "Paul"),
            new Book(52, "1 Thessalonians", "1 Thessaloniciens", 5, "Paul"),
            new Book(53, "2 Thessalonians", "2 Thessaloniciens", 3, "Paul"),
            new Book(54, "1 Timothy", "1 Timothée", 6, "Paul"),
            new Book(55, "2 Timothy", "2 Timothée", 4, "Paul"),
            new Book(56, "Titus", "Tite", 3, "Paul"),
            new Book(57, "Philemon", "Philémon", 1, "Paul"),
            new Book(58, "Hebrews", "Hébreux", 13, "Paul, Luke, Barnabas, Apollos"),
            new Book(59, "James", "Jacques", 5, "James"),
            new Book(60, "1 Peter", "1 Pierre", 5, "Peter"),
            new Book(61, "2 Peter", "2 Pierre", 3, "Peter"),
            new Book(62, "1 John", "1 Jean", 5, "John, the Apostle"),
            new Book(63, "2 John", "2 Jean", 1, "John, the Apostle"),
            new Book(64, "3 John", "3 Jean", 1, "John, the Apostle"),
            new Book(65, "Jude", "Jude", 1, "Jude"),
            new Book(66, "Revelation", "Apocalypse", 22, "John, the Apostle")
    };

    /**
     * copyOfRange leaves out the end index, so oldBooks holds indices 0 to 38, the 39 books
     * Genesis to Malachi, and newBooks the other 27, Matthew to Revelation; both share the same
     * Book objects.
     */
    public static final Book[] oldBooks = Arrays.copyOfRange(allBooks, 0, 39);
    public static final Book[] newBooks = Arrays.copyOfRange(allBooks, 39, allBooks.length);


    public static String bookTitleEnglishKey = "bookTitleEnglishKey";
    public static String bookTitleTwiKey = "bookTitleTwiKey";
    public static String bookChapterKey = "bookChapterKey";
    public static String numberOfChaptersKey = "numberOfChaptersKey";

    public static String BookTitleEnglish = "";
    public static String BookTitleTwi = "";
    public static int BookNumberOfChapters = 0;

    /**
     * Reads the app.server.url system property and falls back to a fixed default when it is not
     * set.
     */
    public static String getApiUrl() {
        return System.getProperty("app.server.url", "https://api-host.example/job_api/");
    }

    /**
     * Returns false as soon as any verse has an empty bookmarkCode and true only if every verse
     * has one; an empty list gives true. Each bookmarkCode must be non-null, since equals is
     * called on it.
     */
    public static boolean hasBookMark(List<BibleTextModel> bibleTextModels) {
        for (BibleTextModel model : bibleTextModels) if (model.bookmarkCode.equals("")) return false;
        return true;
    }

    /**
     * Uses the device's default time zone, and hours 0 to 5 and 19 to 23 count as night: 05:59 is
     * hour 5 and gives true, 06:00 gives false, 19:00 gives true.
     */
    public static boolean isNight() {
        Calendar c = Calendar.getInstance();
        int timeOfTheDay = c.get(Calendar.HOUR_OF_DAY);
        return timeOfTheDay <= 5 || timeOfTheDay >= 19;
    }
}
