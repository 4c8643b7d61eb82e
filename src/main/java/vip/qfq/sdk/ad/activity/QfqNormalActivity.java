/*
 * Shows a full-screen lock-screen page with clock, date, battery level, a feed ad, and shortcuts
 * to the dialer and camera. Sliding the root layout finishes it. A menu popup under the top bar
 * offers settings or exit. The settings popup toggles screenLockOn, saves its inverse in MMKV
 * under "NORMAL_CLOSE", and closes itself after one second through the shared handler. Each
 * creation also increments "NORMAL_COUNT" in MMKV. Showing, closing, menu choices, switch toggles
 * and ad display are each reported through trackLockEvent as "lockScreen" events.
 */
package vip.qfq.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.R;
import vip.qfq.sdk.ad.QfqFeedAdLoader;
import vip.qfq.sdk.ad.activity.base.QfqBaseActivity;
import vip.qfq.sdk.ad.util.AdInfoProvider;
import vip.qfq.sdk.ad.util.DisplayUtil;
import vip.qfq.sdk.ad.util.FeedAdLoaderFactory;
import vip.qfq.sdk.ad.util.StringChecker;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.model.QfqAdSlot;
import vip.qfq.sdk.ad.view.QfqSlidingLayout;

public class QfqNormalActivity extends QfqBaseActivity {
    /**
     * Set by loadAd together with adInfo; both are protected, so subclasses can read the slot and
     * ad config used.
     */
    protected QfqAdSlot adSlot;
    protected QfqAdInfo adInfo;
    private RelativeLayout bgLayout, adContainer;
    private LinearLayout topLayout;
    private QfqSlidingLayout slidingLayout;
    private TextView batteryText, timeText, dateText, slideText;
    private ImageView phoneIcon, pictureIcon;
    private View maskView;
    /**
     * Both popups are created anew each time they are shown; the fields hold the latest instance
     * so click and delayed callbacks can dismiss it.
     */
    private PopupWindow menuPopup, settingsPopup;
    /**
     * True means the lock screen is enabled. MMKV stores the opposite under "NORMAL_CLOSE", so a
     * missing key reads as enabled.
     */
    private boolean screenLockOn;
    /**
     * Created with the activity on the thread that builds it. Its only queued work is the delayed
     * settings dismiss, which onDestroy clears.
     */
    private Handler handler = new Handler();

