/*
 * Pads the owner's padded view by the banner's measured height. If MainActivity.floatingView
 * exists, it also lifts that view by the same height plus 10 dp.
 */
package app.ads;

import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;

public class BannerPaddingRunnable implements Runnable {

    public final BannerAdListener listener;

    public BannerPaddingRunnable(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.paddedView.setPadding(0, 0, 0, listener.adView.getMeasuredHeight());
        if (MainActivity.floatingView != null) {
            // Changes the owner's shared params in place. For example, a 150 px banner with dpToPx
            // returning 30 gives a bottomMargin of 180.
            listener.owner.adLayoutParams.bottomMargin = listener.adView.getMeasuredHeight() + MyApplication.dpToPx(10, listener.owner.activity.getApplicationContext());
            MainActivity.floatingView.setLayoutParams(listener.owner.adLayoutParams);
        }
    }
}
