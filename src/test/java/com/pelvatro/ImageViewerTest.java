/*
 * Checks that a stored profile photo, given as a data URI, travels from the saved user record
 * through the profile screen into the full-screen viewer. The test seeds the settings preferences,
 * launches the home screen and follows each started intent by hand with Robolectric. It idles the
 * app between steps so background loading finishes before any view is read.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pelvatro.quiz.RegistrationActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.AppStart;

public class ImageViewerTest extends AppTestBase {

    private static final String PHOTO = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void tappingAPlayersPictureShowsItFullScreen() throws Exception {
        // The profile is written before launch so that the main and profile screens find it when
        // they start. commit() writes it synchronously, so it is in place before AppStart.launch
        // runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("user_data_key",
                new JSONObject().put("name", "Esi Adjei").put("email", "esi@example.org").put("mobile", "201234567")
                        .put("title", "Sister").put("country", "Ghana").put("assembly", "Hill Street").put("gender", "Female")
                        .put("user_uid", "user-9").put("church", "Living Water Assembly").put("photo", PHOTO)
                        .put("player_id", "p1").toString()).commit();
        MainActivity main = (MainActivity) AppStart.launch(null);
        main.findViewById(R.id.update_profile).performClick();
        RegistrationActivity profile = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppStart.idle();

        profile.profilePicture.performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // The photo reaches the viewer unchanged, as the whole data URI string in the image_url
        // extra.
        assertEquals(PHOTO, intent.getStringExtra("image_url"));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        AppStart.idle();
        // Once idle, the loading view is gone and the image view holds a drawable, so the data URI
        // was decoded into a picture.
        assertEquals(View.GONE, viewer.loadingView.getVisibility());
        assertNotNull(((ImageView) viewer.findViewById(R.id.image_view)).getDrawable());
    }
}
