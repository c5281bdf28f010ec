// Stand-in for tyrantgit.explosionfield.ExplosionField (explosionfield is not served).
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes views vanish: each exploded view shrinks and fades to nothing; clear stops what is still
 * running. The views are left as the animation left them.
 */
public class ExplosionField {
    private final List<View> explodedViews = new ArrayList<>();

    /**
     * The activity is ignored; the library overlays its window to draw particles.
     */
    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField();
    }

    public void explode(View view) {
        explodedViews.add(view);
        view.animate().setDuration(150).scaleX(0f).scaleY(0f).alpha(0f).start();
    }

    public void clear() {
        for (View view : explodedViews) {
            view.animate().cancel();
        }
        explodedViews.clear();
    }
}
