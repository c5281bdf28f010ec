/*
 * Fades a floating action menu's background during a ValueAnimator run by using each animated
 * value as the alpha over a fixed RGB colour.
 */
package app.fab.animation;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.github.clans.fab.FloatingActionMenu;

public class MenuColorFadeAltListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingActionMenu menu;
    public final int red;
    public final int green;
    public final int blue;

    public MenuColorFadeAltListener(FloatingActionMenu menu, int red, int green, int blue) {
        this.menu = menu;
        this.red = red;
        this.green = green;
        this.blue = blue;


    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be an Integer, as produced by ValueAnimator.ofInt, or the cast
        // fails. For example, 128 with (0, 0, 0) gives half-transparent black.
        menu.setBackgroundColor(Color.argb((Integer) animation.getAnimatedValue(), red, green, blue));
    }
}
