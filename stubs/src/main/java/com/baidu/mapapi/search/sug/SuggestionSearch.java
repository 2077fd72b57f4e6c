// Stand-in for the Baidu map SDK search (not served by any registry): plain suggestion search that answers the PlaceTable places whose address holds the
// typed keyword, each with its point; the answer is posted to the main looper; destroy drops the listener.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final OnGetSuggestionResultListener l = listener;
        if (l == null) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> all = new ArrayList<>();
        for (String[] place : PlaceTable.matching(option.keyword)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.address = place[0];
            info.pt = PlaceTable.position(place);
            all.add(info);
        }
        final SuggestionResult result = new SuggestionResult(all);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
