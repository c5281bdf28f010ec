/*
 * Lets the user type the PIN that was sent by SMS, has the server check it, and on a match
 * forwards country, phone number, PIN and an optional user to RegistrationActivity. A
 * Handler-driven countdown starts at 300 seconds in onCreate, shows mm:ss and reveals the resend
 * button when it reaches zero. Pressing resend posts a new PIN request with the activity itself as
 * callback, so the activity's own onSuccess and onFailure handle only that request, restarting the
 * countdown or showing the button again. The handler and remainingSeconds are shared by the
 * countdown and the resend flow, and onDestroy removes pending ticks.
 */
package com.pelvatro.activities.sms_verification;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatro.quiz.RegistrationActivity;
import com.pelvatro.quiz.components.SMSVerificationInputComponent;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import app.bible.reader.ApiCallback;
import app.bible.reader.AppPreferences;
import app.data.ui.LoadingDialog;

import androidx.appcompat.app.AppCompatActivity;

import common.utils.AppUtils;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSVerificationActivity extends AppCompatActivity implements ApiCallback, SMSVerificationInputComponent.OnAllGroupEditTextAllFilledListener, View.OnClickListener {
    public Handler handler = new Handler();
    /**
     * Five minutes in seconds; every timer tick subtracts one.
     */
    public int remainingSeconds = 60 * 5;
    public LoadingDialog progressDialog;
    public String phoneNumber;
    public String pin;
    public Country country;
    public TextView timerView;
    public Button resendButton;
    public User user;
    public TextView titleView;
    public Resources resources;
    public SMSVerificationInputComponent inputComponent;
    public Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sms_verification_layout);
        resources = getResources();
        timerView = findViewById(R.id.timer_tv);
        resendButton = findViewById(R.id.resend_btn);
        resendButton.setOnClickListener(this);
        inputComponent = findViewById(R.id.sms_ver);
        titleView = findViewById(R.id.title);
        nextButton = findViewById(R.id.next_btn);
        nextButton.setEnabled(false);

        AppPreferences prefs = AppPreferences.getInstance();
        Bundle bundle = getIntent().getExtras();
        // Extras are read only when the required keys are present; the user extra is optional.
        if (bundle != null) {
            if (bundle.containsKey("phone_number_key") && bundle.containsKey("country_key") && bundle.containsKey("phone_number_key")) {
                country = bundle.getParcelable("country_key");
                phoneNumber = bundle.getString("phone_number_key");
                pin = bundle.getString("pin_key");
                if (bundle.containsKey("user_rocv_data")) {
                    user = bundle.getParcelable("user_rocv_data");
                }
            }
        }


        // Without a country or phone number neither request can be built, so the screen closes and
        // the return skips the dialog, listener and timer setup.
        if (country == null || phoneNumber == null) {
            finish();
            return;
        }
        progressDialog = new LoadingDialog(this);
        inputComponent.setOnAllGroupEditTextAllFilledListener(this);

        remainingSeconds = 60 * 5;
        // The first tick runs after one second and then reposts itself, so the first text shown is
        // 04:59.
        handler.postDelayed(timerRunnable, 1000);


    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so the runnable cannot update views after the activity is gone.
        handler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onAllFilled(String number) {
        // Only the server knows the PIN it sent by SMS, so it checks the code typed here.
        JSONObject request = new JSONObject();
        try {
            request.put("action", "users@verifyPin");
            JSONObject data = new JSONObject();
            data.put("phone", phoneNumber);
            data.put("pin", number);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This anonymous callback is separate from the activity's onSuccess and onFailure, which
        // serve only the resend request.
        AppUtils.sendRequest(request, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // optBoolean yields false when status is missing, so that case counts as a wrong
                // PIN.
                if (response.optBoolean("status")) {
                    pin = number;

                    Intent intent = new Intent(SMSVerificationActivity.this, RegistrationActivity.class);
                    intent.putExtra("country_key", country);
                    intent.putExtra("phone_number_key", phoneNumber);
                    intent.putExtra("pin_key", pin);
                    if (user != null) {
                        intent.putExtra("user_rocv_data", user);
                    }
                    // Stops the countdown before leaving so it cannot reveal the resend button in
                    // the background, and empties the boxes so returning shows a fresh entry.
                    handler.removeCallbacks(timerRunnable);
                    inputComponent.clearAllValues();
                    startActivity(intent);

                } else {

                    AppUtils.showToast(SMSVerificationActivity.this, resources.getString(R.string.incorrect_pin_entered));

                }
            }

            @Override
            public void onFailure(VolleyError error) {
                AppUtils.showToast(SMSVerificationActivity.this, resources.getString(R.string.error_has_occured));
            }
        });
    }

    @Override
    public void onFailure(VolleyError error) {
        // Resend request failed: the button comes back so the user can try again.
        progressDialog.dismiss();
        resendButton.setVisibility(View.VISIBLE);
        AppUtils.showToast(this, resources.getString(R.string.error_has_occured));
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressDialog.dismiss();

        try {
            if (response.has("status") && response.getBoolean("status")) {
                // The new PIN goes to the phone by SMS only.
                remainingSeconds = 60 * 5;
                // Starts a new one-second tick chain from 300.
                handler.postDelayed(timerRunnable, 1000);

            } else {
                resendButton.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.resend_btn) {
            // Hidden while the request is pending so it cannot be sent twice.
            resendButton.setVisibility(View.GONE);

            progressDialog.showMessage(resources.getString(R.string.sending_sms) + "...");

            JSONObject request = new JSONObject();
            try {
                request.put("action", "users@requestForPin");

                JSONObject data = new JSONObject();
                data.put("phone", phoneNumber);
                // Calling code and country uid come from the Country passed in the extras.
                data.put("calling_code", country.callingCode);
                data.put("country_uid", country.uid);

                request.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passing this routes the response to the activity's onSuccess and onFailure.
            AppUtils.sendRequest(request, this);

        }
    }


    // Counts the resend timer down once per second and shows the resend button when it runs out.
    public Runnable timerRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            remainingSeconds -= 1;
            // The seconds become milliseconds since the epoch and are formatted in UTC, so mm:ss
            // shows minutes and seconds with no zone offset; 299 gives 04:59 and 65 gives 01:05.
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            timerView.setText(format.format(new Date(remainingSeconds * 1000L)) + " sec");
            // At zero the counter is reset and no tick is posted, so the chain stops until a
            // successful resend starts it again.
            if (remainingSeconds <= 0) {
                remainingSeconds = 60 * 5;
                resendButton.setVisibility(View.VISIBLE);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
}
