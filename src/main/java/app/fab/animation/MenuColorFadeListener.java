/*
 * Updates a floating action menu's background on every animation frame, keeping red, green and
 * blue fixed and taking alpha from the animator.
 */
package app.fab.animation;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.github.clans.fab.FloatingActionMenu;

public class MenuColorFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingActionMenu menu;
    public final int red;
    public final int green;
    public final int blue;

    public MenuColorFadeListener(FloatingActionMenu menu, int red, int green, int blue) {
        this.menu = menu;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Assumes an int animator; a value of 0 makes the background fully transparent and 255
        // makes it fully opaque.
        menu.setBackgroundColor(Color.argb((Integer) animation.getAnimatedValue(), red, green, blue));
    }
}
