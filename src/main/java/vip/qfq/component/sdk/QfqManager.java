/*
 * Keeps one SDK instance for the whole process. init stores the host's config, which getConfig
 * returns, and gives Umeng's PushAgent the SDK's handler for notification clicks, so a later init
 * replaces both.
 */
package vip.qfq.component.sdk;

import android.content.Context;

import com.umeng.message.PushAgent;

public class QfqManager {
    private static final QfqManager INSTANCE = new QfqManager();
    private QfqSdkConfig config;

    public static QfqManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: keeps the config and handles push clicks.
     */
    public void init(Context context, QfqSdkConfig config) {
        // Until init runs, the config is null, and getConfig returns null too.
        this.config = config;
        PushAgent.getInstance(context).setNotificationClickHandler(new UmengNotificationHandler());
    }

    public QfqSdkConfig getConfig() {
        return config;
    }
}
