// Stand-in for com.mopub.nativeads.ViewBinder of the MoPub SDK (not served).
package com.mopub.nativeads;

/**
 * Names the layout and view ids a native ad is rendered into.
 */
public class ViewBinder {

    /**
     * Builds a ViewBinder for a layout.
     */
    public static final class Builder {
        public Builder(int layoutId) {
        }

        public Builder mainImageId(int mainImageId) {
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            return this;
        }

        public Builder titleId(int titleId) {
            return this;
        }

        public Builder textId(int textId) {
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            return this;
        }

        public Builder sponsoredTextId(int sponsoredTextId) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
