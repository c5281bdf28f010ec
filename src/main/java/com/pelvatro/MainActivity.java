/*
 * Runs the home screen of a Bible reader. It shows a four-tab pager of book lists (all, Old
 * Testament, New Testament, bookmarks) and a navigation drawer that opens search, deep search,
 * feedback, about, restore and other screens. Voice search turns a spoken phrase into a book, a
 * chapter and an optional verse for BibleReader. onCreate builds the UI, creates the audio folder
 * tree on background threads, reads the newest unviewed notification and the bookmark count from
 * the local database, and decides whether to prompt for a rating or a page like. onResume applies
 * or offers dark mode and starts the native-ad refresh timer, which onPause and onDestroy stop
 * through the shared isActive flag and adTimer field. Several flows go through checkRegistration,
 * which lets an action proceed only when AppPreferences holds a user.
 */
package com.pelvatro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvatro.activities.WinnerDetailsActivity;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BookMarkFetchModel;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.GameDashboardActivity;
import com.pelvatro.quiz.RegistrationActivity;
import com.pelvatro.quiz.SamplePlayActivity;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.QuizWinner;
import com.pelvatro.services.QuizChallengeService;
import com.pelvatro.services.SyncAllUpService;
import com.pelvatro.superenglishandfrenchbible.R;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.data.ChapterSpinnerListener;
import app.data.FeedbackResponseHandler;
import app.data.UpdateCheckTask;
import app.data.adapters.BookSpinnerAdapter;
import app.reader.adapters.ChapterSpinnerAdapter;
import app.quiz.data.BookClue;
import app.quiz.data.ClueTable;
import app.bible.data.BibleDatabase;
import app.bible.data.DatabaseHelper;
import app.fragments.AllBooksFragment;
import app.fragments.BookmarksFragment;
import app.fragments.NewTestamentFragment;
import app.fragments.OldTestamentFragment;
import app.bible.reader.AppPreferences;
import app.data.ui.LoadingDialog;
import app.data.ui.MessagePopupHelper;
import app.data.ui.PopupDialogFragment;

import common.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the drawer's item listener and as the native-ad callback: AppUtils.loadNativeAd1 is
 * given this activity, and onLoad feeds each new ad into startAdTimer.
 */
