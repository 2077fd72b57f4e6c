/*
 * Shows a pull-to-refresh list of nearby relay entries, fetched by the device's position and an
 * optional search text, and opens a map screen when a row is tapped. The Baidu LocationClient
 * started in onCreate delivers fixes to MyLocationListener. Each fix stores latitude and
 * longitude, publishes a MyLocationData on the application object and reloads page 1. getData
 * posts the content, coordinates, page and a limit of 10, then either replaces the adapter (page
 * 1) or appends to it. Several callers share the page field: the refresh listener, the location
 * callback, onResume and the search click each set or bump it before calling getData.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvotec.groupshoppingmall.InternetRequestUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BasePullActivity;
import com.jalvotec.groupshoppingmall.base.RBaseAdapter;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.helper.ECJSon2BeanUtils;
import com.jalvotec.groupshoppingmall.helper.IntentManager;
import com.jalvotec.groupshoppingmall.model.Relay;
import com.jalvotec.groupshoppingmall.model.SearchRelayInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PovertyHelpActivity extends BasePullActivity implements View.OnClickListener {

    /**
     * Replaced on every page-1 response; load-more pages append to whichever instance the last
     * page-1 response created.
     */
    RBaseAdapter<Relay> adapter;
    /**
     * Latitude and longitude stay 0.0 until the first location callback, so a request sent before
     * then carries "0.0" for both coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * Search text from the input box; it is null until the search button is first tapped and is
     * left out of the request while blank.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the base class's state view and title, then shows the id_activity_poverty_help
        // view in their place.
        state.setVisibility(View.GONE);
        setNoTitle();

        ImmersionBar.with(this) .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white) .statusBarDarkFont(true).init();
        aq.id(R.id.id_activity_poverty_help).visibility(View.VISIBLE);
        // The back icon is bound to finish by method name through the aq helper.
        aq.id(R.id.ic_back).clicked(this,"finish");
        aq.id(R.id.tv_yz_search).clicked(this);

        // No list request is made here directly; the first load comes from the location callback
        // once a position arrives.
        startLocation();
        ptrlList.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts at page 1 so getData replaces the adapter instead of
                // appending.
                page=1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; onErrors steps it back so a failed load-more can
                // be retried on the same page.
                page++;
                getData();
            }
        });
    }

    LocationClient mLocationClient = null;
    /**
     * Receives the fixes requested in startLocation, one every 30 000 ms. Every fix resets the
     * list to page 1, so pages gathered by load-more are replaced when a new fix arrives.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            // A null fix is ignored, keeping the previous coordinates and list.
            if (location == null) {
                return;
            }
            location.getAddress();
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            MyApp.getApplication().locData=locData;

            // 定位后才可以获取相应数据
            page = 1;
            // Resetting to page 1 before getData rebuilds the adapter with results for the new
            // coordinates.
            getData();
        }
    }

    /**
     * Creates the client and asks for high-accuracy, GPS-enabled fixes in bd09ll coordinates every
     * 30 s. It then registers MyLocationListener and starts the client; onDestroy stops it.
     */
    public void startLocation() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        //设置返回经纬度坐标类型：bd09ll 百度经纬度坐标
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(30000);
        mLocationClient.setLocOption(option);
        MyLocationListener listener = new MyLocationListener();
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }

    // 获取附近列表
    private void getData() {

        Map<String, String> map = new HashMap<>();
        // Content is sent only when non-blank, so an empty search box sends no content key at all.
        if (StringUtils.isNotBlank(content)) {
            map.put("content", content);
        }

        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        map.put("page", "" + page);
        // The limit of 10 pairs with the size < 10 test in onSuccess, which treats a short page as
        // the last one.
        map.put("limit", "10");
        new InternetRequestUtils(PovertyHelpActivity.this).post(map, "https://shop.example//api/relay/searchrelay",
            new InternetRequestUtils.ApiResule() {

                @Override
                public void onErrors(int code, String msg) {
                    // Both finish calls run whatever started the request, ending either spinner.
                    ptrlList.finishLoadMore();
                    ptrlList.finishRefresh();
                    // Undoes the page++ from onLoadMore; page 1 is never decremented. Example: a
                    // failed load of page 3 leaves page at 2, so the next pull-up asks for page 3
                    // again.
                    if (page > 1) {
                        page--;
                    }
                    showToast(msg);
                }

                @Override
                public void onSuccess(String json) {
                    ptrlList.finishLoadMore();
                    ptrlList.finishRefresh();

                    SearchRelayInfo relayInfo = (SearchRelayInfo) ECJSon2BeanUtils.tojsonBaseJSonResult(SearchRelayInfo.class, json).getData();
                    // A missing relay list ends handling here, with the spinners already stopped
                    // and the current list unchanged.
                    if (relayInfo.getRelay() == null) {
                        return;
                    }
                    // Page 1 (first fix, pull-down, search or resume) replaces the list and
                    // adapter; later pages are appended.
                    if (page == 1) {
                        dataList = relayInfo.getRelay();
                        adapter = new RBaseAdapter<Relay>(R.layout.item_new_relay, dataList) {
                            @Override
                            protected void convert(BaseViewHolder helper, Relay item) {
                                helper.setText(R.id.tv_title, item.getTitle());
                                helper.setText(R.id.tv_time, item.getAddress());
                                // The distance line is the prefix text, then the server's km
                                // value, then "km".
                                helper.setText(R.id.tv_money, "距我" + item.getKm() + "km");

                                Glide.with(MyApp.getApplication()).load(item.getLogo()).apply(options).into((ImageView) helper.getView(R.id.img_apply));
                            }
                        };
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                // A tap sends that row's coordinates, parsed from strings, to
                                // MapListActivity; parseDouble throws NumberFormatException on a
                                // non-numeric coordinate.
                                Relay item = (Relay) adapter.getItem(position);
                                Bundle bundle = new Bundle();
                                bundle.putDouble("lat", Double.parseDouble(item.getLatitude()));
                                bundle.putDouble("lon", Double.parseDouble(item.getLongitude()));
                                // The adapter's whole data list, with every loaded page, is cast
                                // to Serializable and passed along, not only the tapped row.
                                bundle.putSerializable("list", (Serializable) adapter.getData());

                                IntentManager.getInstance().setIntentTo(mContext, MapListActivity.class, bundle);
                            }
                        });
                        setAdapter(adapter, 1);

                    } else {
                        adapter.addData(relayInfo.getRelay());
                    }
                    // Example: a page of 10 items keeps load-more enabled and calls getFoot(true);
                    // 7 or 0 items disable it and call getFoot(false).
                    if (relayInfo.getRelay().size() < 10) {
                        ptrlList.setCanLoadMore(false);
                        getFoot(false);
                    } else {
                        ptrlList.setCanLoadMore(true);
                        getFoot(true);
                    }
                }
            });
    }

    int page = 1;
    List<Relay> dataList = new ArrayList<>();
    /**
     * Set only by onPause, so returning to the screen reloads page 1 while the first onResume
     * after creation does not.
     */
    boolean isPlayResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayResume) {
            isPlayResume = false;
            page = 1;
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic location updates; startLocation runs in onCreate, so mLocationClient
        // is set by the time this runs.
        mLocationClient.stop();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_yz_search) {
            // The typed text is stored in content and sent with every later refresh, load-more,
            // fix and resume until the next search changes it.
            content = aq.id(R.id.et_yz_search).getText().toString();
            page = 1;
            getData();
        }
    }
}
