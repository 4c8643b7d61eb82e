package vip.qfq.component.storage;

/**
 * A push message's action and its two items.
 */
public class PushMessage {
    public String action;
    public String item0;
    public String item1;
}
