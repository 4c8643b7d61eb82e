/*
 * Turns taps on Umeng push notifications into GeTuiPushEvent posts on the default EventBus, always
 * with the second argument 1. Custom-action pushes carry a JSON body that is parsed into a
 * PushMessage. Activity-opening pushes are intercepted only when their target activity equals the
 * push activity name in the QfqManager config. In that case the extras become a PushMessage and
 * the default launch is skipped. Every other case falls back to the library's own openActivity,
 * and any parse error is only printed, so nothing is posted.
 */
package vip.qfq.component.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

import vip.qfq.component.event.GeTuiPushEvent;
import vip.qfq.component.storage.PushMessage;
import vip.qfq.component.util.QfqStringUtil;

/**
 * 自定义处理点击推送
 */

public class UmengNotificationHandler extends UmengNotificationClickHandler {
    @Override
    public void dealWithCustomAction(Context context,
                                     UMessage msg) {
        try {
            // TextUtils.isEmpty is true for null as well as "", so a push without a custom body
            // posts nothing.
            if (!TextUtils.isEmpty(msg.custom)) {
                EventBus.getDefault().post(new GeTuiPushEvent(QfqStringUtil
                        .fromJson(msg.custom, PushMessage.class), 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        QfqSdkConfig config = QfqManager.getInstance().getConfig();
        // With no config or no configured activity name, every push keeps the library's default
        // launch behaviour.
        if (null == config || TextUtils.isEmpty(config.getPushActivityName())) {
            super.openActivity(context, msg);
            return;
        }

        // 目标为开发者配置的 Activity 时，解析推送数据并发送事件
        if (config.getPushActivityName().equals(msg.activity)) {
            // In this matching branch super.openActivity is never called, so the event post is the
            // only reaction to the tap.
            try {
                // Null extras end the handler with no post and no fallback launch.
                if (null == msg.extra) {
                    return;
                }
                String pushMessageData = msg.extra.get("d");
                String pushMessageData64 = msg.extra.get("d64");
                String pushAction = msg.extra.get("action");

                // Sources are tried in order: plain JSON "d", then Base64 JSON "d64", then a bare
                // "action" with item0 and item1. For example, extras holding both "d" and "action"
                // use only "d".
                PushMessage pushMessage = null;
                if (!TextUtils.isEmpty(pushMessageData)) {
                    pushMessage = QfqStringUtil.fromJson(pushMessageData, PushMessage.class);
                } else if (!TextUtils.isEmpty(pushMessageData64)) {
                    pushMessage = QfqStringUtil.fromJson(new String(Base64.decode(pushMessageData64, Base64.DEFAULT)), PushMessage.class);
                } else if (!TextUtils.isEmpty(pushAction)) {
                    pushMessage = new PushMessage();
                    pushMessage.action = pushAction;
                    pushMessage.item0 = msg.extra.get("item0");
                    pushMessage.item1 = msg.extra.get("item1");
                }

                // pushMessage stays null when none of the three keys has a value, or when fromJson
                // yields null.
                if (null != pushMessage) {
                    EventBus.getDefault().post(new GeTuiPushEvent(pushMessage
                            , 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.openActivity(context, msg);
        }
    }
}
