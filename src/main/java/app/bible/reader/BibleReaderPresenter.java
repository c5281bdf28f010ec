/*
 * Drives a two-pane verse reader. It opens the shared BibleDatabase and picks the default version
 * on construction, then loadTexts fills two RecyclerView adapters with verses for the current book
 * and chapter. The primary pane shows whichever version table is passed in, while the secondary
 * pane always shows the default version and is reloaded only on a default load. When shareModels
 * is non-empty, verses come from queryVerses with passageFilter instead of the full chapter.
 * Callers must assign primaryAdapter and secondaryAdapter before any load, since loadTexts writes
 * straight into them.
 */
package app.bible.reader;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.adapters.VerseAdapter;
import app.bible.data.BibleDatabase;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.ArrayList;
import java.util.List;

public class BibleReaderPresenter {
    public RecyclerView primaryList;
    public RecyclerView secondaryList;
    public VerseAdapter primaryAdapter;
    public VerseAdapter secondaryAdapter;
    public String book;
    public int chapter;
    public AppCompatActivity activity;
    public TextView versionLabel;
    public TextView titleView;
    public List<TextView> referenceViews = new ArrayList<TextView>();
    public List<BibleTextModel> secondaryTexts = new ArrayList<BibleTextModel>();
    public List<BibleTextModel> primaryTexts = new ArrayList<BibleTextModel>();
    public List<ShareModel> shareModels;
    public String passageFilter = null;
    public BibleDatabase repository;
    public BibleVersion currentVersion;
    public LinearLayout footerLayout;
    public LinearLayout headerLayout;
    public ImageView logoView;
    /**
     * Set when the constructor replaces the default version's title with Malagasy.
     */
    public boolean malagasyFixed = false;

    public BibleReaderPresenter(List<ShareModel> shareModels, String book, int chapter, AppCompatActivity activity, TextView versionLabel, TextView titleView, LinearLayout headerLayout, LinearLayout footerLayout, RecyclerView primaryList, RecyclerView secondaryList, ImageView logoView) {
        this.shareModels = shareModels;
        this.book = book;
        this.chapter = chapter;
        this.activity = activity;
        this.versionLabel = versionLabel;
        this.titleView = titleView;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.logoView = logoView;

        // Opens the database on construction; hideHeader closes it, and the repository opens it
        // again at loadTexts' next query.
        repository = BibleDatabase.getInstance(activity.getApplicationContext());
        repository.openDatabase();

        currentVersion = repository.getDefaultVersion();
        // Change the First Version to be Malagasy Fixed
        String packageName = activity.getPackageName();
        // String.valueOf turns a null title into the text null, so this check cannot throw. The
        // rename only changes the in-memory model, so labels later show Malagasy Version.
        if (packageName.equals("com.pelvatro.superenglishandmalagasybible") && String.valueOf(currentVersion.title).equalsIgnoreCase("NIV")) {
            currentVersion.title = "Malagasy";
            malagasyFixed = true;
        }
    }

    /**
     * Loads the chosen version into the primary pane only, passing false so the secondary pane and
     * the version label stay as they are, then restyles the reference tabs.
     */
    public void selectVersion(BibleVersion version, int position, TextView view, View tabsLayout) {
        // Get the VERSE TEXTS
        loadTexts(version.tablename,false);

        for (int i = 0; i < referenceViews.size(); i++) {
            TextView tab = referenceViews.get(i);

            // The active style is applied to the passed view, and every other index gets the
            // inactive style, so a position outside the list leaves all tabs inactive.
            if (i == position) {
                view.setBackgroundResource(R.drawable.reference_active_background);

                view.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.colorWhite));
            } else {
                tab.setBackgroundResource(R.drawable.reference_inactive_background);
                tab.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.black));
            }
        }

    }

    public void hideHeader(View view) {
        headerLayout.setVisibility(View.GONE);
        repository.close();
    }

    @SuppressLint("SetTextI18n")
    public final void loadTexts(String version, boolean isDefaultVersion) {
        // An empty shareModels list means a plain chapter read. Otherwise the query is narrowed by
        // passageFilter, which stays null until it is set.
        if (shareModels.size() < 1) {
            primaryTexts = repository.getChapterVerses(version, book, chapter);
        } else {
            primaryTexts = repository.queryVerses(version, book, chapter, passageFilter).bibleTextModels;
        }

        // Replacing the adapter's list needs notifyDataSetChanged so the RecyclerView rebinds its
        // rows.
        primaryAdapter.verses = primaryTexts;
        primaryAdapter.notifyDataSetChanged();

        // Both panes jump back to the top so the new texts start at their first verse.
        primaryList.smoothScrollToPosition(0);
        secondaryList.smoothScrollToPosition(0);

        // Animation
        LayoutAnimationController leftAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.slide_from_left_animlayout);
        secondaryList.setLayoutAnimation(leftAnimation);

        if (isDefaultVersion) {
            LayoutAnimationController rightAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.slide_from_right_animlayout);
            primaryList.setLayoutAnimation(rightAnimation);

            // Example: a current title of ABC gives the label ABC Version.
            versionLabel.setText(currentVersion.title+" Version");
            if (shareModels.size() < 1) {
                secondaryTexts = repository.getChapterVerses(currentVersion.tablename, book, chapter);
            } else {
                secondaryTexts = repository.queryVerses(currentVersion.tablename, book, chapter, passageFilter).bibleTextModels;
            }

            secondaryAdapter.verses = secondaryTexts;
            secondaryAdapter.notifyDataSetChanged();

        }
    }

}
