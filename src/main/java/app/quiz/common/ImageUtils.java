/*
 * Converts any Drawable into a Bitmap and then encodes a Bitmap as single-line Base64 JPEG text;
 * callers use toBitmap first, then toBase64.
 */
package app.quiz.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a shown picture into the Base64 JPEG text that registration sends as the user's photo.
 */
public class ImageUtils {

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable already holds a bitmap, so that bitmap is returned without drawing
        // anything.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a natural size report -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1; a plain colour drawable gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas, or draw paints only part of it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // NO_WRAP leaves out line breaks, so the result is one unbroken string.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
