/*
 * Robolectric tests of the push click path. Each test registers itself on the default EventBus and
 * starts QfqManager with a push activity name. It then feeds built UMessage clicks straight into
 * the click handler that init gave PushAgent. The tests check which clicks become GeTuiPushEvents
 * of type 1 and which instead open the message's own activity, read back as the next started
 * activity.
 */
package vip.qfq.component.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Base64;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vip.qfq.component.event.GeTuiPushEvent;

@RunWith(RobolectricTestRunner.class)
public class UmengNotificationHandlerTest {
    /**
     * This is the same name given to the config in setUp, so clicks that go to this activity are
     * the ones turned into events.
     */
    private static final String PUSH_ACTIVITY = "com.host.PushActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<GeTuiPushEvent> events = new ArrayList<>();

    /**
     * EventBus delivers on the posting thread by default, so an event is already in the list when
     * the click call returns, and the assertions can read it at once.
     */
    @Subscribe
    public void onPush(GeTuiPushEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // QfqManager is a single instance for the process, so each test's init replaces the config
        // that an earlier test left behind.
        QfqManager.getInstance().init(app, new QfqSdkConfig().setPushActivityName(PUSH_ACTIVITY));
    }

    @After
    public void tearDown() {
        // Each test runs on a new instance, and without this the finished test's subscriber would
        // stay on the shared default bus and keep collecting events.
        EventBus.getDefault().unregister(this);
    }

    /** Delivers a click the way Umeng's SDK does, to the handler registered with PushAgent. */
    private void click(String body, String extra) throws Exception {
        // The body and extra are pasted in as raw JSON text. Callers therefore pass JSON,
        // including JSON strings that are escaped and nested inside it.
        UMessage msg = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":"
                + body + ",\"extra\":" + extra + "}"));
        msg.clickOrDismiss = true;
        // This returns the handler that QfqManager.init set, so the SDK's click code runs without
        // a real notification.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
    }

    private void clickActivity(String activity, String extra) throws Exception {
        click("{\"after_open\":\"go_activity\",\"activity\":\"" + activity + "\"}", extra);
    }

    @Test
    public void customActionAndPushActivityClicksPostEvents() throws Exception {
        // A go_custom body carries the payload as a JSON string under custom, which is why the
        // escaping is doubled. Here it becomes action open with item0 a.
        click("{\"after_open\":\"go_custom\",\"custom\":\"{\\\"action\\\":\\\"open\\\",\\\"item0\\\":\\\"a\\\"}\"}", "{}");
        // For the push activity, the payload is read three ways: a JSON string under d,
        // Base64-encoded JSON under d64, or the action and items as plain keys of extra.
        clickActivity(PUSH_ACTIVITY, "{\"d\":\"{\\\"action\\\":\\\"d\\\"}\"}");
        // NO_WRAP keeps the Base64 text on one line, so it fits inside a JSON string.
        String d64 = Base64.encodeToString("{\"action\":\"d64\",\"item1\":\"b\"}".getBytes(), Base64.NO_WRAP);
        clickActivity(PUSH_ACTIVITY, "{\"d64\":\"" + d64 + "\"}");
        clickActivity(PUSH_ACTIVITY, "{\"action\":\"bare\",\"item0\":\"x\",\"item1\":\"y\"}");

        // Events arrive in click order, so events.get(i) lines up with actions[i].
        assertEquals(4, events.size());
        String[] actions = {"open", "d", "d64", "bare"};
        for (int i = 0; i < 4; i++) {
            assertEquals(1, events.get(i).getType());
            assertEquals(actions[i], events.get(i).getPushMessage().action);
        }
        assertEquals("a", events.get(0).getPushMessage().item0);
        assertEquals("b", events.get(2).getPushMessage().item1);
        assertEquals("x", events.get(3).getPushMessage().item0);
        assertEquals("y", events.get(3).getPushMessage().item1);
    }

    @Test
    public void payloadThatIsNotJsonPostsNothingAndOtherActivityOpens() throws Exception {
        // None of these may post an event: a custom payload that is not JSON, a d value that is
        // not JSON, or a click for an activity other than the push activity. The last is expected
        // to open its own activity.
        click("{\"after_open\":\"go_custom\",\"custom\":\"not json\"}", "{}");
        clickActivity(PUSH_ACTIVITY, "{\"d\":\"not json\"}");
        clickActivity("com.host.Other", "{\"action\":\"bare\"}");
        assertTrue(events.isEmpty());
        // Robolectric records startActivity calls on the application, so the next started activity
        // shows what the click opened.
        assertEquals("com.host.Other", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPushActivityUmengOpensTheMessageActivity() throws Exception {
        // With no push activity name, the same bare payload that posts an event for the push
        // activity posts nothing, and the message's activity is opened.
        QfqManager.getInstance().init(app, new QfqSdkConfig());
        clickActivity("com.host.NewsActivity", "{\"action\":\"bare\"}");
        assertTrue(events.isEmpty());
        assertEquals("com.host.NewsActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
