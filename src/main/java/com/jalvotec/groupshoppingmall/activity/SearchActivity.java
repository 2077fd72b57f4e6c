/*
 * Runs a product keyword search and keeps a local search history. Typing toggles the action button
 * between cancel and search. Submitting from the button, the keyboard's search key or a history
 * tag goes through save(), which hides the keyboard, starts the network search and appends the
 * term to the '|'-separated "history" preference. Focusing the input again brings back the history
 * tag panel and hides the results list; a search swaps them back. getHistory() rebuilds the tags
 * from the stored string each time it is called, so changes to the preference show up on the next
 * call.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.KeyboardUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.bean.SearchResultBean;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {


    protected EditText etContent;

    protected TextView btnOk;
    protected TextView tvHistory;
    protected TextView btnClear;
    protected LinearLayout llHistory;
    protected TagFlowLayout desc1;
    protected LinearLayout llTip;
    protected RecyclerView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search);
        setNoTitle();
        initView();
        getHistory();
    }

    /**
     * Both are replaced on every successful search; the item click listener reads dataList at
     * click time, so positions always match the list currently shown.
     */
    List<SearchResultBean.DataBean.GoodsBean> dataList;
    RBaseAdapter<SearchResultBean.DataBean.GoodsBean> adapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // An empty box makes the button close the screen; otherwise the trimmed text is
            // searched and stored.
            if (etContent.getText().toString().equals("")) {
                finish();
            } else {
                save(etContent.getText().toString().trim());
            }
        } else if (v.getId() == R.id.btn_clear) {
            // An empty string splits to a single empty entry, which getHistory skips, so the tag
            // panel ends up empty.
            SharedUtils.saveData(this, "history", "");
            getHistory();
        }
    }

    private void initView() {
        desc1 = findViewById(R.id.desc1);
        etContent = findViewById(R.id.et_content);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        tvHistory = findViewById(R.id.tv_history);
        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        llHistory = findViewById(R.id.ll_history);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the button label in step with what onClick will do for the current text.
                if (etContent.getText().toString().equals("")) {
                    btnOk.setText("取消");
                } else {
                    btnOk.setText("搜索");
                }
            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action takes the same path as the button but passes the text
                // untrimmed; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    save(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        llTip = findViewById(R.id.ll_tip);
        resultList = findViewById(R.id.result_list);
        // A span count of 1 lays the results out as a single-column list.
        resultList.setLayoutManager(new GridLayoutManager(SearchActivity.this, 1));
        // save() clears focus, so tapping the box after a search refocuses it, reloads the tags
        // (including the term just saved) and swaps from results back to the history panel.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getHistory();
                    resultList.setVisibility(View.GONE);
                    llTip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Tags currently shown, newest first and at most eight; rebuilt by each getHistory call, and
     * the tag click listener reads this field when the click happens.
     */
    List<String> spec_datas;

    private void save(String data) {
        // Dropping focus here is what lets a later tap fire the focus listener again.
        etContent.clearFocus();
        KeyboardUtils.hideKeyboard(etContent);
        // The search starts before the duplicate check, so a term already in history is still
        // searched; the early return only skips storing it again.
        getSrarchData(data);
        String result = SharedUtils.getData(this, "history");
        // History is one string with every term followed by '|', e.g. "shoes|bag|"; split drops
        // the trailing empty piece and gives ["shoes", "bag"].
        String[] split = result.split("\\|");
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(data)){
                return;
            }
        }
        // New terms go at the end: starting from "" and saving "bag" stores "bag|". A repeated
        // term keeps its old position.
        SharedUtils.saveData(this, "history", result + data + "|");
    }

    String[] split;

    private void getHistory() {
        String mData = SharedUtils.getData(this, "history");
        split = mData.split("\\|");
        spec_datas = new ArrayList<>();
        // Walking backwards shows the newest terms first, skips empty pieces and keeps at most
        // eight: with ten stored terms t1..t10 the tags are t10 down to t3.
        for (int i = split.length - 1; i >= 0; i--) {
            if (!split[i].equals("")) {
                if (spec_datas.size() < 8) {
                    spec_datas.add(split[i]);
                }
            }
        }
        TagAdapter flowTagAdapter = new TagAdapter<String>(spec_datas) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                RoundTextView tv = (RoundTextView) LayoutInflater.from(SearchActivity.this)
                        .inflate(R.layout.item_flow, desc1, false);
                tv.setText(o);
                return tv;
            }
        };
        // A tag click runs save() with the tag text, so it searches that term; since the term is
        // already stored, the history order does not change.
        desc1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                save(spec_datas.get(position));
                return false;
            }
        });
        desc1.setAdapter(flowTagAdapter);
    }

    private void getSrarchData(String sreach) {
        // The results panel is shown before the request, so it keeps the previous adapter's items
        // until the response arrives.
        resultList.setVisibility(View.VISIBLE);
        llTip.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("keywords", sreach);
        new InternetRequestUtils(this).post(map, "https://api.mall.example/api/goods/search", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                // On failure only a toast appears; the results panel stays visible.
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String result) {
                // Only the goods list of the parsed response is used, and each success builds a
                // new adapter around it.
                SearchResultBean.DataBean bean = new Gson().fromJson(result, SearchResultBean.class).getData();
                dataList = bean.getGoods();
                adapter = new RBaseAdapter<SearchResultBean.DataBean.GoodsBean>(R.layout.item_group_goods, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, SearchResultBean.DataBean.GoodsBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getLogo()).apply(options).into((ImageView) helper.getView(R.id.iv_goods));
                        helper.setText(R.id.tv_name, item.getTitle());
                        helper.setText(R.id.tv_price, "¥ " + item.getPrice());
                        helper.setText(R.id.tv_sell_num, "已售 " + item.getSales() + " 件");
                    }
                };
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("id", dataList.get(position).getId());
                        intent.putExtra("goodsType", dataList.get(position).getType());
                        startActivity(intent);
                    }
                });
                // Shown in place of rows when the returned goods list is empty.
                adapter.setEmptyView(getEmpeyViews("暂无数据"));
                resultList.setAdapter(adapter);
            }
        });
    }
}
