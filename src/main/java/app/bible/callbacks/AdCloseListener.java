/*
 * Single-method callback interface; implementers get a no-argument notification and return
 * nothing.
 */
package app.bible.callbacks;

public interface AdCloseListener {
    void onAdClosed();
}
