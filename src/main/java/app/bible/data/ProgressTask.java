/*
 * Carries one progress update to BibleDatabase.updateProgress as a Runnable, with its values fixed
 * at construction, so it can be handed to another thread or handler and later runs against the
 * given label and bar.
 */
package app.bible.data;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressTask implements Runnable {
    public final ProgressBar progressBar;
    public final TextView label;
    public final BibleDatabase database;
    public final int progress;
    public final int total;

    public ProgressTask(BibleDatabase database, int progress, int total, TextView label, ProgressBar progressBar) {
        this.database = database;
        this.progress = progress;
        this.total = total;
        this.label = label;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        this.database.updateProgress(this.progress, this.total, this.label, this.progressBar);
    }
}
