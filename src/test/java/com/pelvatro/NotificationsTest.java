/*
 * Sends pushes through OneSignal's receive entry point and follows them to the home banner, the
 * notifications list and the detail screen of one notification. The push helper builds a numbered
 * title, an HTML body and a JSON payload with a code, a store link, button text and a timestamp.
 * The banner shows the newest push until it is closed or the list is viewed, and it stays hidden
 * on later launches until a newer push arrives.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatro.dataModels.Notification;
import com.pelvatro.superenglishandfrenchbible.R;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import host.AppStart;

public class NotificationsTest extends AppTestBase {

    static void push(int number) throws Exception {
        OneSignal.receiveNotification(RuntimeEnvironment.getApplication(), "Notice " + number, "Reading plan <b>" + number + "</b>",
                new JSONObject().put("code", "n" + number).put("playstoreurl", "https://store.example/plan")
                        .put("buttontext", "Open plan").put("timestamp", "2024-05-0" + (number % 9 + 1)));
    }

    @Test
    public void pushesAreStoredShownOnTheBannerListedTenAtATimeAndOpened() throws Exception {
        for (int i = 1; i <= 12; i++) push(i);
        MainActivity main = (MainActivity) AppStart.launch(null);
        assertEquals(View.VISIBLE, main.notificationContainer.getVisibility());
        assertEquals("Notice 12", ((TextView) main.findViewById(R.id.notification_title)).getText().toString());
        main.findViewById(R.id.notification_close_button).performClick();
        assertEquals(View.GONE, main.notificationContainer.getVisibility());
        assertEquals(View.GONE, ((MainActivity) AppStart.launch(null)).notificationContainer.getVisibility());

        push(13);
        main = (MainActivity) AppStart.launch(null);
        assertEquals("Notice 13", ((TextView) main.findViewById(R.id.notification_title)).getText().toString());
        main.findViewById(R.id.notification_popup_click).performClick();
        NotificationsActivity list = next(main, NotificationsActivity.class);
        assertEquals(11, list.adapter.getItemCount());
        // Scrolling toward the end loads more rows. After idling, the notifications list holds
        // more entries than the first 11.
        list.recyclerView.smoothScrollToPosition(10);
        AppStart.idle();
        List<String> titles = new ArrayList<>();
        // substring(7) drops the seven characters of "Notice ", which keeps only the number.
        for (Notification notification : list.notifications) titles.add(notification.title.substring(7));
        // The expected list runs newest first and has 14 entries, with 12 appearing twice.
        assertEquals("[13, 12, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1]", titles.toString());
        // Because 12 sits at positions 1 and 2, row 3 is Notice 11.
        assertEquals("Notice 11", ((TextView) BibleReaderTest.row(list.recyclerView, 3).findViewById(R.id.notification_title)).getText().toString());
        // Viewing the list also keeps the banner hidden on the next launch.
        assertEquals(View.GONE, ((MainActivity) AppStart.launch(null)).notificationContainer.getVisibility());

        BibleReaderTest.row(list.recyclerView, 0).findViewById(R.id.notification_root).performClick();
        NotificationDetailsActivity details = next(list, NotificationDetailsActivity.class);
        assertEquals("Notice 13", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // The bold tags of the HTML body are rendered away, which leaves plain text in the
        // description.
        assertEquals("Reading plan 13", ((TextView) details.findViewById(R.id.description)).getText().toString());
        Button store = details.findViewById(R.id.action_button);
        assertEquals("Open plan", store.getText().toString());
        store.performClick();
        assertEquals("https://store.example/plan", shadowOf(details).getNextStartedActivity().getDataString());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.btn_share));
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text starts with the title wrapped in asterisks, then a space, a blank line
        // and the body.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Notice 13* \n\nReading plan 13"));
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }
}
