/*
 * Lists Church entries in a RecyclerView, with each row inflated from church_single_row and
 * showing the church's address. Each holder finds its text and root layout once, when it is
 * created. Binding then only sets the text and a click handler. Tapping a row passes that Church
 * to returnSelectedChurch on the listener, so the listener has to be a ChurchPickerActivity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.quiz.ChurchPickerActivity;
import com.pelvatro.quiz.models.Church;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.List;

public class ChurchesAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Church> churches;
    public OnChurchSelected listener;

    /**
     * Declares no methods and only types the listener, which the click handler casts to
     * ChurchPickerActivity.
     */
    public interface OnChurchSelected {
    }

    public ChurchesAdapter(Context context, List<Church> churches, OnChurchSelected listener) {
        this.context = context;
        this.churches = churches;
        this.listener = listener;
    }

    public class ChurchHolder extends RecyclerView.ViewHolder {
        public TextView churchName;
        public RelativeLayout churchRoot;

        public ChurchHolder(View viewRow) {
            super(viewRow);
            // The views are looked up once per holder, so binding does not search the row again.
            this.churchName = viewRow.findViewById(R.id.church_name);
            this.churchRoot = viewRow.findViewById(R.id.church_root);
        }
    }

    @Override
    public int getItemCount() {
        return churches.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Takes the holder's current adapter position instead of the passed index.
        i = holder.getAdapterPosition();

        ChurchHolder mHolder = (ChurchHolder) holder;
        final Church church = churches.get(i);
        // The name text view is filled with the church's address field.
        mHolder.churchName.setText(church.address);
        // If the listener is not a ChurchPickerActivity, this cast throws ClassCastException on a
        // tap; a null listener gives a NullPointerException.
        mHolder.churchRoot.setOnClickListener(view -> {
            ((ChurchPickerActivity)listener).returnSelectedChurch(church);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent with attachToRoot false gives the row the parent's layout params without
        // adding it; RecyclerView attaches it later.
        View convertView = inf.inflate(R.layout.church_single_row, viewGroup, false );
        return new ChurchHolder(convertView);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the position.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // One view type per position, so a holder is only recycled for the same position.
        return i;
    }
}
