/*
 * Collects a user's profile details for registration or account update, then sends them as a
 * users@registerUser request. onCreate reads the phone number, pin, country, user and update flag
 * from the launching intent, falls back to the stored session user, prefills the form and sends a
 * churches@getTitles request. The church comes back from ChurchPickerActivity and the photo from
 * the image picker, both through onActivityResult, which store them in the church and photo
 * fields. onClick validates the form, fills in a title from the gender tab when none was chosen
 * and posts the payload to RegistrationResultCallback, while resetAndGoToMain clears sample data
 * and restarts at the main screen.
 */
package com.pelvatro.quiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.pelvatro.ImageViewerActivity;
import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.ListSpinnerModel;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.TabSelectComponent;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Church;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import de.hdodenhof.circleimageview.CircleImageView;

import common.utils.AppUtils;

import app.quiz.ui.RegistrationResultCallback;
import app.quiz.ui.RegistrationSpinnerCallback;
import app.data.quiz.tabs.TabSelectModel;
import app.bible.reader.AppPreferences;
import app.quiz.common.ImageUtils;
import app.data.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseView and acts as its own click listener, and onClick acts only on the register
 * button's id.
 */
public class RegistrationActivity extends BaseView implements View.OnClickListener
{
    public EditText emailField;
    public EditText fullNameField;
    public Spinner titleSpinner;
    public EditText churchField;
    public EditText churchAssemblyField;
    public CustomButton registerButton;
    public CircleImageView profilePicture;
    public ProgressBar imageProgressBar;
    /**
     * Preferences wrapper that supplies the stored user when the intent carries none.
     */
    public AppPreferences session;

    public Resources resources;
    /**
     * Set from the country_key extra or rebuilt from the session user; its callingCode and name
     * are read when the payload is built.
     */
    public Country country;
    public TabSelectComponent genderTab;

    /**
     * Stays null until the picker returns or an existing user prefills it, and a null value stops
     * registration in onClick.
     */
    public Church church;

    /**
     * Backs the title spinner by position: onItemSelected reads titles.get(pos), so it must hold
     * an entry for every spinner row.
     */
    public List<ListSpinnerModel> titles = new ArrayList<>();
    /**
     * Empty means no title was chosen; onClick then replaces it with Brother or Sister from the
     * gender tab.
     */
    public String title = "";
    public String phoneNumber;

