// Stand-in for AgentWeb (not served here): a WebView with a thin progress bar, added to a parent view.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb {
    public enum SecurityType { STRICT_CHECK }

    private final FrameLayout frame;
    private final WebView webView;
    private final WebLifeCycle lifeCycle = new WebLifeCycle();

    @SuppressLint("SetJavaScriptEnabled")
    private AgentWeb(Builder b) {
        Activity a = b.activity;
        frame = new FrameLayout(a);
        webView = new WebView(a);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new DefaultWebClient(a));
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (b.indicatorHeightDp > 0) {
            ProgressBar bar = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
            if (b.indicatorColor != -1) bar.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
            int h = Math.max(1, Math.round(b.indicatorHeightDp * a.getResources().getDisplayMetrics().density));
            frame.addView(bar, new FrameLayout.LayoutParams(-1, h, Gravity.TOP));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    bar.setProgress(progress);
                    bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
        }
        b.parent.addView(frame, b.params);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Everything is already set up in the constructor, so ready does nothing, whereas in AgentWeb
     * ready is the step that finishes setting up the web view before go.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifeCycle;
    }

    public final class WebLifeCycle {
        /**
         * Only this WebView is paused and resumed, whereas AgentWeb's own lifecycle also pauses
         * the JavaScript timers in onPause and resumes them in onResume.
         */
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            ViewGroup parent = (ViewGroup) frame.getParent();
            if (parent != null) parent.removeView(frame);
            frame.removeView(webView);
            webView.destroy();
        }
    }

    public static final class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private int indicatorColor = -1, indicatorHeightDp;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        // color -1 keeps the theme's progress colour
        public Builder useDefaultIndicator(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        // No JavaScript interfaces are ever added, so there is nothing to check.
        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        // ASK is the only way, and DefaultWebClient does it.
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        // DefaultWebClient always keeps unknown schemes out of the page.
        public Builder interceptUnkownUrl() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
