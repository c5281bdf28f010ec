/*
 * Lists User objects as opponents in a RecyclerView, with each row an Opponent view built in code.
 * Each row is full width, with a small top margin. Binding fills the row through
 * initializeOpponent and may attach a click handler that reports that User to the listener. The
 * list is the caller's own reference, so changes to it need an adapter notification.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.quiz.components.views.Opponent;
import com.pelvatro.quiz.models.User;

import java.util.List;

public class OpponentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<User> opponents;
    public Opponents.OpponentClickListener listener;

    public OpponentsAdapter(Context context, List<User> opponents, Opponents.OpponentClickListener listener) {
        this.context = context;
        this.opponents = opponents;
        this.listener = listener;
    }

    public class OpponentHolder extends RecyclerView.ViewHolder {
        public Opponent opponent;

        public OpponentHolder(View viewRow) {
            super(viewRow);
            // The cast holds because onCreateViewHolder only creates Opponent views.
            this.opponent = (Opponent) viewRow;
        }
    }

    @Override
    public int getItemCount() {
        return opponents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Uses the holder's current adapter position instead of the passed index.
        i = holder.getAdapterPosition();

        OpponentHolder mHolder = (OpponentHolder) holder;
        User user = opponents.get(i);
        mHolder.opponent.initializeOpponent(user);
        // With a null listener no click handler is set, so the rows can only be viewed.
        if (listener != null) {
            mHolder.opponent.setOnClickListener(view -> {
                listener.onOpponentClicked(user);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Assigning to LinearLayout compiles only because Opponent extends it.
        LinearLayout convertView = new Opponent(context);

        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // The value 5 is in pixels, not dp, so the gap looks smaller on denser screens.
        layoutParams.topMargin = 5;
        convertView.setLayoutParams(layoutParams);
        return new OpponentHolder(convertView);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Every position is its own view type, so a holder is only recycled for that position.
        return i;
    }
}
