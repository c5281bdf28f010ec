/*
 * Lists churches from the server and narrows them by the address typed into the search field.
 * onCreate records the caller's request code, shows a loading dialog and sends a getChurches
 * request handled by ChurchPickerCallback. After that, each text change refilters the lists in
 * place. A chosen church goes back to the caller through returnSelectedChurch.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Church;
import com.pelvatro.superenglishandfrenchbible.R;

import common.utils.AppUtils;

import app.quiz.ui.ChurchPickerCallback;
import app.adapters.ChurchesAdapter;
import app.data.ui.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChurchPickerActivity extends BaseView implements TextWatcher,
        ChurchesAdapter.OnChurchSelected {

    public EditText searchEditText;
    public ChurchesAdapter adapter;
    public RecyclerView churchesRecyclerView;

    /**
     * Both lists stay null until they are set, and filtering skips all work while either is null.
     */
    public List<Church> allChurches, filteredChurches;

    public LoadingDialog loadingDialog;

    // The caller's request code is handed back as the result code
    public static int requestCode = -1;

    /**
     * The result code is the stored request code, or -1 when none has ever been passed, and the
     * church travels in the "church" extra.
     */
    public void returnSelectedChurch(Church church) {
        Intent intent = new Intent();
        intent.putExtra("church", church);
        setResult(requestCode, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.churches_list_layout);
        setStatus();

        loadingDialog = new LoadingDialog(this);

        searchEditText = findViewById(R.id.search_country);
        searchEditText.addTextChangedListener(this);

        Bundle extras = getIntent().getExtras();
        // Without a "request_code" extra, the static field keeps the value an earlier launch
        // stored, or -1.
        if (extras != null && extras.containsKey("request_code")) {
            requestCode = extras.getInt("request_code");
        }

        churchesRecyclerView = findViewById(R.id.churches_recyclerview);
        churchesRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        churchesRecyclerView.hasFixedSize();

        loadingDialog.showMessage("Loading churches....");
        JSONObject request = new JSONObject();
        try {
            request.put("action", "churches@getChurches");

            JSONObject data = new JSONObject();
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.sendRequest(request, new ChurchPickerCallback(this));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Matching is a case-insensitive substring test on trimmed text, so the query " ab"
        // matches the address "xAby", and an empty query matches every church. filteredChurches is
        // cleared and refilled in place, then the adapter is told that everything changed.
        if (filteredChurches != null && allChurches != null) {
            filteredChurches.clear();
            for (Church c : allChurches) {
                if(c.address.toLowerCase().trim().contains(s.toString().toLowerCase().trim())) {
                    filteredChurches.add(c);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
