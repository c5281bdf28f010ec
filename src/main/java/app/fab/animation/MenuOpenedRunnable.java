package app.fab.animation;

import com.github.clans.fab.FloatingActionMenu;

public class MenuOpenedRunnable implements Runnable {
    public final FloatingActionMenu menu;

    public MenuOpenedRunnable(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        // Because it runs after the last reveal, setting l here does not stop any item in this
        // pass from being revealed.
        menu.l = true;
        if (menu.e0 != null) {
            menu.e0.a(true);
        }
    }
}
