package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.pelvatro.BibleReader;
import com.pelvatro.NotificationsActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.CorrectAnswer;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.superenglishandfrenchbible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import common.utils.AppUtils;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Shows the correct answers to the questions asked in a challenge */
public class CorrectAnswersActivity extends BaseView implements ApiCallback
{
    // Member Variables
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public Challenge challenge;
    public Resources resources;
    public AnswerAdapter adapter;
    public NativeAd nativeAd;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.correct_answers_activity_layout);
        setSupportActionBar(findViewById(R.id.head_on_toolbar));

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
        setStatus();

        resources = getResources();
        this.recyclerView = this.findViewById(R.id.correct_answers);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.hasFixedSize();

        this.swipeRefresh = this.findViewById(R.id.swipe);

        this.swipeRefresh.setColorSchemeColors(resources.getColor(R.color.colorPrimaryLight),
                resources.getColor(R.color.book_9),
                resources.getColor(R.color.confirmYesButtonColor));

        // Pulling to refresh empties the current list before asking again, and does nothing until
        // a challenge has arrived with the intent.
        this.swipeRefresh.setOnRefreshListener(() -> {
            if (this.challenge != null) {
                if (this.adapter != null) {
                    adapter.clearAnswers();
                }
                this.requestCorrectAnswers(this.challenge);
            }
        });

        // Check for a challenge passed with the intent
        Bundle extras = this.getIntent().getExtras();

        if (extras != null && extras.containsKey("challenge_uid")) {
            // The same parcelable is read again for the request below, so the field and the
            // request both hold the challenge passed in under "challenge_uid".
            this.challenge = extras.getParcelable("challenge_uid");
            // Request the correct answers for the challenge
            this.requestCorrectAnswers(extras.getParcelable("challenge_uid"));
        }
    }

    /* Requests the correct answers associated with a challenge */
    public void requestCorrectAnswers(Challenge challenge) {
        // The spinner stays on until onSuccess or onFailure turns it off; if the request is never
        // sent, it keeps spinning.
        this.swipeRefresh.setRefreshing(true);

        // Create a JSON object to hold the request
        JSONObject jsonObject = new JSONObject();

        // A JSONException here is only logged, so the request still goes out with whatever fields
        // were put before the failure.
        try {
            jsonObject.put("action", "challenge@getCorrectAnswers");

            // Create a JSON object to hold the UIDs of the challenge & its participants
            JSONObject dataObject = new JSONObject();
            dataObject.put("challenge_uid", challenge.uid);
            // The request carries the current user as well as both participants, so getUser() must
            // return a user before this runs.
            dataObject.put("user_uid", AppPreferences.getInstance().getUser().uid);
            dataObject.put("challenger_uid", challenge.challengerUid);
            dataObject.put("opponent_uid", challenge.opponentUid);
            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.sendRequest(jsonObject, this);
    }

    /* Parses the raw JSON containing the correct answers to questions asked in a challenge */
    public final List<CorrectAnswer> parseCorrectAnswers(JSONObject data) throws JSONException {

        // Let's store the answers in a list
        List<CorrectAnswer> answers = new ArrayList<>();

        // Loop through and create objects for each correct answer entry
        for (int counter = 0; counter < data.getJSONArray("data").length(); counter++) {
            // Type 1 marks a question row and type 2 an ad row; getItemViewType and
            // onCreateViewHolder branch on these values.
            CorrectAnswer newQuestion = new CorrectAnswer();

            // Extract the question matching the number
            JSONObject questionObject =  data.getJSONArray("data").getJSONObject(counter);

            // Query the question, the correct answer & reference
            newQuestion.question = questionObject.getString("question");
            newQuestion.answer = questionObject.getString("answer");
            newQuestion.book = questionObject.getString("reference_book");
            newQuestion.ref = questionObject.getString("question_reference");

            // Store the possible answers
            newQuestion.possibleAnswers = questionObject.getJSONArray("possible_answers");
            // Question numbers start at 1 and count only questions, so ad rows never shift the
            // numbering shown to the user.
            newQuestion.questionNumber = counter + 1;
            newQuestion.type = 1;

            // Capture the results
            newQuestion.myAnswer = data.getJSONArray("myanswers").getJSONObject(counter).getBoolean("result");
            newQuestion.opponentAnswer = data.getJSONArray("opponentanswers").getJSONObject(counter).getBoolean("result");

            // Add to list of answers
            answers.add(newQuestion);

            // Insert a native ad row after the second and the eighth question
            if (counter == 1 || counter == 7) {
                CorrectAnswer nativeCorrectAnswer = new CorrectAnswer();
                nativeCorrectAnswer.type = 2;
                answers.add(nativeCorrectAnswer);
            }

            // Only the first ten questions are shown
            if (counter == 9) {
                break;
            }
        }

        return answers;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The refresh spinner is stopped before parsing, so a parse failure leaves the earlier or
        // cleared list with no spinner.
        this.swipeRefresh.setRefreshing(false);
        try {
            // A new adapter replaces the old one on every successful response, which is why
            // clearAnswers only needs to empty the list of the current adapter.
            adapter = new AnswerAdapter(this, this.parseCorrectAnswers(response));
            this.recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        this.swipeRefresh.setRefreshing(false);
    }

    // Defines an adapter that is used to hold the correct answers to questions in a challenge in the recycler view
    public class AnswerAdapter extends RecyclerView.Adapter implements OnNativeAdLoaded {

        public Activity activity;
        public List<CorrectAnswer> answers;

        public AnswerAdapter(Activity activity, List<CorrectAnswer> answers) {
            this.activity = activity;
            this.answers = answers;
        }

        /* Defines a container for {@link CorrectAnswer} data object */
        public class AnswerViewHolder extends RecyclerView.ViewHolder {
            public TextView questionText, answerText, opponentLabel, referenceText;
            public ImageView myAnswerIcon, opponentAnswerIcon;
            public LinearLayout shareButton;
            public FrameLayout nativeAdContainer;

            public AnswerViewHolder(View view) {
                super(view);

                // Ad rows are a bare FrameLayout with none of these ids, so on those rows the
                // fields stay null; only question rows may use them.
                try {
                    questionText = view.findViewById(R.id.question);
                    answerText = view.findViewById(R.id.correct_answers);
                    myAnswerIcon = view.findViewById(R.id.my_imageview);
                    opponentAnswerIcon = view.findViewById(R.id.opponent_imageview);
                    opponentLabel = view.findViewById(R.id.opponent);
                    shareButton = view.findViewById(R.id.btn_share);
                    referenceText = view.findViewById(R.id.reference);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                try {
                    // Question rows get this field too, but only ad rows use it, and only when
                    // their root is a FrameLayout.
                    nativeAdContainer = ((FrameLayout) view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /*Clears the answers from the adapter
        *
        * This method is used when the user refreshes the list*/
        public void clearAnswers(){
            // A new empty list is assigned instead of clearing the old one, so the list passed to
            // the constructor is left unchanged.
            this.answers = new ArrayList<>();
            this.notifyDataSetChanged();
        }

        /* Allows a user to share a question of the challenge on other platforms
         *
         * This method generates a formatted text of the question & passes it to an intent
         * @param answer The answer whose question & possible answers are shared
         * @param view The calling view
         */
        public void shareAnswer(CorrectAnswer answer, View view) {
            String shareableAnswer;
            // Only four letters are available, so a question with more than four possible answers
            // throws ArrayIndexOutOfBoundsException, which shows the "code: 2" message.
            String[] letters = new String[]{ "A", "B", "C", "D" };

            try {
                JSONArray jsonArray = answer.possibleAnswers;
                StringBuilder answersBuilder = new StringBuilder();

                // Create the greeting line
                answersBuilder.append("Hello! Answer this Bible Quiz Challenge I answered " +
                        "in Super Bible App.\n\n");

                // Create the question line
                answersBuilder.append("*").append(answer.question).append("*").append("\n\n");

                // Attach possible answers
                for (int counter = 0; counter < jsonArray.length(); counter++) {

                    answersBuilder.append("( *").append(letters[counter])
                            .append("* ) ")
                            .append(jsonArray.getJSONObject(counter).getString("text")).append("\n\n");
                }

                // Pass to method share text
                shareableAnswer = answersBuilder.toString();
                this.shareText(shareableAnswer);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(CorrectAnswersActivity.this,
                        resources.getString(R.string.error_has_occurred) + ". code: 1");
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                AppUtils.showToast(CorrectAnswersActivity.this,
                        resources.getString(R.string.error_has_occurred) + ". code: 2");

            }
        }

        /* Opens the Bible reference of an answer in the Bible Reader
         *
         * This method looks up the book in the list of books in
         * {@link Constants} and passes the book, chapter & verses
         * with an intent to the Bible Reader activity.
         * @param bookTitle The book that the user wants to read
         * @param chapter The chapter in the book that the user wants to read
         * @param verses The verses in the chapter that the user wants to highlight
         * @param view The calling view
         */
        public void openReference(String bookTitle, int chapter, String verses, View view) {
            Book bookObject = null;
            try {
                // The first book whose English title contains the given title wins, so the order
                // of Constants.allBooks decides between titles that overlap; if none matches,
                // nothing opens.
                for (Book book : Constants.allBooks) {
                    if (book.bookTitleEnglish.contains(bookTitle)) {
                        bookObject = book;
                        break;
                    }
                }

                if (bookObject != null) {
                    this.openBibleReader(bookObject, chapter, verses);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /* Launches the Bible Reader activity for a user to read the scripture the user
         * might have taken interest in
         */
        public final void openBibleReader(Book book, int chapter, String verses) {
            Intent i = new Intent(CorrectAnswersActivity.this, BibleReader.class);
            i.putExtra(Constants.bookTitleEnglishKey, book.bookTitleEnglish);
            i.putExtra(Constants.bookTitleTwiKey, book.bookTitleFrench);
            i.putExtra(Constants.bookChapterKey, chapter);
            i.putExtra(Constants.numberOfChaptersKey, book.numberOfChapters);
            i.putExtra("isQuickVerse", "yes");
            i.putExtra("verses", String.valueOf(verses));
            CorrectAnswersActivity.this.startActivity(i);
        }

        /*Shares a string to other apps installed in the user's device */
        public final void shareText(String sharableContent) {
            try {
                //Create an intent to share a string
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Bible Quiz Challenge");

                String footerText = "You can also join the Bible Quiz Challenge by downloading " +
                        "Super Bible App below. \n\n https://play.google.com/store/apps/details?id=com.example.bibleapp\n\n";
                sharableContent = sharableContent + "\n\n"; // Allow text to extend to another line
                String answerFooter = sharableContent + footerText; // Append footer text to message
                shareIntent.putExtra(Intent.EXTRA_TEXT, answerFooter);
                CorrectAnswersActivity.this.startActivity(Intent.createChooser(shareIntent, "Choose App To Share"));
            } catch (Exception ignored) {}
        }

        @Override
        public int getItemViewType(int position) {
            // Ad rows return 2 and question rows 1, and onCreateViewHolder builds a matching view
            // for each.
            return this.answers.get(position).type;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            if (this.answers != null) {
                return this.answers.size();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View singleRow;

            if (viewType == 2) {
                // The ad container is built in code with a 10dp side margin, not inflated, so it
                // has no child views of its own.
                singleRow = new FrameLayout(activity);
                int margin = MyApplication.dpToPx(10, activity);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = margin;
                layoutParams.leftMargin = margin;
                singleRow.setLayoutParams(layoutParams);
            } else {
                singleRow = inflater.inflate(R.layout.correct_answer_single_row, parent, false);
            }

            return new AnswerViewHolder(singleRow);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AnswerViewHolder answerHolder = (AnswerViewHolder) holder;

            // Binding looks up the row by adapter position, not by the position argument, so both
            // must point to the same list entry.
            if (this.answers.get(answerHolder.getAdapterPosition()).type == 2) {
                AppUtils.loadNativeAdInRecyclerView(CorrectAnswersActivity.this, this, answerHolder.nativeAdContainer, NotificationsActivity.class);
            } else {
                CorrectAnswer answer = this.answers.get(answerHolder.getAdapterPosition());
                // Row views are recycled, so every view is set again on each bind rather than only
                // when the value differs.
                answerHolder.opponentLabel.setText(resources.getString(R.string.opponent));

                // Sets the question for this single row
                answerHolder.questionText.setText("(" + answer.questionNumber + ")" + " " + answer.question);

                // Sets the correct answer to the question
                answerHolder.answerText.setText(answer.answer);

                // Sets the my answer and opponent's answer icons for whether the users were correct
                if (!answer.myAnswer) {
                    answerHolder.myAnswerIcon.setImageResource(R.drawable.ic_close);
                } else {
                    answerHolder.myAnswerIcon.setImageResource(R.drawable.ic_check);
                }

                if (!answer.opponentAnswer) {
                    answerHolder.opponentAnswerIcon.setImageResource(R.drawable.ic_close);
                } else {
                    answerHolder.opponentAnswerIcon.setImageResource(R.drawable.ic_check);
                }

                answerHolder.shareButton.setOnClickListener(v -> this.shareAnswer(answer, v));

                // Sets the reference text
                try {
                    String bookTitle = answer.book;
                    // The reference is expected as "chapter:verses", for example "3:(16-18)",
                    // which gives chapter 3 and verses "16-18" once the brackets are stripped.
                    // Text without a colon throws ArrayIndexOutOfBoundsException at references[1],
                    // and the reference text is then left as it was.
                    String[] references = answer.ref.split(":");

                    if (bookTitle != null && !bookTitle.equals("") &&
                            answer.ref != null && !references.equals("")) {

                        String verseString = references[1].replace("(", "");
                        verseString = verseString.replace(")", "");
                        int selectedChapter = Integer.parseInt(references[0]);

                        // Extract the first letters of the book to serve as tag
                        String bookTag = bookTitle.split(" ").length > 0 ? bookTitle.substring(0, 3) : bookTitle.substring(0, 2);

                        String verses = verseString;
                        // split("-") always gives at least one element, so the condition is never
                        // true and the verses are shown unchanged, for example "Joh 3:16-18".
                        answerHolder.referenceText.setText(bookTag + " "
                                + selectedChapter + ":" + (verses.split("-").length < 1 && verses.length() > 1 ?
                                verses.substring(1) : verses));

                        answerHolder.referenceText.setOnClickListener(v -> this.openReference(bookTitle, selectedChapter, verses, v));
                        answerHolder.referenceText.setVisibility(View.VISIBLE);
                    } else {
                        answerHolder.referenceText.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLoad(NativeAd nativeAd) {
            // Only the last loaded ad is kept, so onDestroy can destroy only that one.
            CorrectAnswersActivity.this.nativeAd = nativeAd;
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, while the activity is still being torn down.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returning true for every item means no other handler sees menu selections.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguageForApp(this);
    }
}
