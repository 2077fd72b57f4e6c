/*
 * Lets the user pick an address by dragging a Baidu map or by searching a keyword, then returns it
 * to the caller. Whenever the map stops moving, its center is reverse-geocoded, and the
 * coordinates, address and region code are kept in fields. Typed text triggers suggestion searches
 * whose located results fill a list; tapping one recenters the map, which feeds the same
 * reverse-geocode path. The confirm button packs the last stored values into a RelayApplyVo and
 * returns it as the "info" extra with RESULT_OK.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.androidquery.AQuery;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.obvotra.glib.utils.KeyboardUtils;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.base.BaseListAdapter;
import com.jalvotec.groupshoppingmall.base.BaseViewHolder;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.model.LatLngAddress;
import com.jalvotec.groupshoppingmall.model.RelayApplyVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null; // 百度地图
    private MyLocationData locData; // 本地定位坐标
    private Marker marker; // 图钉覆盖物
    /**
     * Coordinates last passed to setGeoCoder; they are stored before its lookup returns and are
     * sent back on confirm.
     */
    private double longitude, latitude; // 地图中心经纬度

    private SuggestionSearch mSuggestionSearch = null;
    private EditText et_address_choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        actionbar.setCenterText("申请地址");
        aq.id(R.id.btn_confirm).clicked(this);

        et_address_choose = aq.id(R.id.et_address_choose).getEditText();
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            // Each finished map movement reverse-geocodes the new center, so the shown and
            // returned address follows the map.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng latLng = mapStatus.target;
                setGeoCoder(latLng);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });

        locData = MyApp.getApplication().locData;
        // The map is centered only when the application holds a location; otherwise it starts at
        // its default view.
        if (locData != null) setCenter(locData.latitude, locData.longitude);
        new Thread(() -> mBaiduMap.setMyLocationData(locData)).start();

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);

        et_address_choose.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text hides the suggestion list and sends no request. Otherwise the keyword
                // is searched with the city set to the country name.
                String s1 = et_address_choose.getText().toString();
                if (StringUtils.isBlank(s1)) {
                    aq.id(R.id.li_address).visibility(View.GONE);
                    return;
                }
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .city("中国")
                        .keyword(s1));
            }
        });

        // The adapter reads the shared collect list, which the suggestion listener clears and
        // refills in place before calling notifyDataSetChanged.
        addressAdapter = new BaseListAdapter<LatLngAddress>(mContext, collect, R.layout.item_one_text) {
            @Override
            public void getView(BaseViewHolder holder, int position, List<LatLngAddress> items, LatLngAddress item) {
                ((TextView) holder.getView(R.id.title_tv)).setText(item.address);
            }
        };
        // Picking a suggestion hides the keyboard and the list, then recenters the map, which also
        // reverse-geocodes that point.
        aq.id(R.id.li_address).adapter(addressAdapter).itemClicked((parent, view, position, id) -> {
            KeyboardUtils.hideKeyboard(et_address_choose);
            aq.id(R.id.li_address).visibility(View.GONE);
            LatLngAddress latLngAddress = (LatLngAddress) parent.getItemAtPosition(position);
            setCenter(latLngAddress.latitude, latLngAddress.longitude);
        });

        // The map view's second child is hidden only when it is an ImageView or ZoomControls;
        // other child types are left alone.
        View childAt = mMapView.getChildAt(1);
        if (childAt != null && (childAt instanceof ImageView || childAt instanceof ZoomControls))
            childAt.setVisibility(View.INVISIBLE);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
    }

    private BaseListAdapter<LatLngAddress> addressAdapter;

    private List<LatLngAddress> collect = new ArrayList<>();
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        public void onGetSuggestionResult(SuggestionResult res) {
            // Results arrive asynchronously, so the current text is checked again. If the user has
            // cleared the field meanwhile, the results are dropped and the list is hidden.
            String s1 = et_address_choose.getText().toString();
            if (StringUtils.isBlank(s1)) {
                aq.id(R.id.li_address).visibility(View.GONE);
                return;
            }
            // A null response keeps the previous list unchanged.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }

            List<SuggestionResult.SuggestionInfo> allSuggestions = res.getAllSuggestions();
            collect.clear();
            for (SuggestionResult.SuggestionInfo ai : allSuggestions) {
                // Suggestions without a point are skipped because the map cannot center on them.
                // Example: five suggestions, two of them without a point, give a three-row list.
                if (ai.pt != null) {
                    LatLngAddress latLngAddress = new LatLngAddress();
                    latLngAddress.latitude = ai.pt.latitude;
                    latLngAddress.longitude = ai.pt.longitude;
                    latLngAddress.address = ai.address;
                    collect.add(latLngAddress);
                }
            }
            addressAdapter.notifyDataSetChanged();

            aq.id(R.id.li_address).visibility(View.VISIBLE);
        }
    };

    /**
     * Result of the latest reverse geocode. Before any result arrives, address is null and adCode
     * is 0.
     */
    private String address;
    private int adCode;

    private void setGeoCoder(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        // Each lookup uses a new GeoCoder, which the callback destroys once the result arrives.
        GeoCoder geoCoder = GeoCoder.newInstance();
        // 反地理编码查询配置对象
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        // 设置地理编码检索监听者
        OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                geoCoder.destroy();
                // address and adCode are stored even when empty; the on-screen label changes only
                // for a non-empty address with a location.
                address = reverseGeoCodeResult.getAddress();
                adCode = reverseGeoCodeResult.getAdcode();
                if (!TextUtils.isEmpty(address) && reverseGeoCodeResult.getLocation() != null) {
                    aq.id(R.id.tv_address).text(address);
                }
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
        //发起反向地理编码请求(经纬度->地址信息)
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    private void setCenter(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        setGeoCoder(latLng);
        // A zoom level of 18 is set on every recenter.
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    //添加覆盖物
    private void addOverlay(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.order_dw);

        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        // The old pin is removed first so at most one marker stays on the map; the map then
        // recenters on the new point.
        if (marker != null) marker.remove();
        marker = (Marker) mBaiduMap.addOverlay(option);
        setCenter(latitude, longitude);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            RelayApplyVo form = new RelayApplyVo();
            // The region code is sent as a string, for example "0" when no reverse-geocode result
            // has arrived yet.
            form.region_code = String.valueOf(adCode);
            form.address = address;
            form.latitude = latitude;
            form.longitude = longitude;

            // The launching intent is reused as the result, so the caller's own extras come back
            // along with "info".
            Intent intent = getIntent();
            intent.putExtra("info", form);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity's lifecycle is forwarded to the MapView.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the suggestion search created in onCreate and turns off the location layer
        // enabled there.
        mSuggestionSearch.destroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView = null;
    }
}
