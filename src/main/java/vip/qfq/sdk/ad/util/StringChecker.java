package vip.qfq.sdk.ad.util;

public class StringChecker {
    public static boolean isEmpty(String text) {
        return null == text || text.length() == 0;
    }
}
