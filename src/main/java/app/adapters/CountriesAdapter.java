/*
 * Lists Country entries in a RecyclerView. Each row shows the name, a "code | +callingCode" line
 * and a flag image that Glide loads from the flag URL. Tapping a row starts
 * PhoneNumberRegistrationActivity with the chosen Country under "country_key" and the picker's
 * source under "from". The listener interface has no methods. onCountryClicked casts the listener
 * to CountryPicker and uses it as the intent's context, as the source of the "from" value and as
 * the activity that starts the intent, so it must be a CountryPicker.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvatro.activities.phone_number.PhoneNumberRegistrationActivity;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.superenglishandfrenchbible.R;

import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Country> countries;
    public OnCountrySelected listener;

    public interface OnCountrySelected {
    }

    public CountriesAdapter(Context context, List<Country> countries, OnCountrySelected listener) {
        this.context = context;
        this.countries = countries;
        this.listener = listener;
    }

    public class CountryHolder extends RecyclerView.ViewHolder {
        public TextView countryName, otherInfo;
        public ImageView flag;
        public LinearLayout countryRoot;

        public CountryHolder(View viewRow) {
            super(viewRow);
            this.countryName = viewRow.findViewById(R.id.countryname);
            this.otherInfo = viewRow.findViewById(R.id.other_info);
            this.flag = viewRow.findViewById(R.id.flag);
            this.countryRoot = viewRow.findViewById(R.id.country_root);
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Uses the holder's current adapter position rather than the passed index.
        i = holder.getAdapterPosition();

        CountryHolder mHolder = (CountryHolder) holder;
        final Country country = countries.get(i);
        mHolder.countryName.setText(country.name);
        // For example, code "FR" and calling code 33 give "FR | +33".
        mHolder.otherInfo.setText(country.code + " | +" + country.callingCode);
        // Glide loads the image off the main thread and, when a rebound row reuses the ImageView,
        // replaces any earlier request on that view.
        Glide
                .with(context)
                .load(country.flagUrl)
                .into(mHolder.flag);

        mHolder.countryRoot.setOnClickListener(view -> {
            onCountryClicked(country, view);
        });
    }

    public void onCountryClicked(Country country, View view) {
        // The listener serves as the Context here; any listener that is not a CountryPicker throws
        // ClassCastException on the first tap.
        Intent intent = new Intent((CountryPicker) this.listener, PhoneNumberRegistrationActivity.class);
        // putExtra only accepts the Country because it is Serializable or Parcelable.
        intent.putExtra("country_key", country);
        intent.putExtra("from", ((CountryPicker) listener).source);
        ((CountryPicker) listener).startActivity(intent);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the row correct layout params;
        // RecyclerView adds it itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.countries_single_row, viewGroup, false );
        return new CountryHolder(convertView);
    }

    @Override
    public long getItemId(int i) {
        // The item id equals the position.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // View types are per position, so holders are reused only at the same position.
        return i;
    }
}
