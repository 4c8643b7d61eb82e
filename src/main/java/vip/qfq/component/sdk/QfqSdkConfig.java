package vip.qfq.component.sdk;

/**
 * What the host app sets when it starts the SDK.
 */
public class QfqSdkConfig {
    private String pushActivityName;

    /**
     * The activity whose push messages the SDK turns into events; none leaves them to Umeng.
     */
    public QfqSdkConfig setPushActivityName(String pushActivityName) {
        this.pushActivityName = pushActivityName;
        return this;
    }

    public String getPushActivityName() {
        return pushActivityName;
    }
}
