/*
 * Fragment version of the pull-to-refresh list base: onCreateView inflates pull_layout and fills
 * recycleView and ptrlList. It registers no refresh listener; ptrlList is public so other code can
 * attach one. The two-argument setAdapter creates the footer and stores it in foot, so
 * getFoot(boolean) needs that call first before it can change the footer text. Both setAdapter
 * versions return early when the fragment has no activity.
 */
package com.jalvotec.groupshoppingmall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.jalvotec.groupshoppingmall.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePullFragment extends BaseFragment {

    public PullToRefreshLayout ptrlList;
    protected RecyclerView recycleView;
    View rootView, foot;
    Map<String, String> prames = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pull_layout, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        recycleView = view.findViewById(R.id.recycle_view);
        ptrlList = view.findViewById(R.id.ptrl_list);
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }

    public void setNoPull() {
        ptrlList.setCanLoadMore(false);
        ptrlList.setCanRefresh(false);
    }

    public void setAdapter(RBaseAdapter adapter) {
        // Returns early when detached, because the empty view is inflated from the activity's
        // context.
        if (getActivity() == null) {
            return;
        }
        if (adapter == null) {
            Logger.e("adapter为空");
        } else {
            // This version keeps the current layout manager and adds no footer.
            adapter.setEmptyView(getEmpeyViews("暂无数据"));
            adapter.setHeaderWithEmptyEnable(true);
            recycleView.setAdapter(adapter);
        }
    }


    /**
     * @param adapter   适配器
     * @param spanCount 格子数
     */
    public void setAdapter(RBaseAdapter adapter, int spanCount) {
        if (getActivity() == null) {
            return;
        }
        // spanCount sets the number of columns; for example, 2 lays items out two per row.
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        if (adapter == null) {
            Logger.e("adapter为空");
        } else {
            adapter.addFooterView(getFoot());
            adapter.setEmptyView(getEmpeyViews("暂无数据"));
            adapter.setHeaderWithEmptyEnable(true);
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Each call inflates a new footer and overwrites foot.
     */
    private View getFoot() {
        foot = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
        return foot;
    }

    public void getFoot(boolean isMore) {
        if (getActivity() == null) {
            return;
        }
        TextView tvTips = foot.findViewById(R.id.tv_tips);
        // true shows the pull-up-for-more prompt; false shows the end-of-list text.
        tvTips.setText(isMore ? "上拉加载更多数据..." : "我是有底线的...");
    }
}
