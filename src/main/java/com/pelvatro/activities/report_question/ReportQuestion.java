/*
 * Lets the user report a quiz question. It receives the question and its answer list as
 * Parcelables and shows them with the answer revealed, then posts the typed message in a
 * "questions@reportQuestion" request. Both extras are required together, and the screen closes
 * when either is missing. A ProgressDialog covers the request; a true status shows a confirmation
 * and closes the screen, while any failure shows an error toast and leaves it open.
 */
package com.pelvatro.activities.report_question;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.pelvatro.quiz.components.views.AnswersBoard;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.components.views.QuestionBoard;
import com.pelvatro.quiz.models.Answer;
import com.pelvatro.quiz.models.Question;
import com.pelvatro.superenglishandfrenchbible.R;

import common.utils.AppUtils;

import com.android.volley.VolleyError;
import app.bible.reader.ApiCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportQuestion extends BaseView implements View.OnClickListener, ApiCallback {

    public Question question;

    public ProgressDialog progressDialog;
    public EditText messageInput;
    public List<Answer> answers;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_question);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled( true);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both keys must be present before either is read, so a question without its answers
            // is treated the same as no question.
            if (extras.containsKey("question") && extras.containsKey("answer")) {
                question = extras.getParcelable("question");
                answers = extras.getParcelableArrayList("answer");
            }
        }

        // The return stops onCreate from building the boards from null data.
        if (question == null || answers == null) {
            AppUtils.showToast(this, "");
            finish();
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        QuestionBoard questionBoard = findViewById(R.id.question_board);
        AnswersBoard answersBoard = findViewById(R.id.answers_board);

        questionBoard.initializeQuestionBoard(this.question);
        answersBoard.initializeAnswerOptions(this.answers);
        // Runs after initializeAnswerOptions, so the options already exist when the answer is
        // shown.
        answersBoard.showAnswer();

        messageInput = findViewById(R.id.message);

        findViewById(R.id.send_report).setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.send_report) {
            // The emptiness check uses the trimmed text, but the message is sent untrimmed below.
            if (messageInput.getText().toString().trim().isEmpty()) {
                AppUtils.showToast(this, getResources().getString(R.string.fill_all_forms));
            } else {
                progressDialog.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "questions@reportQuestion");
                    JSONObject data = new JSONObject();
                    data.put("question_uid", question.prompt);
                    data.put("message", messageInput.getText().toString());
                    jsonObject.put("data", data);
                } catch (JSONException e) {
                    // A JSONException is only printed, and the request is still sent with the
                    // fields added so far.
                    e.printStackTrace();
                }

                AppUtils.sendRequest(jsonObject, this);
            }
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressDialog.dismiss();
        // optBoolean gives false when status is missing or not a boolean, so such replies count as
        // failures.
        if (!response.optBoolean("status")) {
            AppUtils.showToast(this, getResources().getString(R.string.error_has_occured));
            return;
        }
        AppUtils.showToast(this, getResources().getString(R.string.feedback_sent_successfully));
        // The screen closes only after a confirmed report; on an error it stays open so the
        // message can be sent again.
        finish();
    }

    @Override
    public void onFailure(VolleyError error) {
        progressDialog.dismiss();
        AppUtils.showToast(this, getResources().getString(R.string.error_has_occured));
    }
}
