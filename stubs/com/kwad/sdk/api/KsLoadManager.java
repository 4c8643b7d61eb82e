// Stand-in for the Kuaishou ad and content SDK: loads at once, with no network. An id of 0 or less
// loads nothing.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    public static final int ERROR_INVALID_POS_ID = 40003;

    public KsFeedPage loadFeedPage(KsScene scene) {
        return scene.posId <= 0 ? null : new KsFeedPage(scene.posId);
    }

    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        if (scene.posId <= 0) {
            listener.onError(ERROR_INVALID_POS_ID, "invalid posId: " + scene.posId);
        } else {
            listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd(scene.width)));
        }
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }
}
