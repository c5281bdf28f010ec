package com.pelvatro;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bible.data.BibleDatabase;
import app.bible.reader.AppPreferences;
import app.game.GameManager;
import server.AppServer;

/**
 * Each test runs against a fresh server stand-in. Robolectric keeps the app's static fields from
 * one test to the next, so after each test they are emptied, and the next test's application
 * starts as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void endProcess() {
        AppServer.stop();
        AppPreferences.instance = null;
        MyApplication.remoteConfig = null;
        if (BibleDatabase.instance != null) BibleDatabase.instance.close();
        BibleDatabase.instance = null;
        GameManager.preferences = null;
        Constants.isDarkModeEnabled = false;
    }
}
