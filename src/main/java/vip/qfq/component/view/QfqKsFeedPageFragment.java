/*
 * Shows a KsAdSDK feed content page inside this fragment, with pull-to-refresh on top. The content
 * id comes from the "ksContentId" argument and is cached in a field. Each load builds a KsScene
 * from that id and asks the SDK load manager for a feed page. It attaches listeners that only log
 * page and video events, then swaps the page's fragment into the ks_feed_page_container child
 * slot. Loading runs once when the view is created and again on every refresh. The remaining
 * overrides pass lifecycle and visibility changes to Sensors Data auto-tracking.
 */
package vip.qfq.component.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vip.qfq.component.R;

@SensorsDataFragmentTitle(title = "QfqKsFeedPageFragment")
public class QfqKsFeedPageFragment extends Fragment {
    /**
     * Assigned in onCreateView; the refresh listener and its delayed re-enable both use it.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * A value of 0 means "not read yet", so getKsContentId reads the arguments again on each call
     * while it stays 0.
     */
    private long ksContentId;

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ks_feed_page, container, false);

        refreshLayout = root.findViewById(R.id.refresh);
        // loadKsFeed does not wait for content to arrive, so the spinner is set on and off at
        // once. The layout is then disabled for 1000 ms so repeated pulls cannot start
        // back-to-back reloads.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(true);
            loadKsFeed();
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
            refreshLayout.postDelayed(() -> refreshLayout.setEnabled(true), 1000);
        });

        // The first load happens before the view is returned, so the child transaction is queued
        // while the view is being created.
        loadKsFeed();

        return root;
    }

    private long getKsContentId() {
        // If the arguments are missing or lack the key, Bundle.getLong returns 0 and the field
        // stays 0. The lookup then repeats on every load.
        if (0 == ksContentId) {
            Bundle bundle = getArguments();
            if (null != bundle) {
                ksContentId = bundle.getLong("ksContentId");
            }
        }
        Log.d("KsFeedPage", "ksContentId:" + ksContentId);
        return ksContentId;
    }

    private void loadKsFeed() {
        // The scene is built before the manager check, so the id lookup and its log line run even
        // when loading stops early.
        KsScene scene = new KsScene.Builder(getKsContentId()).build();
        KsLoadManager manager = KsAdSDK.getLoadManager();
        // Without a load manager or a feed page the method returns quietly, and any feed fragment
        // already in the container stays.
        if (null == manager) {
            return;
        }
        KsFeedPage feedPage = manager.loadFeedPage(scene);
        if (null == feedPage) {
            return;
        }

        // Both listener sets only write log lines keyed by the item position; they change no
        // state.
        feedPage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "页面Enter");

            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "页面Leave");

            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "页面Pause");
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "页面Resume");
            }
        });

        feedPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "视频PlayCompleted");

            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "视频PlayError");
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "视频PlayPaused");
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "视频PlayResume");
            }

            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                Log.e("KsFeedPage", "position: " + contentItem.position + "视频PlayStart");
            }
        });

        // A fragment already in the container is removed explicitly before the replace, so a
        // refresh always shows the newly loaded page.
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        Fragment listFragment = childFragmentManager.findFragmentById(R.id.ks_feed_page_container);
        if (null != listFragment) {
            transaction.remove(listFragment);
        }
        // 获取视频内容页Fragment
        transaction.replace(R.id.ks_feed_page_container, feedPage.getFragment()).commitAllowingStateLoss();
    }

    /**
     * This override and the three after it call the Fragment superclass first and then report the
     * same event to SensorsDataAutoTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
