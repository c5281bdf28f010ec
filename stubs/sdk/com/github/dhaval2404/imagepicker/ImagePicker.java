// Stand-in for com.github.dhaval2404.imagepicker.ImagePicker of the dhaval2404 image picker (not served).
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

/**
 * Picks an image from the camera or the gallery through the platform's own apps; the picked
 * image's Uri comes back as the data of the result Intent under the caller's request code. The
 * image is handed back as picked: it is not cropped, compressed or scaled.
 */
public class ImagePicker {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Sets up and starts one pick.
     */
    public static class Builder {
        private final Activity activity;
        private String[] mimeTypes = new String[0];

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * These three options are ignored here, whereas the library crops, compresses and scales
         * the image.
         */
        public Builder cropSquare() {
            return this;
        }

        public Builder compress(int maxSize) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        /**
         * Asks camera or gallery, then starts ImagePickerActivity for that source with requestCode.
         */
        public void start(int requestCode) {
            new AlertDialog.Builder(activity)
                    .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> activity.startActivityForResult(
                            new Intent(activity, ImagePickerActivity.class)
                                    .putExtra(ImagePickerActivity.EXTRA_CAMERA, which == 0)
                                    .putExtra(ImagePickerActivity.EXTRA_MIME_TYPES, mimeTypes),
                            requestCode))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
