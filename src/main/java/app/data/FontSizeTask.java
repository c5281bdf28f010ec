/*
 * Holds one percent and raw progress pair from the seek listener. When run on its own thread, it
 * posts a FontSizeApplyTask through runOnUiThread so the views are changed on the UI thread.
 */
package app.data;

public class FontSizeTask implements Runnable {
    public final FontSizeSeekListener listener;
    public final int percent;
    public final int progress;

    public FontSizeTask(FontSizeSeekListener listener, int percent, int progress) {
        this.listener = listener;
        this.percent = percent;
        this.progress = progress;
    }


    @Override
    public void run() {
        listener.settings.runOnUiThread(new FontSizeApplyTask(this));
    }
}
