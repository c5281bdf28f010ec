// Stand-in for com.mopub.common.SdkInitializationListener of the MoPub SDK (not served).
package com.mopub.common;

/**
 * Told when MoPub.initializeSdk has finished.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