    /**
     * All exits pass through here (slide finish and the exit menu item), so the close event 2 and
     * the fade-out animation apply to each of them.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.qfq_alpha_in, R.anim.qfq_alpha_out);
        trackLockEvent(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the same fade pair as finish, so the page fades in on entry and fades out on exit.
        overridePendingTransition(R.anim.qfq_alpha_in, R.anim.qfq_alpha_out);
        super.onCreate(savedInstanceState);
        enableFullscreen();
        makeStatusBarTransparent(this);
        setContentView(R.layout.qfq_activity_normal);

        // bindViews must run first, because initClockAndBattery and loadAd write to the text views
        // and the ad container it looks up.
        bindViews();
        initClockAndBattery();
        loadAd();

        // decodeInt returns 0 for a missing key, so the first show stores 1 and each later show
        // adds one.
        int count = MMKV.defaultMMKV().decodeInt("NORMAL_COUNT");
        MMKV.defaultMMKV().encode("NORMAL_COUNT", ++count);

        trackLockEvent(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void bindViews() {
        slidingLayout = findViewById(R.id.qfq_normal_root_rl);

        bgLayout = findViewById(R.id.qfq_normal_bg);
        batteryText = findViewById(R.id.batteryTv);
        timeText = findViewById(R.id.timeTv);
        dateText = findViewById(R.id.dateTv);
        slideText = findViewById(R.id.qfq_normal_slide_tv);

        topLayout = findViewById(R.id.topLl);

        phoneIcon = findViewById(R.id.phoneIv);
        pictureIcon = findViewById(R.id.pictureIv);

        maskView = findViewById(R.id.qfq_mask_bg);

        adContainer = findViewById(R.id.qfq_normal_ad_container);

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showMenuPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        slidingLayout.setOnSlidingListener(new QfqSlidingLayout.OnSlidingListener() {
            @Override
            public void onSlidingFinish() {
                finish();
            }
        });

        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 点击背景时抖动滑动提示文字
                final TranslateAnimation translateAnimation = new TranslateAnimation(0, 20, 0, 0);
                // CycleInterpolator(2) runs two sine cycles. The text swings between −20 and +20
                // pixels twice over the 600 ms duration, then returns to its place.
                translateAnimation.setInterpolator(new CycleInterpolator(2));
                translateAnimation.setDuration(600);
                slideText.startAnimation(translateAnimation);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // ACTION_DIAL with no number opens an empty dialer; it needs no call permission.
                startActivity(new Intent(Intent.ACTION_DIAL));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        pictureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // No output extra is given, so the camera app decides what to return, and this
                // activity does not wait for a result.
                startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The mask is shown before the popup and hidden by the dismiss listener, so it stays visible
     * exactly while the menu is open.
     */
    private void showMenuPopup() {
        setMaskVisible(true);
        View contentView = getLayoutInflater().inflate(R.layout.qfq_normal_pop_view, null);
        LinearLayout qfqNormalSetLl = contentView.findViewById(R.id.qfq_normal_set_ll);
        LinearLayout qfqNormalExitLl = contentView.findViewById(R.id.qfq_normal_exit_ll);
        qfqNormalSetLl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismissing the menu hides the mask through its listener; showSettingsPopup then
                // shows the mask again for the second popup.
                trackLockEvent(3);
                menuPopup.dismiss();
                showSettingsPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        qfqNormalExitLl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                trackLockEvent(4);
                menuPopup.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The size mixes converted dp with raw pixels. At density 3 the margin is 60 px, so the
        // menu is 320 × 316 px.
        int margin = DisplayUtil.dp2px(this, 20);
        menuPopup = new PopupWindow(contentView, margin * 2 + 200, margin * 2 + 196);
        //设置外部是否可点击
        menuPopup.setOutsideTouchable(false);
        // Focusable lets the popup take key events such as back while it is open.
        menuPopup.setFocusable(true);
        //设置popupWindow显示的位置，参照view
        menuPopup.showAsDropDown(topLayout);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setMaskVisible(false);
            }
        });
    }

    private void showSettingsPopup() {
        setMaskVisible(true);
        View contentView = getLayoutInflater().inflate(R.layout.qfq_normal_pop_set_view, null);
        ImageView switchIcon = contentView.findViewById(R.id.qfq_normal_switch_iv);
        // Draws the icon from the current flag. updateSwitchIcon also writes the flag back, so
        // both stay in step.
        updateSwitchIcon(switchIcon, screenLockOn);
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag is toggled and its inverse saved at once. Turning the switch on stores
                // "NORMAL_CLOSE" as false.
                screenLockOn = !screenLockOn;
                MMKV.defaultMMKV().encode("NORMAL_CLOSE", !screenLockOn);
                updateSwitchIcon(switchIcon, screenLockOn);
                // The popup closes one second after each tap, leaving the new icon briefly
                // visible; onDestroy drops this if the activity ends first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settingsPopup.dismiss();
                    }
                }, 1000);
                // Event 6 reports the switch being turned on and event 7 reports it being turned
                // off, judged from the new value.
                if (screenLockOn) {
                    trackLockEvent(6);
                } else {
                    trackLockEvent(7);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Fixed 250 × 125 dp, centred on screen and anchored to the mask view's window.
        settingsPopup = new PopupWindow(contentView, DisplayUtil.dp2px(this, 250), DisplayUtil.dp2px(this, 125));
        //设置外部是否可点击
        settingsPopup.setOutsideTouchable(false);
        settingsPopup.setFocusable(true);
        //设置popupWindow显示的位置，参照view
        settingsPopup.showAtLocation(maskView, Gravity.CENTER, 0, 0);
        settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setMaskVisible(false);
            }
        });
    }

    private void initClockAndBattery() {
        // decodeBool yields false for a missing key, so the lock screen starts enabled until the
        // user turns it off.
        screenLockOn = !MMKV.defaultMMKV().decodeBool("NORMAL_CLOSE");
        // One format call yields both texts joined by "-", then split. For example a time of 09:05
        // becomes "09:05" in timeText, and the "M月dd日 E" part goes to dateText with the weekday in
        // Chinese.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm-M月dd日 E", Locale.CHINESE);
        String[] dateAndTime = simpleDateFormat.format(new Date()).split("-");
        timeText.setText(dateAndTime[0]);
        dateText.setText(dateAndTime[1]);

        BatteryManager manager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is the remaining charge as a whole percentage, shown with a "%"
        // suffix.
        int batteryCapacity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        batteryText.setText(batteryCapacity + "%");
    }

    private void enableFullscreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // FLAG_FULLSCREEN is ORed in so other window flags already set are kept.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    /**
     * Maps internal codes to event names: 1 shown, 2 closed, 3 settings clicked, 4 exit clicked, 6
     * and 7 switch on and off, 8 ad shown. Any other code, 5 included, leaves eventName null and
     * nothing is sent.
     */
    private void trackLockEvent(int lockEvent) {
        String eventName = null;
        switch (lockEvent) {
            case 1:
                eventName = "锁屏页展示";
                break;
            case 2:
                eventName = "锁屏页关闭";
                break;
            case 3:
                eventName = "锁屏设置点击";
                break;
            case 4:
                eventName = "退出锁屏点击";
                break;
            case 6:
                eventName = "打开锁屏开关";
                break;
            case 7:
                eventName = "关闭锁屏开关";
                break;
            case 8:
                eventName = "广告展示成功";
                break;
            default:
                break;
        }
        if (!StringChecker.isEmpty(eventName)) {
            try {
                JSONObject eventJson = new JSONObject();
                eventJson.put("lock_screen_event", eventName);
                QfqSensorsUtil.track("lockScreen", eventJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAd() {
        // The ad width is the screen width less 40 dp. At 1080 px and density 3 that gives 960 px.
        // A height of 0 is passed with it.
        int width = DisplayUtil.getScreenWidth(this);
        width -= DisplayUtil.dp2px(this, 40);
        adSlot = new QfqAdSlot.Builder()
                .adCode("normal")
                .adViewAcceptedSize(width, 0)
                .build();
        adInfo = AdInfoProvider.getAdInfo(adSlot.getAdCode(), 0);
        QfqFeedAdLoader feedAdLoader = FeedAdLoaderFactory.create(adInfo, adSlot, this);
        // If the factory returns no loader for this ad config, the page shows without an ad and
        // nothing is reported.
        if (null != feedAdLoader) {
            feedAdLoader.loadFeedAd(adContainer, new QfqFeedAdLoader.FeedAdListener() {
                @Override
                public void onAdShow() {
                    // Only a successful show is tracked; clicks and errors are ignored.
                    trackLockEvent(8);
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    /**
     * Writes isOpen to screenLockOn as well as choosing the open or stop drawable.
     */
    private void updateSwitchIcon(ImageView switchIcon, boolean isOpen) {
        screenLockOn = isOpen;
        if (isOpen) {
            switchIcon.setImageDrawable(getDrawable(R.drawable.qfq_normal_open));
        } else {
            switchIcon.setImageDrawable(getDrawable(R.drawable.qfq_normal_stop));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden mask takes no layout space.
     */
    private void setMaskVisible(boolean isVisible) {
        if (isVisible) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * On API 21 and above, content is laid out behind a transparent status bar. Older versions use
     * the translucent status flag instead.
     */
    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setAttributes(params);
        }

        //处理刘海
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28, short-edges cutout mode lets the window extend into the display cutout
            // area along the short edges.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
