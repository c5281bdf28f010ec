/*
 * Loads MoPub ads into a FrameLayout supplied by the caller. loadNative builds a native request
 * bound to the smaatoo_native_view_sm layout and sends it. On success it notifies the
 * OnNativeAdLoaded callback and puts the rendered view in the container. On failure it falls back
 * to showBanner, which loads a HEIGHT_90 banner into the same container. Both paths clear the
 * container before adding, so after either call it holds exactly one ad view.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvatro.dataModels.OnNativeAdLoaded;
import com.pelvatro.superenglishandfrenchbible.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;

public class MopubAdLoader {

    /**
     * Each loadNative call replaces this loader, so only the latest request stays referenced here.
     */
    public static MoPubNative nativeLoader;

    public static void showBanner(Activity activity, FrameLayout container){
        MoPubView view = new MoPubView(activity);
        // Every banner callback is empty, so banner loads, failures and clicks are neither
        // reported nor retried.
        view.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {

            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked(MoPubView banner) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });

        view.setAdUnitId(activity.getResources().getString(R.string.mupob_banner));
        view.setAdSize(MoPubView.MoPubAdSize.HEIGHT_90);
        view.loadAd();
        // The view is swapped in right after loadAd rather than in onBannerLoaded, so the
        // container shows the banner view while it loads and even if it fails.
        container.removeAllViews();
        container.addView(view);
    }



    public static void loadNative(Activity activity, FrameLayout container, OnNativeAdLoaded loadCallback){

        MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {

            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                        // The callback receives null instead of the ad, so it learns only that a
                        // native ad arrived.
                        loadCallback.onLoad(null);
                        AdapterHelper adapterHelper = new AdapterHelper(activity, 0, 3);
                        // This binder, with layout id 0 and no view ids, is separate from the
                        // fully bound one given to the renderer below.
                        ViewBinder.Builder builder = new ViewBinder.Builder(0);
                        ViewBinder binder = builder.build();
                        View adView = adapterHelper.getAdView( null, null, nativeAd, binder);
                        // Impression and click events from the loaded ad are discarded.
                        nativeAd.setMoPubNativeEventListener(new NoOpNativeEventListener());
                        container.removeAllViews();
                        container.addView(adView);

            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // Any native failure falls back to a banner in the same container, and the native
                // request is not retried.
                showBanner(activity, container);
            }
        };


        nativeLoader = new MoPubNative(activity, activity.getResources().getString(R.string.mupob_native), networkListener);

        // Maps ad fields to layout views: main image to icon, icon image to secondary, title to
        // primary and text to tertiary, plus the call to action, privacy icon and sponsored text.
        ViewBinder binder = new ViewBinder.Builder(R.layout.smaatoo_native_view_sm)
                .mainImageId(R.id.icon)
                .iconImageId(R.id.secondary)
                .titleId(R.id.primary)
                .textId(R.id.tertiary)
                .callToActionId(R.id.cta)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .sponsoredTextId(R.id.ad_notification_view).build();

        MoPubStaticNativeAdRenderer mopubRenderer = new
                MoPubStaticNativeAdRenderer(binder);
        // The renderer is registered before makeRequest, so a loaded ad can be rendered with the
        // binder's view ids.
        nativeLoader.registerAdRenderer(mopubRenderer);

        // Assets requested for the native ad.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING
        );



        final RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(desiredAssets).build();


        // The result arrives later through networkListener, as either onNativeLoad or
        // onNativeFail.
        nativeLoader.makeRequest(requestParameters);
    }


}
