package vip.qfq.sdk.ad.activity.base;

import android.app.Activity;

/**
 * Base of the SDK's own pages.
 */
public class QfqBaseActivity extends Activity {
}
