package app.bible.reader;

import com.android.volley.RequestQueue;
import com.pelvatro.api.MyApplication;

import common.utils.AppUtils;

/**
 * Hands out the app's one Volley request queue, the same one AppUtils sends through.
 */
public class CacheManager {
    private static CacheManager instance;

    /**
     * Lazy and unsynchronized. The class holds no state, so a second instance changes nothing.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return AppUtils.getRequestQueue(MyApplication.getAppContext());
    }
}
