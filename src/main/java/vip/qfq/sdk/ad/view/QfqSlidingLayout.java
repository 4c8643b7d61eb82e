package vip.qfq.sdk.ad.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout whose content follows a sideways drag. Let go past a third of its width, it calls
 * {@link OnSlidingListener#onSlidingFinish()}; short of that it springs back. Taps reach the
 * children, since only a sideways move past the touch slop is taken over.
 */
public class QfqSlidingLayout extends RelativeLayout {
    private final int touchSlop;
    private float downX;
    private OnSlidingListener onSlidingListener;

    public QfqSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
        this.onSlidingListener = onSlidingListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo((int) -dx, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f
                        && null != onSlidingListener) {
                    onSlidingListener.onSlidingFinish();
                } else {
                    ObjectAnimator.ofInt(this, "scrollX", 0).start();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnSlidingListener {
        void onSlidingFinish();
    }
}
