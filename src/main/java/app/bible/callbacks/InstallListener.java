/*
 * Single-method callback that reports completion through one boolean success flag.
 */
package app.bible.callbacks;

public interface InstallListener {
    void onFinish(boolean success);
}
