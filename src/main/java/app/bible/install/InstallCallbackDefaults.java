package app.bible.install;

import com.pelvatro.dataModels.OnInstallFinished;

/**
 * Default (no-op) implementation of the install callback's onInsert.
 */
public final class InstallCallbackDefaults {

    /**
     * encodedTotals is ignored; callers may rely on this doing nothing.
     */
    public static void onInsert(OnInstallFinished callback, int encodedTotals) {
        // no-op by default
    }
}
