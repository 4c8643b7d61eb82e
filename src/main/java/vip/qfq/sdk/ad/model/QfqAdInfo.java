package vip.qfq.sdk.ad.model;

/**
 * The ad network's slot id for one ad placement.
 */
public class QfqAdInfo {
    private final long adId;

    public QfqAdInfo(long adId) {
        this.adId = adId;
    }

    public long getAdId() {
        return adId;
    }
}
