package app.fab.animation;

import android.animation.AnimatorSet;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class MenuToggleListener implements View.OnClickListener {
    public final FloatingActionMenu menu;

    public MenuToggleListener(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Read once, then passed to every reveal so that all items animate in the same way.
        boolean animate = menu.N;
        if (menu.l) {
            menu.a(animate);
        } else {
            // open the menu, revealing the visible items one after another
            int count = 0;
            // The open branch runs only while l is unset; otherwise a(animate) is called instead.
            if (menu.h0 != 0) {
                menu.f0.start();
            }
            if (menu.U) {
                AnimatorSet toggleSet = menu.e;
                if (toggleSet != null) {
                    toggleSet.start();
                } else {
                    menu.d.cancel();
                    menu.c.start();
                }
            }

            // This is set before any reveal is posted.
            menu.m = true;
            int delay = 0;
            // Iterates from the last child to the first, so the last child is revealed first with
            // zero delay. Only visible FloatingActionButtons are counted.
            for (int i = menu.getChildCount() - 1; i >= 0; i--) {
                View child = menu.getChildAt(i);
                if (child instanceof FloatingActionButton && child.getVisibility() != View.GONE) {
                    count++;
                    FloatingActionButton fab = (FloatingActionButton) child;
                    menu.n.postDelayed(new MenuItemRevealRunnable(menu, fab, animate), delay);
                    delay += menu.K;
                }
            }

            // Scheduled one step after the final reveal. For example, with 3 items and K = 50,
            // reveals run at 0, 50 and 100 and this runs at 200.
            menu.n.postDelayed(new MenuOpenedRunnable(menu), (count + 1) * menu.K);
        }
    }

}
