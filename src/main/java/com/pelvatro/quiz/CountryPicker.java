/*
 * Fetches a country list from the backend with a Volley POST while a loading dialog shows, lists
 * it in a recycler view and narrows that list as the user types. The response fills two lists:
 * allCountries, the full set that filtering reads from, and displayedCountries, which the adapter
 * shows and the text watcher rewrites in place.
 */
package com.pelvatro.quiz;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.superenglishandfrenchbible.R;

import common.utils.AppUtils;

import app.adapters.CountriesAdapter;
import app.data.ui.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/* Lets the user pick a country from a searchable list */
public class CountryPicker extends BaseView implements CountriesAdapter.OnCountrySelected,
        TextWatcher {

    // Define member variables
    public EditText searchField;
    public RecyclerView countriesRecyclerView;
    public List<Country > allCountries, displayedCountries;
    public CountriesAdapter adapter;
    /**
     * Stays empty when the intent carries no "from" extra.
     */
    public String source = "";
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_picker_layout);
        setStatus();

        this.loadingDialog = new LoadingDialog(this);
        this.searchField = findViewById(R.id.search_country);
        this.searchField.addTextChangedListener(this);
        this.countriesRecyclerView = findViewById(R.id.countries_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.countriesRecyclerView.setLayoutManager(linearLayoutManager);
        this.countriesRecyclerView.hasFixedSize();

        Bundle extras = this.getIntent().getExtras();

        // Reads the "from" extra only when the intent has extras and that key is present.
        if (extras != null && extras.containsKey("from")) {
            this.source = extras.getString("from");
        }

        // The dialog is dismissed in both the success and the error path, so it never stays open
        // once the request ends.
        this.loadingDialog.showMessage("Loading countries....");

        // Download the countries
        RequestQueue requestQueue = AppUtils.getRequestQueue(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "countriesprocessor@getCountries");

            JSONObject dataObject = new JSONObject();
            dataObject.put("ApiKey", "YOUR_API_KEY");

            jsonObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the app.server.url system property when it is set and falls back to the built-in
        // address otherwise.
        String url = System.getProperty("app.server.url", "https://www.backend.example/api/");
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, object -> {
            loadingDialog.dismiss();
            // The response is parsed twice so that clearing and refilling displayedCountries
            // during a search never empties allCountries, which every later search copies from.
            allCountries = AppUtils.parseCountries(object);
            displayedCountries = AppUtils.parseCountries(object);
            adapter = new CountriesAdapter(this, displayedCountries, this);
            countriesRecyclerView.setAdapter(adapter);
        }, this::onCountriesError);
        // Each attempt waits up to 30000 ms before Volley retries with its default retry count and
        // backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    public void onCountriesError(VolleyError requestError) {
        // On failure nothing is shown to the user, and the list stays empty.
        this.loadingDialog.dismiss();
    }

    @Override
    public void afterTextChanged(Editable editable) { }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Until the response arrives both lists are null, so typing before then does nothing.
        if(displayedCountries == null || allCountries == null) {
            return;
        }
        // Filtering is a trimmed, case-insensitive substring match against allCountries, so "gha"
        // keeps "Ghana" and an empty query restores every country.
        displayedCountries.clear();
        for(Country country: allCountries) {
            if(country.name.toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                displayedCountries.add(country);
            }
        }

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Reapplies the app's language each time the screen comes back to the foreground.
        super.onResume();
        AppUtils.setLanguageForApp(this);
    }
}
