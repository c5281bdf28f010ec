/*
 * Container that builds the view for one quiz question and reports the question's time limit once
 * the view is added. initializeQuestionBoard stores the question and picks a view by comparing its
 * points field against CardStyle values. Only a text-only match adds a child and fires the
 * listener. clear removes the drawn views, and resetQuestion drops the stored question.
 */
package com.pelvatro.quiz.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelvatro.quiz.models.Question;

import app.cards.CardStyle;

public class QuestionBoard extends LinearLayout {
    public Context context;
    public Question question;
    /**
     * Receives the time limit after a text-only question view is added; it may be null, in which
     * case no callback is made.
     */
    public OnQuestionSetUpFinishListener onQuestionSetUpFinishListener;

    public interface OnQuestionSetUpFinishListener {
        void onSetUp(int timer);
    }

    public void clear() {
        removeAllViews();
    }

    public OnQuestionSetUpFinishListener getOnQuestionSetUpFinishListener() {
        return onQuestionSetUpFinishListener;
    }

    public Question getQuestion() {
        return question;
    }

    /**
     * Code for initializing the questions boards
     */
    public void initializeQuestionBoard(Question question) {
        // The question is stored before any check, so getQuestion returns it even when nothing is
        // drawn. Views are not removed here, so call clear first to avoid stacking two questions;
        // points must be non-null.
        this.question = question;

        // get the view params
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // determine the question view to draw. Based on the points of the question
        if (question.points.equals(CardStyle.TEXT_ONLY.value)) {
            TextOnlyAnswer textOnlyAnswer = new TextOnlyAnswer(context);
            textOnlyAnswer.setLayoutParams(linearLayoutParams);
            textOnlyAnswer.initializeQuestion(question);
            addView(textOnlyAnswer);

            // callback
            if (onQuestionSetUpFinishListener != null) {
                // Called in the same pass as addView, so the new view is attached but may not be
                // measured yet.
                onQuestionSetUpFinishListener.onSetUp(question.timeLimit);
            }
        } else if (question.points.equals(CardStyle.WITH_ONE_IMAGE.value)) {
        } else if (question.points.equals(CardStyle.WITH_IMAGE_AND_FOOTER.value)) {
        }
    }

    public QuestionBoard(Context context) {
        super(context);
        this.context = context;
    }

    public QuestionBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public QuestionBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public QuestionBoard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Drops only the stored question; drawn views remain until clear is called.
     */
    public void resetQuestion() {
        question = null;
    }

    /**
     * Returns this for chaining; set it before initializeQuestionBoard, or the setup callback is
     * missed.
     */
    public QuestionBoard setOnQuestionSetUpFinishListener(OnQuestionSetUpFinishListener onQuestionSetUpFinishListener) {
        this.onQuestionSetUpFinishListener = onQuestionSetUpFinishListener;
        return this;
    }
}
