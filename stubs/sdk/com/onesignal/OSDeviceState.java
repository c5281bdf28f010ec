// Stand-in for com.onesignal.OSDeviceState of the OneSignal 4.x SDK (not served).
package com.onesignal;

/**
 * This install as OneSignal knows it: its player id.
 */
public class OSDeviceState {
    private final String userId;

    OSDeviceState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
