/*
 * Card that shows four answer options for a quiz question, lets the user pick one, and can later
 * reveal the correct option. initializeAnswerOptions inflates the options layout, tags each letter
 * view with its Answer, and routes clicks on the four option containers to onClick. onClick
 * highlights the chosen letter and stores its Answer. freeze and unfreeze gate onClick, reset and
 * resetAnswer clear the stored choice, and showAnswer highlights letters by each answer's correct
 * flag. clear removes the inflated content on a later pass of the message queue.
 */
package com.pelvatro.quiz.components.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.pelvatro.quiz.models.Answer;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.List;

public class AnswersBoard extends CardView implements View.OnClickListener {

    /**
     * Letter views for options A to D; each carries its Answer as a tag, and they stay null until
     * initializeAnswerOptions runs with at least four answers.
     */
    public TextView a, b, c, d;
    public Context context;
    /**
     * The option the user last picked; null before any pick and after reset or resetAnswer.
     */
    public Answer answer;
    public List<Answer> answers;
    /**
     * While true, onClick ignores taps, so the picked answer and the highlights stay as they are.
     */
    public boolean freeze = false;

    /**
     * The removal is posted to the current thread's queue, so the views are still attached when
     * this call returns.
     */
    public void clear() {
        new Handler().post(() -> {
            removeAllViews();
        });
    }


    public void freeze() {
        freeze = true;
    }

    public Answer getAnswer() {
        return answer;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * A list with fewer than four answers leaves only the transparent background, and the answers
     * field keeps its previous value. Positions 0 to 3 map to A to D, and any answers past the
     * fourth are stored but not shown. Each call adds another inflated layout without removing the
     * earlier one.
     */
    public void initializeAnswerOptions(List<Answer> answers) {
        setCardBackgroundColor(context.getResources().getColor(R.color.transparent));
        if (answers.size() < 4) {
            return;
        }

        this.answers = answers;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(3);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.answer_options_layout, null, true);

        TextView answerOptionA = view.findViewById(R.id.answer_option_a);
        TextView answerOptionB = view.findViewById(R.id.answer_option_b);
        TextView answerOptionC = view.findViewById(R.id.answer_option_c);
        TextView answerOptionD = view.findViewById(R.id.answer_option_d);
        a = view.findViewById(R.id.answer_at);
        b = view.findViewById(R.id.answer_bt);
        c = view.findViewById(R.id.answer_ct);
        d = view.findViewById(R.id.answer_dt);
        a.setTag(answers.get(0));
        b.setTag(answers.get(1));
        c.setTag(answers.get(2));
        d.setTag(answers.get(3));
        // Answer text is parsed as HTML, so markup in an answer renders as styled text.
        answerOptionA.setText(Html.fromHtml(answers.get(0).text));
        answerOptionB.setText(Html.fromHtml(answers.get(1).text));
        answerOptionC.setText(Html.fromHtml(answers.get(2).text));
        answerOptionD.setText(Html.fromHtml(answers.get(3).text));

        changeShadow(answerOptionA, answerOptionB, answerOptionC, answerOptionD);

        // Clicks land on the option containers, while highlighting goes on the letter views;
        // onClick matches the two by container id.
        view.findViewById(R.id.answer_a).setOnClickListener(this);
        view.findViewById(R.id.answer_b).setOnClickListener(this);
        view.findViewById(R.id.answer_c).setOnClickListener(this);
        view.findViewById(R.id.answer_d).setOnClickListener(this);

        addView(view);
    }

    public AnswersBoard(Context context) {
        super(context);
        this.context = context;
    }

    public AnswersBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AnswersBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public boolean isFrozen() {
        return freeze;
    }

    /**
     * Each case highlights one letter with the drawable, clears the other three, and stores that
     * letter's tagged Answer. Tapping another option replaces the previous choice, and ids other
     * than the four containers change nothing.
     */
    @Override
    public void onClick(View view) {
        if (freeze) {
            return;
        }

        // highlight the picked option and remember its answer
        switch (view.getId()) {
            case R.id.answer_a:
                a.setBackgroundResource(R.drawable.answers_alphabet_background);
                b.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                c.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                d.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                answer = (Answer) a.getTag();
                break;
            case R.id.answer_b:
                b.setBackgroundResource(R.drawable.answers_alphabet_background);
                a.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                c.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                d.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                answer = (Answer) b.getTag();
                break;
            case R.id.answer_c:
                c.setBackgroundResource(R.drawable.answers_alphabet_background);
                a.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                b.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                d.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                answer = (Answer) c.getTag();
                break;
            case R.id.answer_d:
                d.setBackgroundResource(R.drawable.answers_alphabet_background);
                a.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                b.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                c.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                answer = (Answer) d.getTag();
                break;
        }
    }

    /**
     * Clears only the stored choice, leaving the highlights in place, and returns this for
     * chaining; resetAnswer below does the same without a return value.
     */
    public AnswersBoard reset() {
        answer = null;
        return this;
    }

    public void resetAnswer() {
        answer = null;
    }


    /**
     * Sets the shadow color and depth of the text you pass in.
     */
    private void changeShadow(TextView... textViews) {
        // A radius of 1 with a (-2, -2) offset draws a black shadow above and to the left of each
        // glyph.
        for (TextView textView : textViews) {
            textView.setShadowLayer(1, -2, -2, Color.BLACK);
        }
    }

    /**
     * Walks the answers in order, highlighting letter i when answer i is correct and clearing it
     * otherwise. Example: with flags [false, true, false, false], only b gets the background. If
     * several answers are correct, all of them are highlighted. An exception for one item, such as
     * a null letter view before initialization, is printed and the loop moves on.
     */
    public void showAnswer() {
        TextView[] answerViews = new TextView[4];
        answerViews[0] = a;
        answerViews[1] = b;
        answerViews[2] = c;
        answerViews[3] = d;
        int index = 0;
        if (getAnswers() == null) {
            return;
        }
        for (Answer answer : getAnswers()) {
            try {
                if (answer.correct) {
                    answerViews[index].setBackgroundResource(R.drawable.answers_alphabet_background);
                } else {
                    answerViews[index].setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning once index reaches 3 keeps the loop from indexing past the four letter
            // views when the list holds more than four answers.
            if (index >= 3) {
                return;
            }
            index++;
        }
    }

    public void unfreeze() {
        freeze = false;
    }

    /**
     * Assigns an answer object to this answer board.
     */
    private void setAnswer(Answer answer) {
        this.answer = answer;
    }
}
