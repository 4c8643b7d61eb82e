/*
 * Connects one ad placement to Kuaishou's feed ad API. loadFeedAd builds a scene from the slot id
 * and the requested width and asks the SDK's load manager for a feed ad. On success, the first
 * ad's view replaces whatever the container held. Load errors, ad shows and ad clicks all go to
 * the caller's FeedAdListener.
 */
package vip.qfq.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * Loads a Kuaishou feed ad for the ad info's slot id at the slot's width and puts its view into
 * the container.
 */
public class QfqFeedAdLoader {
    private final QfqAdInfo adInfo;
    private final QfqAdSlot adSlot;
    private final Activity activity;

    public QfqFeedAdLoader(QfqAdInfo adInfo, QfqAdSlot adSlot, Activity activity) {
        this.adInfo = adInfo;
        this.adSlot = adSlot;
        this.activity = activity;
    }

    public void loadFeedAd(final ViewGroup container, final FeedAdListener listener) {
        // The scene gets only the slot's width, because QfqAdSlot does not keep the height it was
        // given.
        KsScene scene = new KsScene.Builder(adInfo.getAdId()).width(adSlot.getAdViewWidth()).build();
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                // Only the first ad in the returned list is shown.
                KsFeedAd feedAd = adList.get(0);
                // The listener is set before the view is made and added, so a show reported when
                // the view is attached still reaches the caller.
                feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }
                });
                // Clearing the container first means it holds only the new ad, even when
                // loadFeedAd runs again for the same container.
                container.removeAllViews();
                container.addView(feedAd.getFeedView(activity));
            }
        });
    }

    /**
     * onError passes on the ad SDK's own code and message unchanged.
     */
    public interface FeedAdListener {
        void onAdShow();

        void onAdClicked();

        void onError(int code, String msg);
    }
}
