/*
 * Drives one unregistered player through every registration screen, each obtained from the one
 * before it, and then through a profile update. From the home screen it goes to a country picker
 * whose list narrows as text is typed, then to phone entry, then to SMS verification. There it
 * tries a wrong code, waits out the resend timer, has one resend fail and one succeed, and then
 * enters the right code. The form is checked for missing fields, takes a church from a picker and
 * a photo from the gallery, and rejects a bad email. The stored user is then checked field by
 * field, and an update must keep its uid and church.
 */
package com.pelvatro.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelvatro.AppTestBase;
import com.pelvatro.MainActivity;
import com.pelvatro.activities.phone_number.PhoneNumberRegistrationActivity;
import com.pelvatro.activities.sms_verification.SMSVerificationActivity;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.bible.reader.AppPreferences;
import host.AppStart;
import server.AppServer;
import server.UsersController;

/**
 * Native graphics mode gives real pixel data, so the 2x2 bitmap built below can be compressed to
 * PNG and read back as the profile photo.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest extends AppTestBase {

    @Test
    public void aNewPlayerJoinsFromTheHomeButtonAndThenUpdatesTheProfile() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.findViewById(R.id.update_profile).performClick();
        // With no user stored, the update_profile click shows a dialog, and its positive button
        // leads to the country picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        CountryPicker picker = next(main, CountryPicker.class);
        AppStart.idle();
        assertEquals(9, picker.adapter.getItemCount());
        picker.searchField.setText("GHA");
        assertEquals(1, picker.adapter.getItemCount());
        QuizPlayTest.row(picker.countriesRecyclerView, 0).findViewById(R.id.country_root).performClick();

        PhoneNumberRegistrationActivity phone = next(picker, PhoneNumberRegistrationActivity.class);
        phone.findViewById(R.id.next_btn).performClick();
        // Pressing next with an empty number only shows the enter_phone_number toast and stays on
        // the screen.
        assertEquals(phone.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
        phone.phoneInput.getInputField().setText("241234567");
        phone.findViewById(R.id.next_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();

        SMSVerificationActivity sms = next(phone, SMSVerificationActivity.class);
        assertNull(sms.pin); // the PIN goes by SMS, and the server checks the code typed
        String pin = UsersController.pin("241234567");
        // The wrong code is chosen so it can never equal the real one: if the server's PIN is
        // 000000 the test types 111111, otherwise it types 000000.
        type(sms, pin.equals("000000") ? "111111" : "000000");
        AppStart.idle();
        assertEquals(sms.getString(R.string.incorrect_pin_entered), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sms.resendButton.getVisibility());
        // The resend button is hidden after the failed try; running six minutes of delayed
        // main-looper work makes it visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(View.VISIBLE, sms.resendButton.getVisibility());
        serverDown(); // a resend that fails leaves the button to try again
        sms.resendButton.performClick();
        await(() -> sms.resendButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sms.resendButton.getVisibility());
        AppServer.start();
        sms.resendButton.performClick();
        AppStart.idle();
        assertNull(sms.pin);
        // The PIN is read again after the successful resend instead of reusing the pin value read
        // before it.
        type(sms, UsersController.pin("241234567"));
        AppStart.idle();
        assertTrue(sms.inputComponent.ed1.isFocused()); // cleared boxes take the next code from the first

        RegistrationActivity form = next(sms, RegistrationActivity.class);
        AppStart.idle();
        form.titleSpinner.setSelection(2);
        form.fullNameField.setText("Ama Mensah");
        form.emailField.setText("ama@example.org");
        form.findViewById(R.id.register).performClick();
        // Only title, name and email are filled here, so registering shows the fill_all_forms
        // toast.
        assertEquals(form.getString(R.string.fill_all_forms), ShadowToast.getTextOfLatestToast());

        form.churchField.performClick();
        ChurchPickerActivity churches = nextForResult(form, ChurchPickerActivity.class);
        AppStart.idle();
        churches.searchEditText.setText("accra");
        assertEquals(1, churches.adapter.getItemCount());
        QuizPlayTest.row(churches.churchesRecyclerView, 0).findViewById(R.id.church_root).performClick();
        // Activities built separately in Robolectric do not pass results to each other. The test
        // therefore hands the form the request intent that started the picker, along with the
        // picker's result code and intent. This consumes the intent that nextForResult only peeked
        // at.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(churches).getResultCode(), shadowOf(churches).getResultIntent());
        form.churchAssemblyField.setText("Hill Street");
        form.genderTab.getChildAt(1).performClick();

        form.findViewById(R.id.take_photo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // The permission request is answered with three results, only the first granted, and the
        // source dialog still appears afterwards.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Item 1 of the picker's list is "Gallery", so the next started activity is the gallery
        // pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = new File(form.getCacheDir(), "picked.png"); // the picker answers with a file
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The 2x2 image uses four pixel colours, written as a lossless PNG at quality 100.
            Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.WHITE}, 2, 2,
                    Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // register at once: the request carries the photo just picked

        form.emailField.setText("ama@example");
        form.findViewById(R.id.register).performClick();
        assertEquals(form.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        form.emailField.setText("ama@example.org");
        form.findViewById(R.id.register).performClick();
        AppStart.idle();

        MainActivity home = next(form, MainActivity.class);
        User user = AppPreferences.getInstance().getUser();
        assertEquals("Ama Mensah", user.name);
        assertEquals("241234567", user.mobile);
        assertEquals("Female", user.gender);
        assertEquals(form.titles.get(2).title, user.title);
        assertEquals("Ghana", user.countryName);
        assertEquals("Living Water Assembly", user.churchName);
        // The picked image was a PNG, yet the stored photo is a JPEG data URI, so registration
        // re-encodes the picture.
        assertTrue(user.photo.startsWith("data:image/jpeg;base64,"));

        home.findViewById(R.id.update_profile).performClick();
        // Once a user is stored, update_profile opens the form directly with no dialog, prefilled
        // from the saved user.
        RegistrationActivity update = next(home, RegistrationActivity.class);
        AppStart.idle();
        assertEquals("Ama Mensah", update.fullNameField.getText().toString());
        update.fullNameField.setText("Ama Owusu");
        update.findViewById(R.id.register).performClick();
        AppStart.idle();
        assertEquals("Ama Owusu", AppPreferences.getInstance().getUser().name);
        // Changing only the name must leave the uid and the church chosen earlier unchanged.
        assertEquals(user.uid, AppPreferences.getInstance().getUser().uid);
        assertEquals("Living Water Assembly", AppPreferences.getInstance().getUser().churchName);
    }

    private static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Empties the six boxes from the last to the first, then puts one character of pin in each box
     * in order. A pin shorter than six characters makes substring throw.
     */
    private static void type(SMSVerificationActivity sms, String pin) {
        EditText[] boxes = {sms.inputComponent.ed1, sms.inputComponent.ed2, sms.inputComponent.ed3,
                sms.inputComponent.ed4, sms.inputComponent.ed5, sms.inputComponent.ed6};
        for (int i = 5; i >= 0; i--) boxes[i].setText("");
        for (int i = 0; i < 6; i++) boxes[i].setText(pin.substring(i, i + 1));
    }
}
