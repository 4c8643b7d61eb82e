package vip.qfq.sdk.ad.util;

import android.app.Activity;

import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;

public class FeedAdLoaderFactory {
    /**
     * A loader for the ad info, or null when there is no ad info.
     */
    public static QfqFeedAdLoader create(QfqAdInfo adInfo, QfqAdSlot adSlot, Activity activity) {
        return null == adInfo ? null : new QfqFeedAdLoader(adInfo, adSlot, activity);
    }
}
