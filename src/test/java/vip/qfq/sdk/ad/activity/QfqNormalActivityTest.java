/*
 * Robolectric tests of QfqNormalActivity, the lock-screen page. They cover its clock, date and
 * battery text, the feed ad in its ad container, and the launch count and close flag it keeps in
 * MMKV. They also cover the sideways drag that closes it, its top menu with settings and exit, its
 * dialer and camera shortcuts, and its SensorsData events. Tests read MMKV values before starting
 * the activity and check changes against them, rather than against fixed numbers.
 */
package vip.qfq.sdk.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.util.AdInfoProvider;

@RunWith(RobolectricTestRunner.class)
public class QfqNormalActivityTest {

    @Before
    public void setUp() {
        // SensorsData is started before any activity tracks. Logging is turned on because
        // tracked() finds events through the log, and the server URL only gives the SDK somewhere
        // to send.
        SensorsDataAPI.startWithConfigOptions(RuntimeEnvironment.getApplication(),
                new SAConfigOptions("http://127.0.0.1:8106/sa").enableLog(true));
        // Each test resets the code normal to a single ad info with slot id 1001, which the
        // Kuaishou stub loads at once. The last test replaces it.
        AdInfoProvider.setAdInfos("normal", new QfqAdInfo(1001));
        // Clearing the log stops events from an earlier test from satisfying tracked().
        ShadowLog.clear();
    }

    private QfqNormalActivity start() {
        ActivityController<QfqNormalActivity> controller = Robolectric.buildActivity(QfqNormalActivity.class);
        // The battery level is set on the shadow before setup(), so the activity reads 87 when it
        // is created and shows 87%.
        shadowOf((BatteryManager) controller.get().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 87);
        return controller.setup().get();
    }

    /** SensorsData tracks on its own thread, so this waits up to 2 s for the event's log. */
    private static boolean tracked(String lockScreenEvent) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // A match needs both lockScreen and the event's name in the same log line, so other
            // SensorsData logs do not count.
            if (ShadowLog.getLogsForTag("SA.SensorsDataAPI").stream()
                    .anyMatch(log -> log.msg.contains("lockScreen") && log.msg.contains(lockScreenEvent))) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static PopupWindow latestPopup() {
        // Popups are read from the application's shadow, where the latest popup is the one just
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        // Splitting the drag into two moves gives the layout one move on which to take over the
        // gesture and a later one to follow, before the up decides between closing and springing
        // back.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10 + dx, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 10 + dx, 200, 0));
    }

    @Test
    public void showsClockBatteryAndAdCountsAndTracks() throws Exception {
        // The count is read before the start because MMKV may still hold it from earlier runs.
        // Each start is expected to add one.
        int count = MMKV.defaultMMKV().decodeInt("NORMAL_COUNT");
        QfqNormalActivity activity = start();

        // The time must be two-digit hours and minutes. The date must be a month, a two-digit day
        // and a weekday, written in Chinese.
        assertTrue(((TextView) activity.findViewById(R.id.timeTv)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) activity.findViewById(R.id.dateTv)).getText().toString().matches("\\d+月\\d\\d日 周.+"));
        assertEquals("87%", ((TextView) activity.findViewById(R.id.batteryTv)).getText().toString());
        // A single child means the stub's ad view for slot 1001 was put into the container.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.qfq_normal_ad_container)).getChildCount());
        assertEquals(count + 1, MMKV.defaultMMKV().decodeInt("NORMAL_COUNT"));
        // Both the page show and the ad show must be tracked. The stub reports the ad show when
        // its view is attached.
        assertTrue(tracked("锁屏页展示"));
        assertTrue(tracked("广告展示成功"));

        // A second start, which creates a new activity, raises the count again.
        start();
        assertEquals(count + 2, MMKV.defaultMMKV().decodeInt("NORMAL_COUNT"));
    }

    @Test
    public void longSidewaysDragClosesAndShortOneSpringsBack() throws Exception {
        QfqNormalActivity activity = start();
        View root = activity.findViewById(R.id.qfq_normal_root_rl);
        // 60 px is short of a third of the layout's width, so on release the content animates back
        // to scroll 0 and the page stays open.
        drag(root, 60);
        // Idling lets the spring-back animator finish, so scrollX reads 0.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, root.getScrollX());
        // 200 px to the left passes a third of the width. The sliding layout compares absolute
        // distance, so this counts as a close, which finishes the page and tracks its closing.
        drag(root, -200);
        assertTrue(activity.isFinishing());
        assertTrue(tracked("锁屏页关闭"));
    }

    @Test
    public void settingsSwitchFlipsStoreAndClosesAfterOneSecond() throws Exception {
        boolean closed = MMKV.defaultMMKV().decodeBool("NORMAL_CLOSE");
        QfqNormalActivity activity = start();
        View mask = activity.findViewById(R.id.qfq_mask_bg);
        // Tapping the top bar opens the menu popup and shows the mask behind it.
        activity.findViewById(R.id.topLl).performClick();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, mask.getVisibility());

        // Choosing settings swaps the menu for the settings popup, while the mask stays visible.
        menu.getContentView().findViewById(R.id.qfq_normal_set_ll).performClick();
        PopupWindow settings = latestPopup();
        assertFalse(menu.isShowing());
        assertEquals(View.VISIBLE, mask.getVisibility());
        ImageView switchIcon = settings.getContentView().findViewById(R.id.qfq_normal_switch_iv);
        // The switch flips NORMAL_CLOSE. The icon becomes open when the flag turns false and stop
        // when it turns true, and the tracked event name matches the direction of the change.
        switchIcon.performClick();
        assertEquals(!closed, MMKV.defaultMMKV().decodeBool("NORMAL_CLOSE"));
        assertEquals(closed ? R.drawable.qfq_normal_open : R.drawable.qfq_normal_stop,
                shadowOf(switchIcon.getDrawable()).getCreatedFromResId());
        assertTrue(tracked(closed ? "打开锁屏开关" : "关闭锁屏开关"));

        // The settings popup closes on its own between 900 and 1000 ms after the switch is tapped,
        // and the mask is hidden with it.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(settings.isShowing());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(settings.isShowing());
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void backgroundShakesHintIconsOpenDialerAndCameraAndMenuExitCloses() throws Exception {
        QfqNormalActivity activity = start();
        // A tap on the background starts a translate animation on the slide hint.
        activity.findViewById(R.id.qfq_normal_bg).performClick();
        assertTrue(activity.findViewById(R.id.qfq_normal_slide_tv).getAnimation() instanceof TranslateAnimation);
        activity.findViewById(R.id.phoneIv).performClick();
        // Robolectric records these intents instead of opening the dialer or camera.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.pictureIv).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.topLl).performClick();
        // Exit in the same menu finishes the page and tracks the exit click.
        latestPopup().getContentView()
                .findViewById(R.id.qfq_normal_exit_ll).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(tracked("退出锁屏点击"));
    }

    @Test
    public void showsWithoutAdWhenNoneConfiguredOrLoadFails() {
        // Two cases are checked. First there are no ad infos at all, then a slot id of 0, which
        // the stub rejects with an error. In both cases the page still starts and the container
        // stays empty.
        AdInfoProvider.setAdInfos("normal");
        ViewGroup container = start().findViewById(R.id.qfq_normal_ad_container);
        assertEquals(0, container.getChildCount());
        AdInfoProvider.setAdInfos("normal", new QfqAdInfo(0));
        container = start().findViewById(R.id.qfq_normal_ad_container);
        assertEquals(0, container.getChildCount());
    }
}
