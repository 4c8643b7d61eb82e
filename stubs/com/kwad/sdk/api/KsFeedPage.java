// Stand-in for the Kuaishou content SDK's feed page: a fragment showing a plain view in a solid
// colour with a word naming the content id. As it is shown, paused, resumed and removed, it tells
// its listeners about its one item.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class KsFeedPage {
    private final PageFragment fragment = new PageFragment();

    KsFeedPage(long contentId) {
        Bundle args = new Bundle();
        args.putLong("contentId", contentId);
        fragment.setArguments(args);
    }

    public void setPageListener(KsContentPage.PageListener pageListener) {
        fragment.pageListener = pageListener;
    }

    public void setVideoListener(KsContentPage.VideoListener videoListener) {
        fragment.videoListener = videoListener;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public static class PageFragment extends Fragment {
        private final KsContentPage.ContentItem item = new KsContentPage.ContentItem();
        private KsContentPage.PageListener pageListener;
        private KsContentPage.VideoListener videoListener;
        private boolean started;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getContext());
            view.setText("快手内容 " + getArguments().getLong("contentId"));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xFF2E86C1);
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (null != pageListener) {
                if (!started) {
                    pageListener.onPageEnter(item);
                }
                pageListener.onPageResume(item);
            }
            if (null != videoListener) {
                if (started) {
                    videoListener.onVideoPlayResume(item);
                } else {
                    videoListener.onVideoPlayStart(item);
                }
            }
            started = true;
        }

        @Override
        public void onPause() {
            super.onPause();
            if (null != pageListener) {
                pageListener.onPagePause(item);
            }
            if (null != videoListener) {
                videoListener.onVideoPlayPaused(item);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (null != videoListener) {
                videoListener.onVideoPlayCompleted(item);
            }
            if (null != pageListener) {
                pageListener.onPageLeave(item);
            }
        }
    }
}
