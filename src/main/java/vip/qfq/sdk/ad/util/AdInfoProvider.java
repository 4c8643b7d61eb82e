package vip.qfq.sdk.ad.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.qfq.sdk.ad.model.QfqAdInfo;

/**
 * The ad infos that the host app configured, by ad code.
 */
public class AdInfoProvider {
    private static final Map<String, List<QfqAdInfo>> AD_INFOS = new HashMap<>();

    public static void setAdInfos(String adCode, QfqAdInfo... adInfos) {
        AD_INFOS.put(adCode, Arrays.asList(adInfos));
    }

    /**
     * The index-th ad info for the code, or null when there is none.
     */
    public static QfqAdInfo getAdInfo(String adCode, int index) {
        List<QfqAdInfo> adInfos = AD_INFOS.get(adCode);
        return null == adInfos || index < 0 || index >= adInfos.size() ? null : adInfos.get(index);
    }
}