    public User user;
    public boolean isUpdate = false;
    public String pin;
    public LoadingDialog progressDialog;
    /**
     * Base64 of the picked image; it stays empty when no new photo is picked, and that empty
     * string is what gets sent.
     */
    public String photo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.registration_layout);
        int uiOptions;
        // The light status bar flag, which turns the status bar icons dark, exists only from API
        // 23 (M), so older versions keep the default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        session = AppPreferences.getInstance();
        progressDialog = new LoadingDialog(this);

        titleSpinner = findViewById(R.id.title);
        imageProgressBar = findViewById(R.id.img_progress_bar);

        resources = getResources();

        TextView privacyPolicy = findViewById(R.id.privacy_policy);
        privacyPolicy.setText(Html.fromHtml(resources.getString(R.string.reg_policy)));
        privacyPolicy.setOnClickListener(v -> {
            // Opens the privacy policy link with a package_name query parameter appended.
            AppUtils.openBrowserLink(this, getResources().getString(R.string.privacy_policy_link) + "?package_name=com.example.quizapp");
        });

        fullNameField = findViewById(R.id.full_name);
        emailField = findViewById(R.id.email_address);
        churchAssemblyField = findViewById(R.id.church_assembly);
        registerButton = findViewById(R.id.register);
        churchField = findViewById(R.id.church);
        profilePicture = findViewById(R.id.profile_picture);
        CircleImageView takePhoto = findViewById(R.id.take_photo);

        takePhoto.setOnClickListener(v -> {

            // The picker opens directly only when camera, read storage and write storage are all
            // granted; otherwise all three are requested under code 4, which
            // onRequestPermissionsResult matches.
            if(!(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
            else{
                pickImage();
            }

        });

        // Tapping the church field opens the picker instead of taking typed text.
        churchField.setOnClickListener(this::openChurchPicker);

        Bundle bundle = getIntent().getExtras();

        if(bundle != null && bundle.containsKey("country_key")){
            country = bundle.getParcelable("country_key");
        }

        // With no extras at all this block is skipped, so the session user is not consulted and
        // the form starts empty.
        if(bundle != null) {
            phoneNumber = bundle.getString("phone_number_key");
            pin = bundle.getString("pin_key");
            user = bundle.getParcelable("user_rocv_data");
            // When no user is passed, the session user is used and the country is rebuilt from its
            // stored name, uid and calling code, replacing any country_key value.
            if(user == null){
                user = session.getUser();
                if(user != null){
                    country = new Country(user.countryName, user.countryUid, "", user.countryCallingCode, "");
                }
            }

            // isUpdate keeps its false default unless the extra is present.
            if(bundle.containsKey("is_update")){
                isUpdate = bundle.getBoolean("is_update");
            }

            if(user != null){
                fullNameField.setText(user.name);
                emailField.setText(user.email);
                churchAssemblyField.setText(user.assembly);
                churchField.setText(user.churchName);
                title = user.title;
                // A Church is built from the user's stored name and uid, so the null-church check
                // in onClick passes without opening the picker.
                church = new Church();
                church.name = user.churchName;
                church.uid = user.churchUid;

                if(user.photo != null && !user.photo.equals("")){

                    imageProgressBar.setVisibility(View.VISIBLE);

                    // Both caches are skipped, so the photo is fetched from its URI on every load
                    // rather than reused from a cached copy.
                    Glide.with(this).asBitmap().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(Uri.parse(user.photo))
                            .placeholder(R.drawable.student)
                            .error(R.drawable.student)
                            .listener(new RequestListener() {

                                // Used as a method reference in onResourceReady; it opens the
                                // full-size viewer with the user's photo URL and the picture view.
                                public void openPhoto(View v){
                                    ImageViewerActivity.openImage(RegistrationActivity.this, user.photo, profilePicture);
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    imageProgressBar.setVisibility(View.GONE);
                                    // Returning false lets Glide go on and show the error
                                    // drawable.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    imageProgressBar.setVisibility(View.GONE);

                                    // The picture becomes tappable only after a successful load,
                                    // so a failed load leaves no link to the viewer.
                                    profilePicture.setOnClickListener(this::openPhoto);

                                    return false;
                                }
                            }).into(profilePicture);
                }
                // The button reads as an update whenever a user was found, whether or not
                // is_update was passed.
                registerButton.setText(resources.getString(R.string.update_account));
            }

        }

        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                title = titles.get(pos).title;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        genderTab = findViewById(R.id.gender);
        registerButton.setOnClickListener(this);

        // Tab ids 01 and 02 are the keys used by selectTab and by the title fallback in onClick;
        // male is 01 and female is 02.
        TabSelectModel [] tabModels = new TabSelectModel[]{
                new TabSelectModel("", "01", resources.getString(R.string.male)),
                new TabSelectModel("", "02", resources.getString(R.string.female))
        };

        genderTab.setTabSelectModels(tabModels).initializeComponent();

        if(user != null){
            // A gender of male in any letter case selects 01, and any other value, null included,
            // selects 02; with no user this code selects no tab.
            if(user.gender != null && user.gender.equalsIgnoreCase("male")){
                genderTab.selectTab("01");
            }
            else{
                genderTab.selectTab("02");
            }
        }


        // Retrieve titles
        try {

            // The request carries only the action name and an empty data object;
            // RegistrationSpinnerCallback is given this activity for the reply.
            JSONObject titlesRequest = new JSONObject("{\n" +
                    "\t\"action\":\"churches@getTitles\",\n" +
                    "\t\"data\":{}\n" +
                    "}");

            AppUtils.sendRequest(titlesRequest,
                    new RegistrationSpinnerCallback(this));


        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Matches the code 4 used by the photo button; the picker opens when the first grant
        // result, the one for CAMERA, is granted.
        if (requestCode == 4) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                pickImage();
            }
        }
    }

    // Builds the image picker request and shows a source chooser dialog when both providers are available.
    public final void pickImage(){
        // The picked file is capped at 1024 KB. The crop ratio is 1:1, and the width and height
        // are capped at 1080 each. The result comes back under request code 2404.
        String [] mimeTypes = new String[]{"image/png", "image/jpg", "image/jpeg"};
        ImagePicker.with(this).cropSquare().compress(1024).maxResultSize(1080, 1080).galleryMimeTypes(mimeTypes).start(2404);
    }

    public void openChurchPicker(View view){
        // The request_code extra and the startActivityForResult code are both 1, which
        // onActivityResult uses to tell the church result from the photo result.
        Intent intent = new Intent(RegistrationActivity.this, ChurchPickerActivity.class);
        intent.putExtra("request_code", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        // Code 1 is the church picker: church is overwritten with whatever sits under the church
        // key, and the field text changes only when that value is non-null.
        if(requestCode == 1 && intent!=null){
            Bundle bundleObject = intent.getExtras();

            if(bundleObject!=null){
                church = bundleObject.getParcelable("church");
                if(church!=null){
                    churchField.setText(church.name);
                }
            }
        }
        else if(resultCode == Activity.RESULT_OK){
            Uri uri = intent.getData();
            if(uri!=null){
                profilePicture.setImageURI(uri);
                // The Base64 photo is read from the view's drawable as soon as setImageURI has
                // set it, so a tap on register right after the pick sends the new photo.
                photo = ImageUtils.toBase64(
                        ImageUtils.toBitmap(profilePicture.getDrawable())
                );
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the app language each time the screen returns to the front.
        AppUtils.setLanguageForApp(this);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.register){
            // Checks run in order and stop at the first failure, each with its own toast: required
            // fields (name and assembly trimmed, email untrimmed, church chosen), then a two-word
            // name, then the email format.
            if(fullNameField.getText().toString().trim().isEmpty()
                    || churchField == null
                    || churchAssemblyField.getText().toString().trim().isEmpty()
                    || emailField.getText().toString().isEmpty()
                    || church == null){
                AppUtils.showToast(this, resources.getString(R.string.fill_all_forms));
            }
            else if(fullNameField.getText().toString().trim().split(" ").length < 2){
                AppUtils.showToast(this, resources.getString(R.string.feedback_enter_your_full_name));
            }
            else if (!(emailField.getText().toString().matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$")))
            {
                AppUtils.showToast(this, resources.getString(R.string.invalid_email));
            }
            else{

                // The message follows whether a user was loaded, not the isUpdate flag, and the
                // dialog is not dismissed on the send path here.
                progressDialog.showMessage((user == null) ? resources.getString(R.string.registering) + "..." : resources.getString(R.string.updating_account) + "...");

                JSONObject registerUserObject = new JSONObject();
                JSONObject registerUserData = null;

                // Example: no title picked with tab 01 selected gives Brother, and tab 02 gives
                // Sister.
                if(title.equals("")){
                    TabSelectModel genderSelected = genderTab.getSelectedTab();
                    if(genderSelected.id.equalsIgnoreCase("01")){
                        title = "Brother";
                    }
                    else{
                        title = "Sister";
                    }
                }

                try {
                    registerUserObject.put("action", "users@registerUser");
                    registerUserData = new JSONObject();
                    registerUserData.put("name", fullNameField.getText().toString().trim());
                    registerUserData.put("email", emailField.getText().toString());
                    // org.json drops a key whose value is null, so a missing phone number or pin
                    // leaves that key out of the payload.
                    registerUserData.put("mobile", phoneNumber);
                    registerUserData.put("is_update", isUpdate);
                    // A null country or church field throws here. It is caught below, and no
                    // request is sent.
                    registerUserData.put("calling_code", country.callingCode);
                    registerUserData.put("church", church.uid);
                    registerUserData.put("title", title);
                    registerUserData.put("assembly", churchAssemblyField.getText().toString());
                    registerUserData.put("country", country.name);
                    TabSelectModel genderSelected = genderTab.getSelectedTab();
                    // The gender sent is the tab's title text from resources, not its 01 or 02 id.
                    registerUserData.put("gender", genderSelected.title);
                    registerUserData.put("player_id", AppUtils.getPlayerId());
                    registerUserData.put("photo", photo);

                    // The environment value is the fixed string release.
                    registerUserData.put("environment", "release");
                    registerUserData.put("pin", pin);
                    registerUserObject.put("data", registerUserData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch(NullPointerException e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtils.showToast(this, resources.getString(R.string.error_has_occured));
                    return;
                }

                // The reply goes to RegistrationResultCallback, which is given this activity.
                AppUtils.sendRequest(registerUserObject,
                        new RegistrationResultCallback(RegistrationActivity.this));

            }

        }
    }

    // Clears the stored sample questions and answers, then restarts at the main screen.
    public static void resetAndGoToMain(RegistrationActivity registrationActivity) {
        // Writes through the static prefs of AppPreferences; apply saves the removals in the
        // background.
        SharedPreferences.Editor editor = AppPreferences.prefs.edit();
        editor.remove("sample_questions");
        editor.remove("sample_answers");
        editor.apply();
        Intent mainIntent = new Intent(registrationActivity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the main
        // screen does not return to registration.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        registrationActivity.startActivity(mainIntent);
        registrationActivity.finish();
    }
}
