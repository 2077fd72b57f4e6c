/*
 * Same pattern as the RecyclerView pull base, but the content is pull_grid_layout, built around a
 * GridViewWithHeaderAndFooter that takes a ListAdapter. onCreate fills the fields and registers
 * the activity as the refresh listener, so subclasses override onRefresh and onLoadMore.
 * setAdapter either keeps the grid's current column count or sets it from spanCount, and it adds
 * no footer or empty view.
 */
package com.jalvotec.groupshoppingmall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.view.GridViewWithHeaderAndFooter;
import com.orhanobut.logger.Logger;

public class BasePullGridActivity extends BaseActivity implements OnPullRefreshListener {

    protected GridViewWithHeaderAndFooter recycleView;
    protected PullToRefreshLayout ptrlList;
    protected ImageView btnIv;
    protected RoundLinearLayout btn;
    protected TextView tvBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.pull_grid_layout);
        initView();
    }

    private void initView() {
        recycleView = findViewById(R.id.grid_recycle_view);
        ptrlList = findViewById(R.id.grid_ptrl_list);
        ptrlList.setOnPullRefreshListener(this);
        btn = findViewById(R.id.btn);
        btnIv = findViewById(R.id.btn_iv);
        tvBtn = findViewById(R.id.tv_btn);
    }

    /**
     * Turns off both pull-down refresh and pull-up load more.
     */
    public void setNoPull() {
        ptrlList.setCanLoadMore(false);
        ptrlList.setCanRefresh(false);
    }

    public void setAdapter(ListAdapter adapter) {
        // A null adapter is only logged; the grid keeps its previous adapter.
        if (adapter == null) {
            Logger.e("adapter为空");
        } else {

            recycleView.setAdapter(adapter);
        }
    }


    /**
     * Inflates empty_layout with no parent and sets s as its tip text.
     */
    public View getEmpeyViews(String s, int style) {
        View v = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView tips = v.findViewById(R.id.tv_tips);
        tips.setText(s);
        return v;
    }


    public void setAdapter(ListAdapter adapter, int spanCount) {
        if (adapter == null) {
            Logger.e("adapter为空");
        } else {
            // The column count is set only when the adapter is not null.
            recycleView.setNumColumns(spanCount);
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Empty hooks for subclasses to fill in.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
