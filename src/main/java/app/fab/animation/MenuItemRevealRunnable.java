package app.fab.animation;

import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class MenuItemRevealRunnable implements Runnable {
    public final FloatingActionButton button;
    public final FloatingActionMenu menu;
    public final boolean animate;

    public MenuItemRevealRunnable(FloatingActionMenu menu, FloatingActionButton button, boolean animate) {
        this.menu = menu;
        this.button = button;
        this.animate = animate;
    }

    @Override
    public void run() {
        // Does nothing if l is already set when it runs, so pending reveals are skipped once the
        // menu state changes.
        if (menu.l) {
            return;
        }
        // The child equal to g_4 skips q but can still have its label shown.
        if (button != menu.g_4) {
            this.button.q(animate);
        }
        FabLabel label;
        label = (FabLabel) button.getTag(FabIdResources.fab_label);
        // A missing label tag or handleVisibilityChanges being false leaves the label untouched.
        if (label == null || !label.handleVisibilityChanges) {
            return;
        }
        if (animate && label.showAnimation != null) {
            // hideAnimation must be non-null whenever showAnimation is. It is cancelled so the two
            // animations do not overlap.
            label.hideAnimation.cancel();
            label.startAnimation(label.showAnimation);
        }
        // The label is made visible even when no animation runs.
        label.setVisibility(View.VISIBLE);
    }
}
