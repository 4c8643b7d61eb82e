package vip.qfq.sdk.ad.model;

/**
 * What the page asks for: the ad code and the size that the ad view may take.
 */
public class QfqAdSlot {
    private String adCode;
    private int adViewWidth;

    public String getAdCode() {
        return adCode;
    }

    public int getAdViewWidth() {
        return adViewWidth;
    }

    public static class Builder {
        private final QfqAdSlot slot = new QfqAdSlot();

        public Builder adCode(String adCode) {
            slot.adCode = adCode;
            return this;
        }

        /**
         * The ad view's width; the ad takes the height it needs.
         */
        public Builder adViewAcceptedSize(int width, int height) {
            slot.adViewWidth = width;
            return this;
        }

        public QfqAdSlot build() {
            return slot;
        }
    }
}
