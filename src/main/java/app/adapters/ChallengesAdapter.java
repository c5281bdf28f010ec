/*
 * Shows a list of Challenge objects in a RecyclerView, with one ChallengeView per item.
 * onCreateViewHolder builds each row in code as a full-width ChallengeView and wraps it in a
 * ChallengeHolder. onBindViewHolder hands the challenge at the holder's position, with the shared
 * selection listener, to that view's setUpChallenge. The adapter keeps the caller's list
 * reference, so a caller that changes the list must notify the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.quiz.components.ChallengesRecyclerView;
import com.pelvatro.quiz.components.views.ChallengeView;
import com.pelvatro.quiz.models.Challenge;

import java.util.List;

public class ChallengesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Challenge> challenges;
    public ChallengesRecyclerView.OnChallengeSelected listener;

    public ChallengesAdapter(Context context, List<Challenge> challenges, ChallengesRecyclerView.OnChallengeSelected listener) {
        this.context = context;
        this.challenges = challenges;
        this.listener = listener;
    }

    public class ChallengeHolder extends RecyclerView.ViewHolder {
        public ChallengeView challengeView;

        public ChallengeHolder(View viewRow) {
            super(viewRow);
            // The cast holds because onCreateViewHolder only ever passes ChallengeView instances
            // here.
            this.challengeView = (ChallengeView) viewRow;
        }
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Reads the holder's current adapter position in place of the passed index before looking
        // up the challenge.
        i = holder.getAdapterPosition();
        Challenge challenge = challenges.get(i);

        ChallengeHolder mHolder = (ChallengeHolder) holder;
        mHolder.challengeView.setUpChallenge(challenge, listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LinearLayout convertView = new ChallengeView(context);

        // The row is created without a parent, so width (match parent) and height (wrap content)
        // are set here.
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ChallengeHolder(convertView);
    }

    @Override
    public long getItemId(int i) {
        // Each item's id is its position.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return i;
    }
}