public class MainActivity extends BaseView implements NavigationView.OnNavigationItemSelectedListener,
        OnNativeAdLoaded{

    /**
     * Static, so code without an activity reference can reach the search bar; onCreate replaces it
     * each time it runs, and onCreateOptionsMenu binds it to the search menu item.
     */
    public static MaterialSearchView searchView;
    public PopupDialogFragment searchDialog, likePagesDialog;
    public AppPreferences prefs;
    public TabLayout tabLayout;
    public AllBooksFragment allBooksFragment;
    public OldTestamentFragment oldTestamentFragment;
    public NewTestamentFragment newTestamentFragment;
    public LoadingDialog progressHelper;
    public PopupDialogFragment deepSearchDialog;
    /**
     * Each floating-menu action closes this menu before or right after doing its work.
     */
    public static FloatingActionMenu fabMenu;
    public static View floatingView;
    public NativeAd nativeAd;
    public Toolbar toolbar;
    public RelativeLayout notificationPopup;
    public FrameLayout templateAdLayout;
    /**
     * Holds the single running ad-refresh countdown, or null when none is running.
     */
    public CountDownTimer adTimer;
    /**
     * True from onResume until onPause or onDestroy; a finishing timer checks it before requesting
     * another ad.
     */
    public boolean isActive = true;
    /**
     * Set by startRestoreSync to the Intent that started the sync service.
     */
    public static Intent syncIntent;
    public NavigationView navigationView;
    public ViewPager viewPager;

    /**
     * Shared by every search dialog opened from the drawer, so a book list chosen through
     * TestamentClickListener stays in place between dialogs. The book adapter starts on the Old
     * Testament books, and the chapter adapter starts on the chapter count of the first entry in
     * allBooks.
     */
    public BookSpinnerAdapter bookSpinnerAdapter;
    public ChapterSpinnerAdapter chapterSpinnerAdapter;
    public BibleDatabase bibleDb;
    public Context context;
    /**
     * Writable handle from DatabaseHelper, kept for the activity's life; the notification lookup,
     * the bookmark count and dismissNotification all use it.
     */
    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;
    public LinearLayout notificationContainer;
    public Button laterButton, rateAppButton;
    public LinearLayout ratingRoot;

    /**
     * Set when the rating banner appears on this launch, so the page-like popup is held back on
     * the same launch.
     */
    public boolean isRatingShown = false;
    public PopupDialogFragment nightModeDialog, feedbackDialog, aboutDialog;
    public PackageInfo packageInfo = null;
    /**
     * Holds the night-mode popup's radio choice until its switch button is pressed.
     */
    public boolean useDarkMode = false;

    public ConstraintLayout winnerLayout;
    public TextView  winnerTitle, winnerMessage;
    public CircleImageView winnerPicture;
    public Resources resources;
    public final String separator = File.separator;

    /**
     * Returns true at once when a user is stored. Otherwise it shows a dialog and returns false
     * without waiting for an answer, so callers must treat false as "do not continue". The
     * positive button starts CountryPicker with the caller's tag in the "from" extra; the negative
     * button only closes the dialog.
     */
    public static boolean checkRegistration(final Context ctx, final String from){
        final Resources res = ctx.getResources();
        if(AppPreferences.getInstance().getUser() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(res.getString(R.string.reg_dialog_message))
                    .setPositiveButton(res.getString(R.string.reg_button_pos_text), (dialog, which) -> {
                        Intent i = new Intent(ctx, CountryPicker.class);
                        i.putExtra("from", from);
                        ctx.startActivity(i);
                    })
                    .setNegativeButton(ctx.getResources().getString(R.string.not_now), (dialog, id) -> {
                        dialog.cancel();
                    });
            // Create the AlertDialog object and show it
            AlertDialog dialog = builder.create();
            dialog.setTitle(res.getString(R.string.reg_dialog_title));
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Shows the verification dialog every time it is called, reading strings from the activity's
     * resources field, which onCreate sets. The positive button opens CountryPicker with no "from"
     * extra.
     */
    public static void showVerifyDialog(MainActivity ctx){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(ctx.resources.getString(R.string.verify_phone_dialog_msg))
                .setPositiveButton(ctx.resources.getString(R.string.verify), (dialog, which) -> {
                    Intent i = new Intent(ctx, CountryPicker.class);
                    ctx.startActivity(i);
                }).setNegativeButton(ctx.resources.getString(R.string.not_now), (dialog, id) -> {
            dialog.cancel();
        });
        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.setTitle(ctx.resources.getString(R.string.verify_account_by_mobile));
        dialog.show();
    }

    /**
     * Static entry point that reruns showWinner on the given activity, for example after a new
     * winner is stored.
     */
    public static void refreshWinner(MainActivity activity) {
        activity.showWinner();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        AppUtils.setLanguageForApp(this);
        setContentView(R.layout.activity_main);
        resources = this.getResources();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        hideNavigationBar();
        templateAdLayout = findViewById(R.id.template_ad);
        notificationContainer = findViewById(R.id.notification_container);
        prefs = AppPreferences.getInstance();
        AppUtils.logFBEvent(this, "App Install");
        // Moves the notification card one display width to the left, off screen; showNotification
        // later animates translationX back to 0 so the card slides in from the left. On a
        // 1080-pixel-wide display the start offset is -1080.
        Display display = getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        notificationContainer.setTranslationX(-width);

        notificationPopup = findViewById(R.id.notification_popup);

        // Tapping the card hides it and opens NotificationsActivity. It does not mark any row as
        // viewed; only dismissNotification does that.
        findViewById(R.id.notification_popup_click).setOnClickListener(view -> {
            notificationContainer.setVisibility(View.GONE);
            startActivity(new Intent(this, NotificationsActivity.class));
        });
        ratingRoot = findViewById(R.id.rating_root);
        this.laterButton = findViewById(R.id.later);
        this.rateAppButton  = findViewById(R.id.rate_app);
        this.winnerLayout = findViewById(R.id.winner_of_month_cnt);
        this.winnerTitle = findViewById(R.id.winners_title);
        this.winnerMessage = findViewById(R.id.winners_msg_text);
        this.winnerPicture = findViewById(R.id.winner_profile_picture);
        // Runs only after the four winner views above are looked up, because showWinner writes
        // into them.
        this.showWinner();
        // Builds the audio root and one folder per version under the app's private files
        // directory. mkdir creates a single level, so the root is made before the four version
        // folders, and those before the per-book threads below add book and chapter folders inside
        // them.
        final String audioFolder = this.getFilesDir().getAbsolutePath()+separator+Constants.audiosFolderName;
        final String niv = this.getFilesDir().getAbsolutePath()+separator+Constants.audiosFolderName+separator+"NIV";
        final String kjv = this.getFilesDir().getAbsolutePath()+separator+Constants.audiosFolderName+separator+"KJV";
        final String asanteTwi = this.getFilesDir().getAbsolutePath()+separator+Constants.audiosFolderName+separator+"ASANTETWI";
        final String akuapemTwi = this.getFilesDir().getAbsolutePath()+separator+Constants.audiosFolderName+separator+"AKUAPEMTWI";

        File audioFolderFile = new File(audioFolder);
        File nivFile = new File(niv);
        File kjvFile = new File(kjv);
        File asanteTwiFile = new File(asanteTwi);
        File akuapemTwiFile = new File(akuapemTwi);

        if (!audioFolderFile.exists())
            audioFolderFile.mkdir();
        if (!nivFile.exists())
            nivFile.mkdir();
        if (!kjvFile.exists())
            kjvFile.mkdir();
        if (!asanteTwiFile.exists())
            asanteTwiFile.mkdir();
        if (!akuapemTwiFile.exists())
            akuapemTwiFile.mkdir();

        MainActivity.fabMenu = findViewById(R.id.fab_menu);
        this.prefs = AppPreferences.getInstance();
        findViewById(R.id.action_share).setOnClickListener(view -> {
            shareApp();
            MainActivity.fabMenu.close(true);
        });

        // Opens registration in update mode, and only after checkRegistration passes.
        findViewById(R.id.update_profile).setOnClickListener(view -> {
            MainActivity.fabMenu.close(true);
            if(MainActivity.checkRegistration(MainActivity.this, "MainActivity")){
                Intent i = new Intent(this, RegistrationActivity.class);
                i.putExtra("is_update", true);
                startActivity(i);
            }
        });

        findViewById(R.id.play_quiz).setOnClickListener(view -> {
            MainActivity.fabMenu.close(true);
            // Without an account the quiz starts with the three sample questions, whose "join"
            // leads to registration; once they are played through, registration is asked for.
            int samplesPlayed = 0;
            // samplesPlayed is the length of the stored JSON array, and a parse error leaves it at
            // 0. Example: with no user and 2 stored entries, SamplePlayActivity opens; with 3
            // entries, the flow goes to checkRegistration, which shows its dialog instead.
            try {
                samplesPlayed = new JSONArray(prefs.getSampleQuestions()).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(prefs.getUser() == null && samplesPlayed < 3){
                startActivity(new Intent(this, SamplePlayActivity.class));
            } else if(MainActivity.checkRegistration(MainActivity.this, "MainActivity")){
                startActivity(new Intent(this, GameDashboardActivity.class));
            }
        });


        // Starts one thread per book to create that book's chapter folders in all four version
        // trees. The threads work on separate paths and are not joined, so onCreate carries on
        // while they run.
        for (int i = 0; i < Constants.allBooks.length; i++) {
            final int bookIndex =i;
            new Thread(()-> createBookFolders(bookIndex, niv, kjv, asanteTwi, akuapemTwi) ).start();
        }

        setTitle(getResources().getString(R.string.app_title));
        progressHelper = new LoadingDialog(this);

        // Opens the Bible database, and opens it again if the handle is still closed. It then runs
        // one query against niv_english for rows with an empty verse and closes the cursor and the
        // database. SQL errors are only logged. searchVerse opens and closes the database again
        // around its own query.
        bibleDb = BibleDatabase.getInstance(this);
        bibleDb.openDatabase();
        if (!bibleDb.database.isOpen()) {
            bibleDb.openDatabase();
        }
        try {
            final String quick_verse_patch = "SELECT book FROM niv_english WHERE verse=''";
            Cursor cursor = bibleDb.database.rawQuery(quick_verse_patch, null);
            if (cursor != null) {
                cursor.close();
            }
            bibleDb.database.close();

        }catch (SQLException e) {
            e.printStackTrace();
        }

        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        // Look up the newest notification that has not been viewed yet
        DatabaseHelper.NotificationHolder notificationHolder = null;
        try {
            // Rows come newest first by _id, so only the first row, the latest unviewed
            // notification, is read. With no rows the holder stays null and no card is shown.
            Cursor cursor = database.rawQuery("SELECT * FROM app_notifications WHERE viewed=0 ORDER BY _id DESC", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                Notification notification = new Notification();
                notification.title = cursor.getString(cursor.getColumnIndex("title"));
                notification.description = cursor.getString(cursor.getColumnIndex("description"));
                notificationHolder = dbHelper.new NotificationHolder(notification, cursor.getColumnCount());
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(notificationHolder != null && notificationHolder.notification != null) {
            final DatabaseHelper.NotificationHolder holder = notificationHolder;
            // Shows the card one second later on the thread that ran onCreate. The holder is
            // copied into a final local so the lambda can capture it.
            new Handler().postDelayed(() -> {
                showNotification(holder);
            }, 1000);
        }
        findViewById(R.id.notification_close_button).setOnClickListener(this::dismissNotification);

        bookSpinnerAdapter = new BookSpinnerAdapter(this, Constants.oldBooks);
        chapterSpinnerAdapter = new ChapterSpinnerAdapter(this, Constants.allBooks[0].numberOfChapters);

        context = MainActivity.this;
        searchView = findViewById(R.id.search_view);
        // A submitted query that is not blank is wrapped in a one-item list and filtered against
        // the book list of the current tab. onQueryTextChange returns false, so typing alone does
        // nothing here.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newQuery) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!query.trim().equals("")) {
                    List<String> searchArray = new ArrayList<>();
                    searchArray.add(query);
                    searchBooks(viewPager.getCurrentItem(), searchArray);
                }
                return false;
            }
        });

        viewPager = findViewById(R.id.appPager);

         allBooksFragment = new AllBooksFragment();
         oldTestamentFragment = new OldTestamentFragment();
         newTestamentFragment = new NewTestamentFragment();

        // Fragments and titles are added in matching order because TabsPagerAdapter looks both up
        // by the same position: 0 all books, 1 Old Testament, 2 New Testament, 3 bookmarks.
        // searchBooks, the "bookmarks" extra and the drawer's bookmark item all rely on these
        // positions.
        TabsPagerAdapter tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        tabsAdapter.mFragmentList.add(allBooksFragment);
        tabsAdapter.mTitles.add(resources.getString(R.string.tab_all_books));
        tabsAdapter.mFragmentList.add(oldTestamentFragment);
        tabsAdapter.mTitles.add(resources.getString(R.string.tab_old_testament));
        tabsAdapter.mFragmentList.add(newTestamentFragment);
        tabsAdapter.mTitles.add(resources.getString(R.string.tab_new_testament));
        tabsAdapter.mFragmentList.add(new BookmarksFragment());
        tabsAdapter.mTitles.add(resources.getString(R.string.tab_bookmarks));
        viewPager.setAdapter(tabsAdapter);
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the drawer toggle and sync its indicator with the drawer state
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        String[] titles = {
                resources.getString(R.string.tab_all_books),
                resources.getString(R.string.tab_old_testament),
                resources.getString(R.string.tab_new_testament),
                resources.getString(R.string.tab_bookmarks)
        };
        // Only the fourth entry is displayed, as a badge on the bookmarks tab. It is overwritten
        // below with the row count of my_bookmarks, taken from a cursor over the _id column; the
        // first three entries hold book counts but are not shown.
        String[] subHeads = {
                Constants.allBooks.length + "",
                Constants.oldBooks.length + "",
                Constants.newBooks.length + "",
                " "
        };
        int bookmarks = 0;
        Cursor cursor = database.rawQuery("SELECT _id FROM my_bookmarks", null);
        if(cursor != null){
            bookmarks = cursor.getCount();
            cursor.close();
        }
        subHeads[3] = bookmarks + "";
        // Gives each tab a custom view with its title upper-cased. titles and subHeads are indexed
        // by tab position, so they cover exactly the four tabs. The text takes the dark-mode
        // colour when the stored key reads "true" or the in-memory flag is set.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = inflater.inflate(R.layout.viewpager_titles, null);
            TextView textView = view.findViewById(R.id.appBarTitle);
            TextView notification = view.findViewById(R.id.viewPagerNotification);
            if(prefs.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled)
                textView.setTextColor(getResources().getColor(R.color.darkLight2));
            if(i == 3){
                if(notification != null){
                    notification.setVisibility(View.VISIBLE);
                    notification.setText(subHeads[i]);
                }
            }
            textView.setText(titles[i].toUpperCase());
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(view);
        }

        // launches is read before it is incremented, and counting stops once a rating has been
        // given. The banner shows when the value read is nonzero and a multiple of five: a stored
        // 5 shows it on this launch and stores 6; stored values 6 to 9 do not show it; 10 shows it
        // again. "Later" only hides it, so it returns five launches on. "Rate" stores "Yes", which
        // ends both the counting and the banner.
        final String rated = prefs.getString("RatingsPreferenceKey");
        int launches = prefs.getInt("NumberOfAppLaunchePrefKey");
        if(rated.equals("")) {
            prefs.putInt("NumberOfAppLaunchePrefKey", (launches + 1));
        }
        if(rated.equals("") && (launches != 0) && (launches % 5) == 0) {
            isRatingShown = true;
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(1000);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setRepeatCount(0);
            ratingRoot.startAnimation(alpha);
            ratingRoot.setVisibility(View.VISIBLE);

            laterButton.setOnClickListener(v -> {
                ratingRoot.setVisibility(View.GONE);
            });
            rateAppButton.setOnClickListener(v -> {
                ratingRoot.setVisibility(View.GONE);
                prefs.putString("RatingsPreferenceKey", "Yes");
                openPlayStore();
            });
        }

        // Counts how many of the six quick-verse keys are present, adding one for each key found.
        // Only when all six are there is the request forwarded to BibleReader, with the chapter
        // read as an int and the rest as strings. Otherwise a "go_to" value of "bookmarks" opens
        // the bookmarks tab; appending "" turns a missing value into the text "null", which
        // matches no case.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            int verifyResult = 0;
            verifyResult = extra.containsKey("isQuickVerse")?verifyResult+=1:verifyResult;
            verifyResult = extra.containsKey("title")?verifyResult+=1:verifyResult;
            verifyResult = extra.containsKey(Constants.bookTitleEnglishKey)?verifyResult+=1:verifyResult;
            verifyResult = extra.containsKey(Constants.bookTitleTwiKey)?verifyResult+=1:verifyResult;
            verifyResult = extra.containsKey(Constants.bookChapterKey)?verifyResult+=1:verifyResult;
            verifyResult = extra.containsKey("verses")?verifyResult+=1:verifyResult;
            if(verifyResult == 6){
                Intent intent = new Intent(context, BibleReader.class);
                intent.putExtra("isQuickVerse", extra.getString("isQuickVerse"));

                intent.putExtra("title", extra.getString("title"));
                intent.putExtra(Constants.bookTitleEnglishKey, extra.getString(Constants.bookTitleEnglishKey));
                intent.putExtra(Constants.bookTitleTwiKey, extra.getString(Constants.bookTitleTwiKey));
                intent.putExtra(Constants.bookChapterKey, extra.getInt(Constants.bookChapterKey));
                intent.putExtra("verses", extra.getString("verses"));
                startActivity(intent);
            } else {
                if(extra.containsKey("go_to")) {
                    switch (extra.getString("go_to") + "") {
                        case "bookmarks":
                            viewPager.setCurrentItem(3);
                            break;
                    }
                }
            }
        }

        // The update check runs on its own thread, so onCreate does not wait for it.
        new Thread(new UpdateCheckTask(this)).start();
        // startups is read after the increment above, so it includes this launch for as long as
        // the rating is unanswered. The page-like popup appears once the count is more than four,
        // the rating banner did not show on this launch, and the like button has never been
        // pressed. "Not now" only closes it, so it can come back on a later launch.
        int startups = prefs.getInt("NumberOfAppLaunchePrefKey");
        int fbLiked = prefs.getInt("fb_page_like");
        if(startups > 4 && !isRatingShown && fbLiked != 1) {
            // Show popup prompting user to like facebook page

            likePagesDialog = PopupDialogFragment.newInstance(R.layout.like_pages_layout, (view, dialog) -> {
                WebView likePageWebView = view.findViewById(R.id.page_id);

                likePageWebView.setWebViewClient(new WebViewClient());
                String url = getResources().getString(R.string.facebook_page_url);
                likePageWebView.loadUrl(url);
                WebSettings webviewSetting = likePageWebView.getSettings();
                webviewSetting.setJavaScriptEnabled(false);
                view.findViewById(R.id.like_it).setOnClickListener(v -> {
                    prefs.putInt("fb_page_like", 1);
                    if(likePagesDialog != null) {
                        likePagesDialog.dismiss();
                    }
                    Intent intent = null;
                    try {
                        intent = AppUtils.getOpenFacebookIntent(MainActivity.this);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                });
                view.findViewById(R.id.not_now).setOnClickListener(v -> {
                    if(likePagesDialog != null) {
                        likePagesDialog.dismiss();
                    }
                });
            }, R.style.DialogAnimation);
            // The popups here share the tag "dialog". Any fragment already under that tag is
            // removed in the same transaction before this one is shown, and the transaction is
            // added to the back stack.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            final Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            likePagesDialog.setCancelable(true);
            likePagesDialog.show(ft, "dialog");
        }

        // Requests the first native ad into templateAdLayout with this activity as the listener;
        // onLoad then starts the refresh timer.
        AppUtils.loadNativeAd1(this, templateAdLayout, null,null, Constants.isDarkModeEnabled, false, this, BibleReader.class);

        // The quiz challenge service is queued, under job id 1, only for a registered user.
        if(prefs.getUser() != null){
            JobIntentService.enqueueWork(this, QuizChallengeService.class, 1, new Intent(this, QuizChallengeService.class));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the static search bar to the toolbar's search item, so tapping the item opens the
        // bar.
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the current ad and stops the refresh timer. isActive is then cleared, so a
        // timer that is already finishing does not request another ad.
        if(nativeAd != null){
            nativeAd.destroy();
        }

        if(this.adTimer != null) {
            this.adTimer.cancel();
            this.adTimer = null;
        }
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Must equal the request code used in onOptionsItemSelected when the recognizer is
        // launched.
        final int speechRequestCode = 1;

        // Only the first result picks the path, but handleVoiceSearch and searchBooks receive the
        // whole list. More than two words or a colon marks a reference such as "John 3:16" and
        // goes to handleVoiceSearch. Two words go there too when the second parses as a number, as
        // in "Genesis 5". Otherwise, and for a single word such as "Genesis", the results filter
        // the book list of the current tab.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(results.size() > 0){
                String matched = results.get(0);
                if(matched.split(" ").length > 2   || matched.contains(":")){
                    handleVoiceSearch(results);
                } else {
                    if(matched.split(" ").length == 2) {
                        int number = -1;
                        try {
                            number = Integer.parseInt(matched.split(" ")[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if(number != -1 || matched.contains("one,first,1st,1,two,second,2nd,2,3,third,three,3rd,3")){
                            handleVoiceSearch(results);
                        } else {
                            searchBooks(viewPager.getCurrentItem(), results);
                        }
                    } else {
                        searchBooks(viewPager.getCurrentItem(), results);
                    }
                }
            }
        }
    }

    /**
     * Turns the first result into a book, a chapter and an optional verse, then opens BibleReader
     * with them. The book is the first entry of allBooks whose English title contains the search
     * key, ignoring case; failing that, the first word of each result is checked against the
     * phrases of every ClueTable clue. Each failure dismisses the search dialog and the progress
     * message, when a dialog exists, and shows an error popup instead of opening the reader.
     */
    public final void handleVoiceSearch(List<String> results) {
        if (this.searchDialog != null) {
            progressHelper.showMessage("Wait a moment....");
        }
        int chapter = 0, verse = -1;
        boolean hasVerse = false;
        Book bookOnVoice = null;
        String sentence = results.get(0);
        final String[] words = sentence.split(" ");

        String searchKey = words[0];
        // With two words, the first names the book and the second the chapter, as in "Psalm 23";
        // "psalm" becomes the title "Psalms" only once the chapter parses. A second word that is
        // not a number, as in "John 3:16", leaves chapter at 0 for the verse parsing further down
        // to fill.
        if (words.length == 2) {
            searchKey = words[0];
            try {
                chapter = Integer.parseInt(words[1]);
                if (searchKey.trim().toLowerCase().equals("psalm")) {
                    searchKey = "Psalms";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else {
            // In longer sentences an ordinal first word is turned into a number prefix: "first
            // John 2" gives the key "1 John". Any other first word stays the key on its own.
            if ("one first 1st 1 two second 2nd 2 3 third three 3rd 3".contains(words[0])) {
                String num = "1";
                if ("one first 1st 1".contains(words[0])) {
                    num = "1";
                } else if ("two second 2nd 2".contains(words[0])) {
                    num = "2";
                } else {
                    num = "3";
                }
                searchKey = num + " " + words[1];
            }

        }

        for (int i = 0; i < Constants.allBooks.length; i++) {
            if (Constants.allBooks[i].bookTitleEnglish.toLowerCase().contains(searchKey.toLowerCase())) {
                bookOnVoice = Constants.allBooks[i];
                break;
            }
        }

        if (bookOnVoice == null) {
            // Runs only when no title matched. Each clue is tested in turn, and the inner break
            // leaves only the loop over results, so when several clues match, the last one in
            // ClueTable wins. A result with no word is caught and skipped.
            for (int k = 0; k < ClueTable.clues.length; k++) {
                BookClue clue = ClueTable.clues[k];
                for (int j = 0; j < results.size(); j++) {
                    try {
                        String matched = results.get(j).split(" ")[0];
                        if (clue.phrases.toLowerCase().contains(matched)) {
                            bookOnVoice = clue.book;
                            break;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (bookOnVoice == null) {

            if (searchDialog != null) {
                searchDialog.dismiss();
                progressHelper.dismiss();
            }
            MessagePopupHelper.show(this, getSupportFragmentManager(), resources.getString(R.string.no_book_with_name)+" (" + searchKey + ") " + resources.getString(R.string.found), MessagePopupHelper.ERROR);
            return;
        }

        // A "verse" word or a colon switches to verse parsing: "chapter" is removed from the
        // sentence, and the first token holding a colon or "verse" is split on it into chapter and
        // verse. Tracing "John 3:16": the token "3:16" splits into ["3", "16"], giving chapter 3,
        // verse 16 and hasVerse true.
        if (sentence.contains("verse") || sentence.contains(":")) {
            final String[] sentenceArray = sentence.replace("chapter", "").split(" ");
            final String KEY_COL = ":";
            final String KEY_VERSE_IN_CHAPTER = "verse";
            final int ssLength = sentenceArray.length;
            for (int i = 0; i < ssLength; i++) {
                String string = sentenceArray[i];
                if (string.contains(KEY_COL) || string.contains(KEY_VERSE_IN_CHAPTER)) {
                    String[] resultArray = null;
                    if (string.contains(KEY_COL)) {
                        resultArray = string.split(KEY_COL);
                    } else {
                        resultArray = string.split(KEY_VERSE_IN_CHAPTER);
                    }
                    // Only the first "chapter:verse" token is tried
                    try {
                        // The first number is parsed into verse and then copied to chapter. If the
                        // second part is missing or not a number, chapter keeps the first number:
                        // "John 3:" opens chapter 3 with no verse.
                        verse = Integer.parseInt(resultArray[0].trim());
                        chapter = verse;
                        verse = Integer.parseInt(resultArray[1].trim());
                        hasVerse = true;
                        // On success or failure the loop stops at the first matching token. A
                        // failed parse leaves hasVerse false.
                        break;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        break;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        } else {
            // Without a verse, the chapter is the first number among the words after the book
            // name. A two-word key such as "1 John" covers words 0 and 1, so the scan starts at
            // index 2; otherwise it starts at index 1. For "first John 2" this gives chapter 2.
            if (searchKey.split(" ").length > 1) {
                for (int i = 2; i < words.length; i++) {
                    try {
                        chapter = Integer.parseInt(words[i].trim());
                        break;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                for (int i = 1; i < words.length; i++) {
                    try {
                        chapter = Integer.parseInt(words[i].trim());
                        break;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Chapter 0 means no number was found, so the reader is not opened.
        if (chapter == 0) {
            if (searchDialog != null) {
                searchDialog.dismiss();
                progressHelper.dismiss();
            }
            MessagePopupHelper.show(this, getSupportFragmentManager(), resources.getString(R.string.chapter_not_found_in_sentence), MessagePopupHelper.ERROR);

            return;
        }

        if (searchDialog != null) {
            searchDialog.dismiss();
            progressHelper.dismiss();
        }
        // The reader gets both titles, the chapter and the book's chapter count. The quick-verse
        // extras are added only when a verse was parsed, and the verse is passed as text.
        Intent intent = new Intent(this, BibleReader.class);
        intent.putExtra(Constants.bookTitleEnglishKey, bookOnVoice.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleTwiKey, bookOnVoice.bookTitleFrench);
        intent.putExtra(Constants.bookChapterKey, chapter);
        intent.putExtra(Constants.numberOfChaptersKey, bookOnVoice.numberOfChapters);
        if (hasVerse) {
            intent.putExtra("isQuickVerse", "yes");
            intent.putExtra("verses", String.valueOf(verse));
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then an open search bar, and only after both leaves the
        // screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // A stored "true" or the in-memory flag both mean dark mode. Otherwise, at night, the
        // night-mode popup is offered unless show_night_mode_dialog is 1; a copy still showing is
        // dismissed first, so only one is up.
        if (prefs.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Constants.isDarkModeEnabled = true;
            applyDarkStatusBar();
        } else {
            if (Constants.isNight() && prefs.getInt("show_night_mode_dialog") != 1) {
                if((this.nightModeDialog != null) && this.nightModeDialog.isVisible()) {
                    this.nightModeDialog.dismiss();
                }
                (this.nightModeDialog = PopupDialogFragment.newInstance(R.layout.night_mode_dialog, (view, d) -> {
                    Button cancel = view.findViewById(R.id.cancel);
                    Button switch_mode = view.findViewById(R.id.switch_mode);
                    RadioGroup group = view.findViewById(R.id.default_button_group);
                    this.isRatingShown = true;
                    // Checking "do not show again" stores 1, which keeps the popup away on later
                    // resumes; unchecking stores 0.
                    RadioButton rb_not_now = view.findViewById(R.id.do_not_show_again);
                    rb_not_now.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if(isChecked) {
                            this.prefs.putInt("show_night_mode_dialog", 1);
                        } else {
                            this.prefs.putInt("show_night_mode_dialog", 0);
                        }
                    });
                    // The radio choice is only held in useDarkMode; nothing is saved until the
                    // switch button is pressed.
                    group.setOnCheckedChangeListener((radioGroup, i) -> {
                        switch (i) {
                            case R.id.yes_default:
                                MainActivity.this.useDarkMode = true;
                                break;
                            case R.id.no_default:
                                MainActivity.this.useDarkMode = false;
                                break;
                        }

                    });

                    cancel.setOnClickListener(v -> {
                        this.nightModeDialog.dismiss();
                    });
                    // Saves the choice as the text "true" or "false" under darkModeKey. Choosing
                    // dark applies it at once to the status bar, toolbar and tabs and to the
                    // all-books and Old Testament fragments. Choosing light only stores the key
                    // and clears the flag; the light colours come from the second block of
                    // onResume the next time it runs.
                    switch_mode.setOnClickListener(v -> {
                        AppUtils.logDebug("your_mother_say_what!!!", "" + MainActivity.this.useDarkMode);
                        if(MainActivity.this.useDarkMode) {
                            this.prefs.putString("darkModeKey", "true");
                        } else {
                            this.prefs.putString("darkModeKey", "false");
                        }
                        if(MainActivity.this.useDarkMode) {
                            applyDarkStatusBar();

                            if(MainActivity.this.allBooksFragment != null)
                                MainActivity.this.allBooksFragment.applyDarkMode();
                            if(MainActivity.this.oldTestamentFragment != null)
                                MainActivity.this.oldTestamentFragment.applyDarkMode();
                        }
                        // The in-memory flag follows the choice. The second check in onResume
                        // reads this flag as well as the stored key.
                        Constants.isDarkModeEnabled = MainActivity.this.useDarkMode;
                        this.nightModeDialog.dismiss();
                    });

                }, R.style.DialogAnimation)).setCancelable(true);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                final Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) ft.remove(prev);
                ft.addToBackStack(null);
                this.nightModeDialog.show(ft, "dialog");
            }
        }
        // The popup above is only scheduled, so its answer is not seen here yet. In light mode the
        // flag is cleared and the status bar, toolbar and tabs return to the primary colours.
        if (prefs.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Constants.isDarkModeEnabled = true;
            applyDarkStatusBar();
        } else {
            Constants.isDarkModeEnabled = false;
            Constants.isNight();
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        // isActive must be set before startAdTimer, which does nothing while the flag is false.
        this.isActive = true;
        this.startAdTimer();
        super.onResume();
        AppUtils.setLanguageForApp(this);
    }

    @Override
    public void onPause() {
        // Clearing isActive and cancelling the timer stops ad refreshes while the screen is
        // hidden; onResume starts a new cycle.
        this.isActive = false;
        if(this.adTimer != null) {
            this.adTimer.cancel();
            this.adTimer = null;
        }
        super.onPause();
    }

    /**
     * Starts the sync-all service only when a user is stored, keeps its Intent in the static
     * syncIntent, and tells the user a notification will follow.
     */
    public final void startRestoreSync() {
        if(prefs.getUser() != null) {
            syncIntent = new Intent(this, SyncAllUpService.class);
            startService(syncIntent);
            AppUtils.showToast(this, resources.getString(R.string.we_show_notification_when_done_with_sync));
        }
    }

    /**
     * Position 0 filters the full book array through AllBooksFragment, and 1 and 2 filter through
     * the testament fragments. Position 3, the bookmarks tab, has no case, so a search there
     * changes nothing.
     */
    public final void searchBooks(int position, List<String> query) {
        switch (position) {
            case 0:
                allBooksFragment.filterBooks(Constants.allBooks, query);
                break;
            case 1:
                oldTestamentFragment.filterBooks(query);
                break;
            case 2:
                newTestamentFragment.filterBooks(query);
                break;
        }
    }

    public final void openPlayStore() {
        // Tries the store app's own link scheme first and falls back to the web listing for this
        // package when no activity handles it.
        String appPackageName = getPackageName(); // package name of the app
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Creates one folder per book in each version tree, named by Constants.getBookFolderName for
     * bookCode - 1, then chapter folders numbered 1 to numberOfChapters inside each. i is raised
     * at the top of the loop, so a three-chapter book gets folders 1, 2 and 3. Existing folders
     * are kept. A null value or a bad index stops the work and is only logged; foldercreated is
     * set to "yes" after such a caught error as well as after success.
     */
    public void createBookFolders(int index, String niv, String kjv, String asanteTwi, String akuapemTwi) {
        String nivBookFolderName;
        String kjvBookFolderName;
        String asanteTwiBookFolderName;
        String akuapemTwiBookFolderName;
        String folderName;
        try {
            folderName = Constants.getBookFolderName(Constants.allBooks[index].bookCode - 1);
            nivBookFolderName = niv + separator + folderName;
            kjvBookFolderName = kjv + separator + folderName;
            asanteTwiBookFolderName = asanteTwi + separator + folderName;
            akuapemTwiBookFolderName = akuapemTwi + separator + folderName;

            File nivFile = new File(nivBookFolderName);
            File kjvFile = new File(kjvBookFolderName);
            File asanteTwiFile = new File(asanteTwiBookFolderName);
            File akuapemTwiFile = new File(akuapemTwiBookFolderName);

            if (!nivFile.exists())
                nivFile.mkdir();
            if (!kjvFile.exists())
                kjvFile.mkdir();
            if (!asanteTwiFile.exists())
                asanteTwiFile.mkdir();
            if (!akuapemTwiFile.exists())
                akuapemTwiFile.mkdir();

            for (int i = 0; i < Constants.allBooks[index].numberOfChapters; ) {
                i += 1;
                nivBookFolderName = niv + separator + folderName + separator + "" + i;
                kjvBookFolderName = kjv + separator + folderName + separator + i;
                asanteTwiBookFolderName = asanteTwi + separator + folderName + separator + i;
                akuapemTwiBookFolderName = akuapemTwi + separator + folderName + separator + i;

                File nivChapterFile = new File(nivBookFolderName);
                File kjvChapterFile = new File(kjvBookFolderName);
                File asanteTwiChapterFile = new File(asanteTwiBookFolderName);
                File akuapemTwiChapterFile = new File(akuapemTwiBookFolderName);
                if (!nivChapterFile.exists())
                    nivChapterFile.mkdir();
                if (!kjvChapterFile.exists())
                    kjvChapterFile.mkdir();
                if (!asanteTwiChapterFile.exists())
                    asanteTwiChapterFile.mkdir();
                if (!akuapemTwiChapterFile.exists())
                    akuapemTwiChapterFile.mkdir();

            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        prefs.putString("foldercreated", "yes");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Builds a non-cancelable search dialog on the shared spinner adapters, so its book list
        // and chapter range carry over from earlier use. The testament radios swap the book array,
        // and the search button runs searchVerse with the typed verse text.
        if (id == R.id.nav_search) {
            (searchDialog = PopupDialogFragment.newInstance(R.layout.search_dialog_layout, (view, dialog) -> {
                Spinner bookSpinnerView = view.findViewById(R.id.books);
                Spinner chapterSpinnerView = view.findViewById(R.id.chapters);
                bookSpinnerView.setOnItemSelectedListener(new ChapterSpinnerListener(this));
                bookSpinnerView.setAdapter(bookSpinnerAdapter);
                chapterSpinnerView.setAdapter(chapterSpinnerAdapter);

                RadioButton oldTestamentView = view.findViewById(R.id.oldTestament);
                RadioButton newTestamentView = view.findViewById(R.id.newTestament);

                Button searchVerse = view.findViewById(R.id.searchButton);
                Button cancel = view.findViewById(R.id.cancelButton);

                final EditText verseET = view.findViewById(R.id.verses);
                TestamentClickListener testamentClickListener = new TestamentClickListener();
                oldTestamentView.setOnClickListener(testamentClickListener);
                newTestamentView.setOnClickListener(testamentClickListener);
                cancel.setOnClickListener(v -> {
                    searchDialog.dismiss();
                });
                searchVerse.setOnClickListener(v
                        -> {
                    searchVerse(verseET, bookSpinnerView, chapterSpinnerView, v);
                });
            }, R.style.DialogAnimation)).setCancelable(false);
            searchDialog.show(getSupportFragmentManager(), "dialog");
        }else if(id == R.id.bulk_audio_download){
            if(checkRegistration(this, "MainActivity")){
                Intent i = new Intent(this, BulkAudioDownload.class);
                startActivity(i);
            }
        }else if(id == R.id.nav_bible_versions){
            startActivity(new Intent(this, DownloadBibleVersionActivity.class));
        }else if(id == R.id.nav_section_titles){
            startActivity(new Intent(this, TitlesDownloader.class));
        }else if (id == R.id.nav_deep_search) {
            (deepSearchDialog = PopupDialogFragment.newInstance(R.layout.deep_search_dialog_layout, this::setupDeepSearchDialog, R.style.DialogAnimation)).setCancelable(false);
            deepSearchDialog.show(getSupportFragmentManager(), "dialog");
        } else if (id == R.id.notes) {
            startActivity(new Intent(this, NotesLists.class));
        } else if (id == R.id.nav_voice_note) {
            startActivity(new Intent(this, VoiceNotesLists.class));
        }else if (id == R.id.nav_bookmark) {
            viewPager.setCurrentItem(3);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, Settings.class));
        } else if (id == R.id.privacy_policy) {
            AppUtils.openBrowserLink(this,getResources().getString(R.string.privacy_policy_link)+"?package_name="+getPackageName());
        } else if (id == R.id.nav_about) {
            (aboutDialog = PopupDialogFragment.newInstance(R.layout.about_us_dialog_layout, (view, dialog) -> {
                Button playStore = view.findViewById(R.id.openPlayStore);
                Button shareButton = view.findViewById(R.id.appShare);

                TextView version = view.findViewById(R.id.version_name);
                version.setText(resources.getString(R.string.app_version_text) + " 0.11");

                TextView about = view.findViewById(R.id.description);
                about.setText(Html.fromHtml(prefs.getString("about_us")));

                playStore.setOnClickListener(v -> {
                    this.aboutDialog.dismiss();
                    this.aboutDialog = null;
                    prefs.putString("RatingsPreferenceKey", "Yes");
                    openPlayStore();
                });

                shareButton.setOnClickListener(v -> {
                    shareApp();
                });

            }, R.style.DeleteDialogAnimation)).setCancelable(true);
            aboutDialog.show(getSupportFragmentManager(), "dialog");
        } else if(id == R.id.nav_feedback){
            (feedbackDialog = PopupDialogFragment.newInstance(R.layout.feedback_layout, (view, dialog) -> {
                Button cancel = view.findViewById(R.id.cancelFeedBack);
                Button send = view.findViewById(R.id.sendFeedBack);
                EditText nameView = view.findViewById(R.id.feedbackName);
                EditText numberView = view.findViewById(R.id.feedbackNumber);
                EditText contentView = view.findViewById(R.id.feedbackContent);

                cancel.setOnClickListener(v -> {
                    if(feedbackDialog != null) {
                        feedbackDialog.dismiss();
                    }
                });
                // All three fields must be non-blank after trimming; otherwise an error popup
                // shows and the dialog stays open. The body is an object with "action" and a
                // "data" object holding fullname, mobile, content and player_id. A JSON error is
                // only logged, and the request is still sent. FeedbackResponseHandler receives the
                // reply.
                send.setOnClickListener(v -> {
                    String name = nameView.getText().toString().trim();
                    String number = numberView.getText().toString().trim();
                    String content = contentView.getText().toString().trim();

                    if(name.equals("") || number.equals("") || content.equals("")){
                        MessagePopupHelper.show(MainActivity.this,
                                getSupportFragmentManager(), resources.getString(R.string.all_fields_required), MessagePopupHelper.lastKind);
                    }else{
                        final JSONObject feedbackObject = new JSONObject();
                        final JSONObject data = new JSONObject();
                        try {
                            feedbackObject.put("action", "feedback@saveComment");
                            data.put("fullname", name);
                            data.put("mobile", number);
                            data.put("content", content);
                            data.put("player_id", AppUtils.getPlayerId());
                            feedbackObject.put("data", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        progressHelper.showMessage("Sending feedback...");
                        // Send the feedback
                        AppUtils.sendRequest(feedbackObject, new FeedbackResponseHandler(this));
                    }
                });
            }, R.style.DialogAnimation)).setCancelable(false);
            feedbackDialog.show(getSupportFragmentManager(), "dialog");
        } else if (id == R.id.nav_notification) {
            startActivity(new Intent(this, NotificationsActivity.class));
        }else if(id == R.id.nav_restore_documents){
            //Check registration
            if(checkRegistration(this, "MainActivity")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(resources.getString(R.string.restore_dialog_msg))
                        .setPositiveButton(resources.getString(R.string.yes), (dialog, which) -> {
                            dialog.cancel();
                            startRestoreSync();
                        })
                        .setNegativeButton(resources.getString(R.string.not), (dialog, which) -> {
                            dialog.cancel();
                        });
                AlertDialog dialog = builder.create();
                dialog.setTitle(resources.getString(R.string.confirm_restore));
                dialog.show();
            }
        }else if(id == R.id.nav_help){
            AppUtils.openBrowserLink(this, "https://bible-app.example/apps/bible/" + "help_bible?package_name=" + getPackageName());
        }

        // Every item closes the drawer, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Sends a plain-text share through the system chooser. The subject is the app name, and the
     * body is the share text followed by the store link for this package. Any exception while
     * building or starting it ends the method without a message.
     */
    public final void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name));
            String shareBody = resources.getString(R.string.share_app_content)+" \n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id="+this.getPackageName()+"\n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.choose_app_to_share)));
        } catch (Exception e) {
        }
    }

    /**
     * Wires the deep-search dialog. The scope is "All" or "Old" when that radio is checked, and
     * "New" otherwise. The table is niv_english when English is checked, and niv_french otherwise.
     * A blank keyword shows a popup and keeps the dialog open; otherwise the dialog closes and
     * DeepSearchResults receives book, keyword and language.
     */
    public void setupDeepSearchDialog(View view, Bundle bundle) {
        final RadioButton all = view.findViewById(R.id.allTestament);
        RadioButton old = view.findViewById(R.id.oldTestament);
        Button cancel = view.findViewById(R.id.cancelButton);
        final Button search = view.findViewById(R.id.searchButton);
        final RadioButton searchInEnglish = view.findViewById(R.id.searchInEnglish);
        final EditText keyWordView = view.findViewById(R.id.keyWord);
        search.setOnClickListener(v -> {
            String book = "All";
            if (all.isChecked()) {
                book = "All";
            } else if (old.isChecked()) {
                book = "Old";
            } else {
                book = "New";
            }
            String language = "niv_english";
            if (searchInEnglish.isChecked())
                language = "niv_english";
            else
                language = "niv_french";
            final String keyWord = keyWordView.getText().toString().trim();
            if(keyWord.equals("")){
                MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.enter_a_keyword), MessagePopupHelper.lastKind);
                return;
            }
            deepSearchDialog.dismiss();
            Intent intent = new Intent(context, DeepSearchResults.class);
            intent.putExtra("book", book);
            intent.putExtra("keyword", keyWord);
            intent.putExtra("language", language);
            startActivity(intent);
        });
        cancel.setOnClickListener(v -> {
            deepSearchDialog.dismiss();
        });
    }

    /**
     * Checks the typed verses against niv_english before opening anything. The book comes from the
     * adapter's current array at the selected position, so it follows the testament chosen with
     * TestamentClickListener. The chapter is the position plus one, since spinner position 0 is
     * chapter 1. The database is opened and closed around the single query. On a match the reader
     * opens after 500 ms, and the progress message stays up until then.
     */
    public void searchVerse(EditText et, Spinner bookSpinnerView,
                            Spinner chapterSpinnerView, View v) {
        String verses = et.getText().toString().trim();
        progressHelper.showMessage("Please wait...");
        Book book = bookSpinnerAdapter.books[bookSpinnerView.getSelectedItemPosition()];
        int chapter = chapterSpinnerView.getSelectedItemPosition() + 1;
        bibleDb.openDatabase();
        final BookMarkFetchModel markFetchModel = bibleDb.queryVerses("niv_english", book.bookTitleEnglish, chapter, verses);
        bibleDb.closeDatabase();
        if (!markFetchModel.isFound) {
            progressHelper.dismiss();
            MessagePopupHelper.show(context, getSupportFragmentManager(), resources.getString(R.string.invalid_verse_or_verses), MessagePopupHelper.ERROR);
        } else {
            new Handler().postDelayed(() -> {
                openVerseFromSearch(book, chapterSpinnerView, verses);
            }, 500);

        }
    }

    /**
     * Closes the progress message and the search dialog, then opens BibleReader in quick-verse
     * mode. The chapter is read from the spinner again at this point, after the 500 ms wait.
     */
    public void openVerseFromSearch(Book book, Spinner chapterSpinnerView, String verses) {
        progressHelper.dismiss();
        searchDialog.dismiss();
        Intent intent = new Intent(context, BibleReader.class);
        intent.putExtra("isQuickVerse", "yes");
        intent.putExtra("title", book.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleEnglishKey, book.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleTwiKey, book.bookTitleFrench);
        intent.putExtra(Constants.bookChapterKey, chapterSpinnerView.getSelectedItemPosition() + 1);
        intent.putExtra("verses", verses);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_voice) {
            // Looks for any activity that handles speech recognition before launching. When there
            // is none, or when the launch still fails, the unsupported-voice popup shows. The
            // result returns to onActivityResult under request code 1.
            PackageManager pm = getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            boolean isIntentSafe = activities.size() > 0;
            if (isIntentSafe) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                // Configure start activity intent for speech recognition
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, resources.getString(R.string.search_by_speaking));
                final int speechRequestCode = 1;
                try {
                    startActivityForResult(intent, speechRequestCode);
                } catch (ActivityNotFoundException e) {
                    MessagePopupHelper.show(this, getSupportFragmentManager(), resources.getString(R.string.phone_voice_unsupported), MessagePopupHelper.ERROR);
                }
            } else {
                MessagePopupHelper.show(this, getSupportFragmentManager(), resources.getString(R.string.phone_voice_unsupported), MessagePopupHelper.ERROR);
            }
        }
        // Every item, the voice item included, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoad(NativeAd ad) {
        // Keeps the newest ad so onDestroy and the timer can destroy it, and starts the 70-second
        // cycle again from this load.
        this.nativeAd = ad;
        this.startAdTimer();
    }

    /**
     * Starts a 70,000 ms (70 second) countdown with 1 second ticks that are ignored. When it
     * finishes, the current ad is destroyed and, if still active, a new one is requested. Its
     * onLoad then starts the next cycle. The timer is not created while the activity is inactive,
     * and a timer still running is cancelled first, so only one runs.
     */
    public final void startAdTimer() {
        if(this.isActive) {
            if (this.adTimer != null) this.adTimer.cancel();
            this.adTimer = new CountDownTimer(70000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    // The old timer is cleared before the reload, since onLoad for the new ad
                    // creates the next one.
                    if (isActive) {
                        MainActivity.this.adTimer.cancel();
                        MainActivity.this.adTimer = null;
                        AppUtils.loadNativeAd1(MainActivity.this, templateAdLayout, null, null, Constants.isDarkModeEnabled, false, MainActivity.this, BibleReader.class);
                    }
                }
            }.start();
        }
    }

    /**
     * Slides the card in over 500 ms and fills it with shortened text. A title longer than 30
     * characters keeps its first 30 plus "...", so a 45-character title shows as 33 characters;
     * descriptions are cut at 40 in the same way. Both are rendered with Html.fromHtml.
     */
    public void showNotification(final DatabaseHelper.NotificationHolder holder) {
            notificationContainer.setVisibility(View.VISIBLE);
            notificationContainer.animate().alpha(1).setDuration(500).translationX(0);
            TextView title = findViewById(R.id.notification_title);
            int titleLength = 30;
            int descLength = 40;
            String shortTitle = (holder.notification.title.length() > titleLength) ? holder.notification.title.substring(0, titleLength) + "..." : holder.notification.title;
            String shortDescription = (holder.notification.description.length() > descLength) ? holder.notification.description.substring(0, descLength) + "..." : holder.notification.description;
            title.setText(Html.fromHtml(shortTitle));
            TextView desc = findViewById(R.id.short_description);
            desc.setText(Html.fromHtml(shortDescription));
    }

    /**
     * Hides the card and marks every row in app_notifications as viewed, not only the one shown,
     * so no older unviewed notification is offered on the next start.
     */
    public void dismissNotification(final View v) {
        notificationContainer.setVisibility(View.GONE);
        this.database.execSQL("UPDATE app_notifications SET viewed=1");
    }

    /**
     * Serves fragments and titles from two lists that callers fill in pairs. getItem and
     * getPageTitle use the same position, so every fragment needs a title at the same index.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mTitles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

    /**
     * Switches the shared book adapter between the Old and New Testament arrays and refreshes the
     * spinner; any other id only refreshes it. The chapter adapter is not changed here.
     */
    public class TestamentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.oldTestament:
                    bookSpinnerAdapter.books = Constants.oldBooks;
                    break;
                case R.id.newTestament:
                    bookSpinnerAdapter.books = Constants.newBooks;
                    break;
            }
            bookSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the dark status-bar colour on Lollipop and later, which requires the
     * system-bar-background flag and the translucent flag cleared. It also gives the toolbar and
     * tabs the toolbarLight colour, so it needs toolbar and tabLayout set by onCreate.
     */
    public final void applyDarkStatusBar(){
        Constants.isNight();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
        }

        toolbar.setBackgroundColor(this.getResources().getColor(R.color.toolbarLight));
        tabLayout.setBackgroundColor(this.getResources().getColor(R.color.toolbarLight));
    }

    /**
     * Fills the winner card only when a QuizWinner is stored; otherwise the card is left
     * unchanged. A tap opens WinnerDetailsActivity with the winner in the "winner" extra. The
     * picture loads through Glide as a bitmap, with the student drawable as placeholder and on
     * error.
     */
    public final void showWinner() {
        if (this.prefs.getQuizWinner() != null) {
            final QuizWinner winner = this.prefs.getQuizWinner();
            winnerLayout.setVisibility(View.VISIBLE);
            winnerMessage.setText(winner.message);
            winnerTitle.setText(winner.title);
            winnerLayout.setOnClickListener(view -> {
                Intent intent = new Intent(MainActivity.this, WinnerDetailsActivity.class);
                intent.putExtra("winner", winner);
                startActivity(intent);
            });
            RequestBuilder<Bitmap> requestBuilder = Glide.with(MainActivity.this)
                    .asBitmap()
                    .error(R.drawable.student)
                    .placeholder(R.drawable.student);

            // String.valueOf turns a null imageUrl into "null" instead of throwing here.
            requestBuilder.load(Uri.parse(String.valueOf(winner.imageUrl)));
            requestBuilder.into(winnerPicture);

        }
    }

    /**
     * Acts only when no user is stored: it shows or hides sync_content and makes sync_button open
     * the notes sync dialog. When a user exists, nothing changes.
     */
    public void setSyncButtonVisible(boolean show){
        if(this.prefs.getUser() == null){
            if(this.prefs.getUser() == null) {
                if(show) {
                    findViewById(R.id.sync_content).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.sync_content).setVisibility(View.GONE);
                }
                findViewById(R.id.sync_button).setOnClickListener(view -> {
                    NotesLists.showSyncDialog(MainActivity.this);
                });
            }
        }
    }
}
