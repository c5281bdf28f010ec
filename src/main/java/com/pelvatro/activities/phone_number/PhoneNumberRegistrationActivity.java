/*
 * First step of phone registration. The user enters a number for a country passed in under
 * "country_key" and confirms it in a dialog, and the activity then posts a "users@requestForPin"
 * request. On a successful reply it opens SMSVerificationActivity with the country, the number and
 * any recovery user found in the response. The field is prefilled from the stored user's mobile
 * when one exists, and a loading dialog covers the request and is dismissed in both callbacks.
 */
package com.pelvatro.activities.phone_number;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelvatro.activities.sms_verification.SMSVerificationActivity;
import com.pelvatro.quiz.components.FormInputWithIcon;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import androidx.appcompat.app.AppCompatActivity;
import common.utils.AppUtils;

import com.android.volley.VolleyError;
import app.bible.reader.AppPreferences;
import app.bible.reader.ApiCallback;
import app.data.ui.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberRegistrationActivity extends AppCompatActivity implements ApiCallback {
    public AppPreferences userSession;
    public LoadingDialog progressDialog;
    public FormInputWithIcon phoneInput;
    public ImageView flagView;
    public Resources resources;
    /**
     * Required: the phone prefix, the flag, the confirmation text and the request payload all read
     * from it, so onCreate finishes the activity when it is missing.
     */
    public Country country;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_number_registration_layout);

        userSession = AppPreferences.getInstance();

        resources = getResources();


        phoneInput = findViewById(R.id.phone_number);

        if (userSession.getUser() != null) {
            if (userSession.getUser().mobile != null) {
                phoneInput.getInputField().setText(userSession.getUser().mobile);
            }
        }

        flagView = findViewById(R.id.flag);
        // The method reference sends the button click to onNextButtonClick without the activity
        // having to implement OnClickListener.
        findViewById(R.id.next_btn).setOnClickListener(this::onNextButtonClick);
        progressDialog = new LoadingDialog(this);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("country_key")) {
                country = extras.getParcelable("country_key");
            }
        }

        if (country != null) {
            phoneInput.setPhonePrefix(country.callingCode);
            Glide.with(this).asBitmap()
                    .load(Uri.parse(country.flagUrl))
                    .into(flagView);
        } else {
            // No return is needed because this is the last statement of onCreate.
            finish();
        }
    }

    public void onNextButtonClick(View view) {
        final String phoneNumber = phoneInput.getTextWithTrim();
        // Trimming first means input made only of spaces counts as empty and shows the toast
        // instead of the dialog.
        if (!phoneInput.getTextWithTrim().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The calling code and the number are joined with no separator, so a code of "237" and
            // a number of "612345678" appear as 237612345678 inside the styled span.
            StringBuilder message = new StringBuilder()
                    .append(resources.getString(R.string.confirm_number_msg_first_part))
                    .append(" <span style='color:#0055ff;'>")
                    .append(country.callingCode).append(phoneNumber)
                    .append("</span>. ")
                    .append(resources.getString(R.string.confirm_number_msg_last_part));

            // Html.fromHtml turns the span markup into styled text for the dialog.
            builder.setMessage(Html.fromHtml(message.toString()))
                    .setPositiveButton(resources.getString(R.string.yes), (dialogInterface, i) -> {
                        // The PIN request goes out only from the positive button; the negative
                        // button just closes the dialog.
                        requestPin();
                        dialogInterface.cancel();
                    })
                    .setNegativeButton(resources.getString(R.string.no), (dialogInterface, i) -> dialogInterface.cancel());
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(resources.getString(R.string.confirm_number));
            alertDialog.show();

        } else {
            Toast.makeText(this, resources.getString(R.string.enter_phone_number), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reads the phone field again at send time, so the payload holds the trimmed text, with the
     * calling code sent as a separate field. A JSONException is only printed, and the request is
     * still sent with whatever was added before it.
     */
    public final void requestPin() {
        progressDialog.showMessage(resources.getString(R.string.sending_sms) + "...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "users@requestForPin");
            JSONObject data = new JSONObject();
            data.put("phone", phoneInput.getTextWithTrim());
            data.put("calling_code", country.callingCode);
            data.put("country_uid", country.uid);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply arrives in onSuccess or onFailure.
        AppUtils.sendRequest(jsonObject, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressDialog.dismiss();
        try {
            // The server's "msg" is shown on failure; if that key is missing, getString throws and
            // the catch below shows the generic error.
            if (!response.has("status") || !response.getBoolean("status")) {
                AppUtils.showToast(this, response.getString("msg"));
                return;
            }

            Intent smsVerificationIntent = new Intent(this, SMSVerificationActivity.class);
            smsVerificationIntent.putExtra("country_key", country);
            // Only the trimmed local number is passed on; the next screen gets the country
            // separately under "country_key".
            smsVerificationIntent.putExtra("phone_number_key", phoneInput.getTextWithTrim());
            if (response.has("data")) {
                // recovery_data must exist and must not be JSON null before it is parsed; if
                // parseUser returns null, the extra is left out.
                if (response.getJSONObject("data").has("recovery_data") && !response.getJSONObject("data").isNull("recovery_data")) {
                    User user = AppPreferences
                            .parseUser(response.getJSONObject("data")
                                    .getJSONObject("recovery_data").toString());
                    if (user != null) {
                        smsVerificationIntent.putExtra("user_rocv_data", user);
                    }
                }
            }

            // The PIN goes to the phone by SMS only; the next screen has the server check it.

            startActivity(smsVerificationIntent);

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showToast(this, resources.getString(R.string.error_has_occured));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // Only the dialog is closed here, so a network failure shows no message and leaves the
        // user on this screen.
        progressDialog.dismiss();
    }
}
