/*
 * Covers two app-level pieces. The bookmark colour lookup maps a code string to its colour
 * resource and gives 0 for an empty code. The app-open ad manager receives an ad directly through
 * its load callback. That ad only records each activity it is shown on, which lets the test check
 * when the manager shows it. When the only screen has already been destroyed, a start call shows
 * nothing, and the ad appears only once the next screen exists.
 */
package com.pelvatro.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Resources;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pelvatro.AppTestBase;
import com.pelvatro.NotificationsActivity;
import com.pelvatro.superenglishandfrenchbible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest extends AppTestBase {

    @Test
    public void bookmarkColourCodeGivesItsColourAndNoCodeGivesNone() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals(resources.getColor(R.color.bk_color_1), MyApplication.getBackgroundColor(resources, "1"));
        assertEquals(resources.getColor(R.color.bk_color_5), MyApplication.getBackgroundColor(resources, "5"));
        // An empty code yields 0, meaning no colour at all rather than some default resource.
        assertEquals(0, MyApplication.getBackgroundColor(resources, ""));
    }

    @Test
    public void aLoadedAppOpenAdWaitsForTheNextScreenWhenTheLastOneIsClosed() {
        AppOpenManager manager = new AppOpenManager(RuntimeEnvironment.getApplication());
        List<Activity> shownOn = new ArrayList<>();
        manager.loadAd();
        // The anonymous ad ignores its content callback and only records the activity it is asked
        // to show on.
        manager.loadCallback.onAdLoaded(new AppOpenAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
                shownOn.add(activity);
            }
        });
        // This screen runs its whole lifecycle to destroyed before the start call, and shownOn
        // ends up holding only the later screen, so this call must show nothing.
        Robolectric.buildActivity(NotificationsActivity.class).setup().pause().stop().destroy();
        manager.onStart();
        Activity next = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        manager.onStart();
        assertEquals(Arrays.asList(next), shownOn);
    }
}
