/*
 * Lets the user find opponents by name and start a head-on challenge with one. Each search builds
 * a users@searchOpponent payload holding the stored user's uid and, when given, a name, then hands
 * it to the Opponents view to load. The view reports a tapped opponent back through
 * onOpponentClicked, which opens HeadOnActivity with that user and a new Challenge.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserActivity extends BaseView implements Opponents.OpponentClickListener {

    public EditText searchField;
    public Opponents opponentsList;
    public SwipeRefreshLayout refreshLayout;

    public final JSONObject buildSearchRequest(String name) {
        JSONObject request = new JSONObject();
        User user = AppPreferences.getInstance().getUser();

        try {
            request.put("action", "users@searchOpponent");
            JSONObject data = new JSONObject();
            // With no stored user the uid is left out (a null value removes the key), so a search
            // still runs; onCreate skips only the first load then.
            data.put("user_uid", user != null ? user.uid : null);
            // Only a non-blank name is sent, so an empty field runs the same search as the first
            // load.
            if (!(name == null || name.trim().equals(""))) {
                data.put("name", name);
            }

            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student_layout);
        setStatus();

        Toolbar toolbar = findViewById(R.id.search_student_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }

        searchField = findViewById(R.id.search_name);
        opponentsList = findViewById(R.id.student_lists);

        refreshLayout = findViewById(R.id.swipe_to_refresh);

        // Both setters return the Opponents view, which allows the chaining. The view receives the
        // refresh layout along with the click listener.
        opponentsList.setSwipeRefreshLayout(refreshLayout)
                .setOpponentClickListener(this);

        // The field text is trimmed before the payload is built.
        findViewById(R.id.search_button).setOnClickListener((view) -> {
            this.opponentsList
                    .setCustomPayload(buildSearchRequest(searchField.getText().toString().trim()))
                    .initializeOpponents();
        });

        // The automatic first load runs only when a user is stored.
        if (AppPreferences.getInstance().getUser() != null) {
            opponentsList.setCustomPayload(buildSearchRequest(null))
                    .initializeOpponents();
        }
    }

    @Override
    public void onOpponentClicked(User opponent) {
        // The challenge carries only the opponent's uid and name. Both objects travel as intent
        // extras, so they must be Serializable or Parcelable.
        Challenge challenge = new Challenge();
        challenge.opponentUid = opponent.uid;
        challenge.opponentName = opponent.name;

        Intent intent = new Intent(this, HeadOnActivity.class);
        intent.putExtra("opponent_key", opponent);
        intent.putExtra("challenge_key", challenge);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
