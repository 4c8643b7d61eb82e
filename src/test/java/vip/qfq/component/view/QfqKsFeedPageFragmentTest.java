/*
 * Robolectric tests of QfqKsFeedPageFragment. The fragment shows a Kuaishou feed page for the
 * content id in its arguments, inside a child container under a SwipeRefreshLayout. A pull to
 * refresh must swap in a new page fragment, log the old page's leave and video completion, and
 * keep refresh disabled for about a second afterwards. With no content id, the container stays
 * empty.
 */
package vip.qfq.component.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;

import vip.qfq.component.R;

@RunWith(RobolectricTestRunner.class)
public class QfqKsFeedPageFragmentTest {

    private static QfqKsFeedPageFragment add(Bundle args) {
        // setup() takes the host activity to resumed, so the fragment added here goes on to
        // resumed as well.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QfqKsFeedPageFragment fragment = new QfqKsFeedPageFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper runs messages posted during the fragment's start-up before the
        // test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static Fragment page(QfqKsFeedPageFragment fragment) {
        return fragment.getChildFragmentManager().findFragmentById(R.id.ks_feed_page_container);
    }

    /**
     * The fragment is expected to log the position and then the event name with no separator, for
     * example position: 0页面Enter for the stub's single item, which is at position 0.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("KsFeedPage").stream().anyMatch(log -> log.msg.equals("position: 0" + event));
    }

    @Test
    public void showsPageForContentIdAndRefreshesWithFreshPage() throws Exception {
        Bundle args = new Bundle();
        // The fragment reads its content id under the key ksContentId. The stub shows that id in
        // its text, giving 快手内容 123.
        args.putLong("ksContentId", 123);
        QfqKsFeedPageFragment fragment = add(args);
        Fragment first = page(fragment);
        assertEquals("快手内容 123", ((TextView) first.getView()).getText().toString());
        // Enter, Resume and PlayStart are the three calls the stub makes on its first onResume.
        assertTrue(logged("页面Enter") && logged("页面Resume") && logged("视频PlayStart"));

        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.refresh);
        long now = SystemClock.uptimeMillis();
        // A straight downward drag of 390 px from near the top, well past the pull distance,
        // starts a refresh when released.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
        // Robolectric draws nothing, so the move of the spinner (now in front, child 1) is ended by hand.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        onAnimationEnd.invoke(refresh.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();

        // Getting a different fragment, rather than the first one shown again, shows that refresh
        // replaces the page.
        assertNotSame(first, page(fragment));
        assertTrue(page(fragment).isResumed());
        // When the old page's view is destroyed, the stub reports PlayCompleted and then Leave.
        assertTrue(logged("页面Leave") && logged("视频PlayCompleted"));
        // The spinner has stopped once the new page is in place.
        assertFalse(refresh.isRefreshing());
        // Refresh is still disabled at 900 ms and enabled again by 1000 ms, which puts the
        // fragment's re-enable delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(refresh.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void withoutContentIdShowsEmptyContainer() {
        // Null arguments mean there is no content id, so no page fragment is added and the
        // container has no views.
        QfqKsFeedPageFragment fragment = add(null);
        assertNull(page(fragment));
        assertEquals(0, ((ViewGroup) fragment.getView().findViewById(R.id.ks_feed_page_container)).getChildCount());
    }
}
