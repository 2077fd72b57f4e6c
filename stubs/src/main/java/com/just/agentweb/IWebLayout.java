// Stand-in for AgentWeb (not served by any registry): the interface a custom web layout implements.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
