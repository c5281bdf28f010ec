// Stand-in for com.onesignal.OSNotificationOpenedResult of the OneSignal 4.x SDK (not served).
package com.onesignal;

/**
 * What the opened handler receives when a shown notification is tapped.
 */
public class OSNotificationOpenedResult {
    /**
     * Carries no notification or action, unlike the SDK's result.
     */
    OSNotificationOpenedResult() {
    }
}
