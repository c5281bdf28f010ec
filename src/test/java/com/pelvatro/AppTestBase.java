package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.bible.data.BibleDatabase;
import app.bible.reader.AppPreferences;
import app.game.GameManager;
import host.AppStart;
import server.AppServer;

/**
 * Each test runs against a fresh server stand-in. Robolectric keeps the app's static fields from
 * one test to the next, so after each test they are emptied, and the next test's application
 * starts as a new process would. It also holds the steps that tests of every area take.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server, which is stopped in endProcess.
        AppServer.start();
    }

    @After
    public void endProcess() {
        AppServer.stop();
        // Subclass @After methods run first, so they can still use these statics. From here on the
        // next test builds new ones.
        AppPreferences.instance = null;
        MyApplication.remoteConfig = null;
        // The database is closed before the reference is dropped, so no open connection carries
        // over to the next test.
        if (BibleDatabase.instance != null) BibleDatabase.instance.close();
        BibleDatabase.instance = null;
        GameManager.preferences = null;
        Constants.isDarkModeEnabled = false;
    }

    /**
     * Stops the server stand-in but keeps the app pointed at its address, so requests fail at once
     * (refused) instead of going to the app's default host.
     */
    public static void serverDown() {
        // AppServer.stop clears this property, so it is read first and set back afterwards.
        String address = System.getProperty("app.server.url");
        AppServer.stop();
        System.setProperty("app.server.url", address);
    }

    /** The activity that from has just started, which must be of that type, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned activity is already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's background work and the server's answers come until done holds (a while at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // It makes at most 10 idle passes. It returns quietly if done never holds, leaving the
        // caller's assertion to report it.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            AppStart.idle();
        }
    }
}
