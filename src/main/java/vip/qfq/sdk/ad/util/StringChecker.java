/*
 * Returns true for a null or zero-length string, using Android's TextUtils.
 */
package vip.qfq.sdk.ad.util;

import android.text.TextUtils;

public class StringChecker {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
