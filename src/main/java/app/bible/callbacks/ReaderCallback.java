/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package app.bible.callbacks;

public interface ReaderCallback {
}
