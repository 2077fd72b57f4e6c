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
    private final PullToRefreshLayout mTwinklingRefreshLayout;
    public WebLayout(Activity activity){
        mActivity =  activity ;
        mTwinklingRefreshLayout = (PullToRefreshLayout) LayoutInflater.from(activity)
                .inflate(R.layout.fragment_twk_web,null);
        this.mWebView = mTwinklingRefreshLayout.findViewById(R.id.webView);
        mTwinklingRefreshLayout.setCanLoadMore(false);
        mTwinklingRefreshLayout.setCanRefresh(false);
    }
    @Override
    public ViewGroup getLayout() {
        return mTwinklingRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
