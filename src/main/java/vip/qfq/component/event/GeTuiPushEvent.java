package vip.qfq.component.event;

import vip.qfq.component.storage.PushMessage;

/**
 * A push message posted on EventBus; type 1 is a click.
 */
public class GeTuiPushEvent {
    private final PushMessage pushMessage;
    private final int type;

    public GeTuiPushEvent(PushMessage pushMessage, int type) {
        this.pushMessage = pushMessage;
        this.type = type;
    }

    public PushMessage getPushMessage() {
        return pushMessage;
    }

    public int getType() {
        return type;
    }
}
