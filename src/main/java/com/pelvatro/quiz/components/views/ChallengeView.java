/*
 * Renders one challenge row, choosing colors, score text and a status line from the completion
 * flag, the user's side of the challenge, and each side's progress. setUpChallenge inflates a
 * fresh row, fills it, wires taps to the optional listener, and replaces whatever this view held
 * before, so the same view can be rebound by calling it again.
 */
package com.pelvatro.quiz.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.pelvatro.quiz.components.ChallengesRecyclerView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.superenglishandfrenchbible.R;

public class ChallengeView extends LinearLayout {

    public Context context;

    public ChallengeView(Context context) {
        super(context);
        this.context = context;
    }

    public void setUpChallenge(Challenge challenge, ChallengesRecyclerView.OnChallengeSelected onChallengeSelectedListener) {
        Resources res = context.getResources();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.challenge_single_row, null, false);

        // challenge row views
        final TextView challengeMessage = view.findViewById(R.id.message);
        final TextView challengeDate = view.findViewById(R.id.date);
        final LinearLayout root =  view.findViewById(R.id.root);
        final GridLayout resultView = view.findViewById(R.id.result_view);
        final TextView myResult = view.findViewById(R.id.my_result);
        final TextView opponentResult = view.findViewById(R.id.opponent_result);
        final TextView challengeStatus = view.findViewById(R.id.challenge_status);
        final TextView challengeStatusText = view.findViewById(R.id.status_txt);

        // showResult switches between the finished layout, with scores and a won, drawn or lost
        // status, and the in-progress layout, with dashes and a waiting message.
        boolean challengeComplete = challenge.showResult;
        int myScore = 0, opponentScore = 0;
        if (challengeComplete) {
            challengeMessage.setTextColor(res.getColor(R.color.correct_result_message_color));
            challengeDate.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            challengeDate.setTextColor(context.getResources().getColor(R.color.won_color));
            // Scores are stored per role, so they are swapped to put the user's own score first.
            // Example: a challenged user with challengerScore 7 and opponentScore 9 sees 9 as
            // their result and 7 for the other side, and the status reads won.
            if (challenge.isChallenger) {
                myResult.setText(String.valueOf(challenge.challengerScore));
                opponentResult.setText(String.valueOf(challenge.opponentScore));
                myScore = challenge.challengerScore;
                opponentScore = challenge.opponentScore;
            } else {
                myResult.setText(String.valueOf(challenge.opponentScore));
                opponentResult.setText(String.valueOf(challenge.challengerScore));
                myScore = challenge.opponentScore;
                opponentScore = challenge.challengerScore;
            }
            // Equal scores, including 0 to 0, count as a draw.
            if (myScore > opponentScore) {
                challengeStatus.setText(res.getString(R.string.you_won));
                challengeStatus.setTextColor(res.getColor(R.color.won_color));
            } else if (myScore == opponentScore) {
                challengeStatus.setText(res.getString(R.string.drawn));
                challengeStatus.setTextColor(res.getColor(R.color.drawn_color));
            } else {
                challengeStatus.setText(res.getString(R.string.you_loss));
                challengeStatus.setTextColor(res.getColor(R.color.loss_color));
            }
            challengeStatusText.setTextColor(res.getColor(R.color.won_color));
            challengeStatusText.setText("Quiz completed");
        } else {
            resultView.setBackgroundResource(R.drawable.default_button_bg);
            myResult.setText("-");
            opponentResult.setText("-");
            challengeMessage.setTextColor(res.getColor(R.color.black));
            challengeStatus.setText(res.getString(R.string.challenge_in_progress));
            challengeStatus.setTextColor(res.getColor(R.color.grey));
            root.setBackgroundResource(R.drawable.challenges_list_background);
            challengeStatusText.setTextColor(res.getColor(R.color.drawn_color2));

            // define challenge or challenged status message
            String statusMessage = null;
            // Viewed from the challenger's side, an opponentProgress of 0 means the challenge is
            // not yet accepted, and a progress of 10 is the completion test for either side. When
            // both values are 10, neither inner branch matches, statusMessage stays null, and the
            // status text is left empty.
            if (challenge.isChallenger) {
                if (challenge.opponentProgress == 0) {
                    statusMessage = "Waiting for opponent to accept challenge";
                } else if (challenge.challengerProgress == 10 || challenge.opponentProgress == 10) {
                    // only the opponent has completed
                    if (challenge.challengerProgress != 10) {
                        statusMessage = "Waiting for you to complete quiz";
                        // only the challenger has completed
                    } else if (challenge.opponentProgress != 10) {
                        statusMessage = "Waiting for opponent to complete quiz";
                    }
                    // none has completed yet
                } else {
                    statusMessage = "Waiting for both to complete";
                }
            } else {
                // Same tests as the challenger branch, but the user is the opponent here, so "you"
                // and "opponent" trade places in the messages, and opponentProgress 0 means the
                // user has not accepted yet.
                if (challenge.opponentProgress == 0) {
                    statusMessage = "Waiting for you to accept challenge";
                } else if (challenge.challengerProgress == 10 || challenge.opponentProgress == 10) {
                    // only the opponent has completed
                    if (challenge.challengerProgress != 10) {
                        statusMessage = "Waiting for opponent to complete quiz";
                        // only the challenger has completed
                    } else if (challenge.opponentProgress != 10) {
                        statusMessage = "Waiting for you to complete quiz";
                    }
                    // none has completed yet
                } else {
                    statusMessage = "Waiting for both to complete";
                }
            }

            challengeStatusText.setText(statusMessage);
        }

        // Taps go on the row's root view; with a null listener, this code makes the row respond to
        // nothing.
        if (onChallengeSelectedListener != null) {
            view.findViewById(R.id.root).setOnClickListener(view1 -> onChallengeSelectedListener.onSelect(challenge));
        }

        // title
        challengeMessage.setText(challenge.message);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin of 10 is in pixels, not dp.
        linearLayoutParams.topMargin = 10;

        // date views
        challengeDate.setText(challenge.challengeDate);

        view.setLayoutParams(linearLayoutParams);

        // Removing the previous row first means rebinding shows only the latest challenge.
        removeAllViews();
        addView(view);
    }
}
