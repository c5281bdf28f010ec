/*
 * Applies one font-size change on the UI thread. It shows the percent label, sizes the preview
 * text to the raw progress value, and stores that value under versionDefault.
 */
package app.data;

public class FontSizeApplyTask implements Runnable {
    public final FontSizeTask task;

    public FontSizeApplyTask(FontSizeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.settings.fontSizeText.setText(task.percent + "%");
        task.listener.settings.fontPreviewText.setTextSize(task.progress);
        task.listener.settings.preferences.putString("versionDefault", String.valueOf(task.progress));
    }
}
