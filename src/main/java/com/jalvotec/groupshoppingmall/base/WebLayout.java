/*
 * Supplies AgentWeb with a custom container: a PullToRefreshLayout inflated from fragment_twk_web
 * whose WebView becomes the page view. Both pull-to-refresh and load-more are turned off in the
 * constructor, so the container only hosts the WebView. The layout and WebView are created once
 * per instance and returned unchanged by each getter.
 */
package com.jalvotec.groupshoppingmall.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.just.agentweb.IWebLayout;
import com.jalvotec.groupshoppingmall.R;

public class WebLayout implements IWebLayout {
    private Activity mActivity;
    private WebView mWebView =  null;
    private final PullToRefreshLayout mRefreshLayout;
    public WebLayout(Activity activity){
        mActivity =  activity ;
        // Inflated with no parent, since AgentWeb attaches the returned layout itself.
        mRefreshLayout = (PullToRefreshLayout) LayoutInflater.from(activity)
                .inflate(R.layout.fragment_twk_web,null);
        this.mWebView = mRefreshLayout.findViewById(R.id.webView);
        mRefreshLayout.setCanLoadMore(false);
        mRefreshLayout.setCanRefresh(false);
    }
    @Override
    public ViewGroup getLayout() {
        return mRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
