package vip.qfq.sdk.ad.inner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Reports the SDK's events to SensorsData, which the host app starts.
 */
public class QfqSensorsUtil {
    public static void track(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }
}
