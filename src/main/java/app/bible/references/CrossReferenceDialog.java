/*
 * Builds and shows a popup that lists the cross-references of one verse and shows the referenced
 * verses side by side, one list from the French table and one from the English table. show
 * inflates the popup, fetches the references from BibleDatabase, adds one tappable row per
 * reference and preselects the first. Each row's ReferenceClickListener calls highlightReferences,
 * which restyles the rows and calls loadVerses. The instance fields hold the viewed verse and the
 * selected reference, which sendFeedback later reads to build a feedback request.
 */
package app.bible.references;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bible.data.BibleDatabase;
import app.bible.reader.AppPreferences;
import app.data.ui.PopupDialogFragment;
import app.reader.adapters.VerseAdapter;
import app.reader.adapters.VerseAdapter2;
import common.utils.AppUtils;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossReferenceDialog {


    /**
     * Set in show before the popup is displayed. The close button reads it at click time, so it
     * must point at the current popup.
     */
    public PopupDialogFragment dialog = null;
    /**
     * Verse whose references are shown; sendFeedback reads its book, chapter and verse numbers.
     */
    public BibleTextModel currentVerse;

    /**
     * Book and chapter:verse text of the reference last marked active, starting as empty strings;
     * both are sent with feedback.
     */
    public String selectedBook = "";
    public String selectedChapterVerse = "";
    public CrossReferenceDialog() {
    }

    /**
     * isForeign is passed to the cross-reference query and tells loadVerses which language the
     * reference book title is in. Each call replaces dialog and currentVerse with a new popup and
     * verse.
     */
    public void show(final AppCompatActivity activity,
              final BibleTextModel model, final boolean isForeign) {
        this.currentVerse = model;


        // The lambda passed here wires the popup's view: both buttons, both lists, the title and
        // one row per reference.
        dialog = PopupDialogFragment.newInstance(
                R.layout.bible_reference_popup_layout, (view, bundle) -> {
                    TextView title = view.findViewById(R.id.title);
                    LinearLayout refs = view.findViewById(R.id.refs);
                    final EditText commentView = view.findViewById(R.id.ref_comment);
                    // Sending reads the comment box at click time, together with whichever
                    // reference is selected at that moment.
                    view.findViewById(R.id.send_button).setOnClickListener(v -> {
                        sendFeedback(this, activity, commentView);
                    });
                    final RecyclerView localRecyclerView = view.findViewById(R.id.local_recyclerview);
                    final RecyclerView foreignRecyclerView = view.findViewById(R.id.foreign_recyclerview);
                    LinearLayoutManager localLayoutManager = new LinearLayoutManager(
                            activity, LinearLayoutManager.VERTICAL, false);
                    LinearLayoutManager foreignLayoutManager = new LinearLayoutManager(
                            activity, LinearLayoutManager.VERTICAL, false);
                    view.findViewById(R.id.close_button).setOnClickListener(v -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    });

                    localRecyclerView.setLayoutManager(localLayoutManager);
                    foreignRecyclerView.setLayoutManager(foreignLayoutManager);
                    localRecyclerView.hasFixedSize();
                    foreignRecyclerView.hasFixedSize();
                    // Only the foreign list has a listener, and its scroll deltas are replayed on
                    // the local list. Scrolling the foreign list 40 pixels down moves the local
                    // list 40 down too, but scrolling the local list leaves the foreign one still.
                    foreignRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                        }

                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            localRecyclerView.scrollBy(dx, dy);

                        }
                    });
                    // Title example: book John, chapter 3, verse 16 gives "John 3:16 ~ Refs".
                    title.setText(model.book + " " + model.chapterNumber + ":" + model.verseNumber + " ~ Refs");
                    BibleDatabase repository = BibleDatabase.getInstance(activity);
                    repository.openDatabase();
                    // An empty result adds no rows and loads no verses, so both lists stay empty.
                    final List<CrossReference> references = repository.getCrossReferences(
                            model.book, model.chapterNumber, model.verseNumber, isForeign);
                    List textViewsList = new ArrayList();
                    // Handle passed to every row listener and to loadVerses, which closes it after
                    // querying and reopens it when needed.
                    final BibleDatabase repoToUse = BibleDatabase.getInstance(activity);
                    repoToUse.openDatabase();


                    // position doubles as the index of the row's TextView in textViewsList,
                    // because rows are appended in the same order. highlightReferences relies on
                    // that match.
                    for (int position = 0; position < references.size(); position++) {
                        final CrossReference reference = references.get(position);
                        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // Inflated with a null parent, then attached to refs at the end of each
                        // pass.
                        final View refView = inflater.inflate(R.layout.refs_single_row_layout, null);

                        TextView reference_quotation = refView.findViewById(R.id.reference_quotation);
                        reference_quotation.setText(reference.book + " " + reference.references);
                        // The same list object is handed to every listener and keeps growing
                        // through the loop, so by the time a row is tapped it holds every row's
                        // TextView.
                        textViewsList.add(reference_quotation);
                        reference_quotation.setOnClickListener(
                                new ReferenceClickListener(this,
                                        textViewsList,
                                        reference,
                                        position,
                                        activity,
                                        repoToUse,
                                        model,
                                        isForeign,
                                        localRecyclerView,
                                        foreignRecyclerView));
                        // The first reference starts active: it is recorded as selected, styled as
                        // an active row, and its verses load without a tap.
                        if (position == 0) {
                            selectedBook = reference.book;
                            selectedChapterVerse = reference.references;
                            reference_quotation.setBackgroundResource(R.drawable.reference_active_background);
                            reference_quotation.setTextColor(activity.getApplicationContext()
                                    .getResources().getColor(R.color.colorWhite));
                            loadVerses(activity,
                                    repoToUse,
                                    reference,
                                    model,
                                    isForeign,
                                    localRecyclerView,
                                    foreignRecyclerView);
                        }
                        refs.addView(refView);

                    }


                },
                R.style.DeleteDialogAnimation);
        // Lets the user cancel the popup as well as closing it with the close button.
        dialog.setCancelable(true);

        dialog.show(activity.getSupportFragmentManager(), "dialog");

    }

    /**
     * Marks the reference at the given position as active and loads its verses.
     */
    public void highlightReferences(List textViewsList,
                                    final CrossReference reference,
                                    final int refToDisplayPosition,
                                    final AppCompatActivity activity,
                                    final BibleDatabase repository,
                                    final BibleTextModel model,
                                    final boolean isForeign,
                                    final RecyclerView localList,
                                    final RecyclerView foreignList,
                                    View v) {
        // Every row is restyled on each tap. Only the row at refToDisplayPosition becomes active
        // and triggers loadVerses; every other row reverts to the inactive background and black
        // text. selectedBook and selectedChapterVerse take the tapped reference's values.
        for (int n = 0; n < textViewsList.size(); n++) {
            TextView t = (TextView) textViewsList.get(n);
            selectedBook = reference.book;
            selectedChapterVerse = reference.references;
            if (n == refToDisplayPosition) {
                t.setBackgroundResource(R.drawable.reference_active_background);
                t.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.colorWhite));
                loadVerses(activity, repository, reference, model, isForeign, localList, foreignList);
            } else {
                t.setBackgroundResource(R.drawable.reference_inactive_background);
                t.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Resolves the reference book in both languages, then queries both verse tables with the same
     * chapter and verse text. It then installs fresh adapters with slide-in layout animations on
     * the two lists. A split or parse failure shows a generic error toast and leaves the lists
     * with their previous adapters.
     */
    public final void loadVerses(AppCompatActivity activity,
                            BibleDatabase repository, CrossReference reference,
                            BibleTextModel model,
                            boolean isForeign,
                            RecyclerView localList,
                            RecyclerView foreignList) {
        // Needed because this method closes the database after each load, and the same handle is
        // reused on the next tap.
        if (!repository.isOpen()) {
            repository.openDatabase();
        }
        Resources resources = activity.getResources();
        try {
            List<BibleTextModel> foreignVerses;
            List<BibleTextModel> localVerses;
            String englishBook = "";
            String localBook;
            // With isForeign set, reference.book is taken as the English title and the French
            // title is looked up. Otherwise it is the French title and the English one is looked
            // up.
            if (isForeign) {
                englishBook = reference.book;
                localBook = "";
                // If no book matches the lookup, the exception is caught, localBook stays "" and the
                // query still runs with it.
                try {
                    localBook = BibleDatabase.findBookByEnglishTitle(englishBook).bookTitleFrench;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } else {
                localBook = reference.book;
                try {
                    // If no book matches the lookup, englishBook stays "" and the query still runs with
                    // it.
                    englishBook = BibleDatabase.findBookByFrenchTitle(localBook).bookTitleEnglish;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            // Worked example: "3:16" splits into chapter "3", parsed to the int 3, and verse part
            // "16", passed on as text. "3" with no colon throws ArrayIndexOutOfBoundsException and
            // "x:16" throws NumberFormatException; both land in the catches below.
            String[] refs = reference.references.split(":");
            // The local list reads the niv_french table using localBook, and the foreign list reads
            // niv_english using englishBook.
            localVerses = repository.queryVerses("niv_french", localBook, Integer.parseInt(refs[0]), refs[1]).bibleTextModels;
            foreignVerses = repository.queryVerses("niv_english", englishBook, Integer.parseInt(refs[0]), refs[1]).bibleTextModels;
            // Closed once both queries finish; the next loadVerses call reopens it.
            repository.close();

            //set layout animation
            LayoutAnimationController leftAnim = AnimationUtils.loadLayoutAnimation(activity,
                    R.anim.slide_from_left_animlayout);
            LayoutAnimationController rightAnim = AnimationUtils.loadLayoutAnimation(activity,
                    R.anim.slide_from_right_animlayout);
            localList.setLayoutAnimation(leftAnim);
            foreignList.setLayoutAnimation(rightAnim);

            // Each load builds new adapters rather than updating old ones, so a tap fully replaces
            // the contents of both lists.
            VerseAdapter2 localAdapter = new VerseAdapter2(activity, localVerses);
            VerseAdapter foreignAdapter = new VerseAdapter(activity, foreignVerses);

            //run animation
            localList.setAdapter(localAdapter);
            foreignList.setAdapter(foreignAdapter);

        } catch (NumberFormatException e) {
            AppUtils.showToast(activity.getApplicationContext(), resources.getString(R.string.an_unknown_error));
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            AppUtils.showToast(activity.getApplicationContext(), resources.getString(R.string.an_unknown_error));
            e.printStackTrace();
        }

    }

    /**
     * Static, so the dialog instance is passed in to read the viewed verse and the selected
     * reference.
     */
    public static void sendFeedback(CrossReferenceDialog referenceDialog,
                                     AppCompatActivity activity,
                                     EditText commentView) {
        String comment = commentView.getText().toString().trim();
        Resources resources = activity.getResources();
        // The input is trimmed, so a comment of only spaces counts as empty and no request is
        // sent.
        if (comment.equals("")) {
            AppUtils.showToast(activity.getApplicationContext(),
                    resources.getString(R.string.pls_enter_something));
        } else {
            // Payload shape: an action string plus a data object holding the verse, the selected
            // reference, the user and player ids, and the comment.
            JSONObject jsonObject = new JSONObject();
            User currenUser = AppPreferences.getInstance().getUser();
            try {
                jsonObject.put("action", "biblecrossreferences@saveFeedback");
                JSONObject data = new JSONObject();
                data.put("book", referenceDialog.currentVerse.book);
                data.put("book_chapter", referenceDialog.currentVerse.chapterNumber);
                data.put("book_verse", referenceDialog.currentVerse.verseNumber);
                data.put("reference_book", referenceDialog.selectedBook);
                data.put("reference_chapter_verse", referenceDialog.selectedChapterVerse);
                // Without a stored user, the uid is sent as an empty string.
                data.put("user_uid", currenUser != null ? currenUser.uid : "");
                data.put("player_id", AppUtils.getPlayerId());
                data.put("comment", comment);
                jsonObject.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The callback clears the comment box on success and shows a toast in either case.
            AppUtils.sendRequest(jsonObject, new FeedbackCallback(referenceDialog, commentView, activity, resources));
        }
    }


}
