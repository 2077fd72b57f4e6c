/*
 * Shows one location on a Baidu map with a single marker, and lets the user pick another point
 * from a list of Relay entries or hand the point to an installed navigation app. onCreate reads
 * the starting coordinates and the list from the intent, and addOverlay draws the marker and
 * centres the map on the latitude and longitude fields. Choosing a list item overwrites those
 * fields and calls addOverlay again, so goMap always navigates to the point last shown. The
 * MapView lifecycle calls are forwarded from the activity's own.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.os.Bundle;
import android.view.View;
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
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.base.BaseActivity;
import com.jalvotec.groupshoppingmall.base.BaseListAdapter;
import com.jalvotec.groupshoppingmall.base.BaseViewHolder;
import com.jalvotec.groupshoppingmall.constant.MyApp;
import com.jalvotec.groupshoppingmall.helper.MapUtil;
import com.jalvotec.groupshoppingmall.model.Relay;

import java.util.List;

public class MapListActivity extends BaseActivity implements View.OnClickListener {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Current target point; written by onCreate and by list clicks, and read by addOverlay and
	 * goMap.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Marker for the current point, kept so addOverlay can remove it before adding the next one.
	 */
	private Marker marker;
	private MyLocationData locData;
	private int adCode;
	private String  address ;
	private BaseListAdapter<Relay> adapter;
	private List<Relay> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_map);
		setImgTransparent(this);
		state.setVisibility(View.GONE);
		setNoTitle();
		aq.id(R.id.la_map_back).clicked(this);
		aq.id(R.id.la_apply).clicked(this);
		aq.id(R.id.la_navigation).clicked(this);
		aq.id(R.id.la_catalog).clicked(this);
		mMapView = findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		locData = MyApp.getApplication().locData;

		// The "lat" and "lon" extras are cast and unboxed to double, so the caller must supply
		// both as Double values.
		latitude = (double) getIntentFrom("lat");
		longitude = (double) getIntentFrom("lon");
		dataList = getIntentFrom("list");

		addOverlay();
		new Thread(() -> mBaiduMap.setMyLocationData(locData)).start();

		//隐藏百度logo
		View child = mMapView.getChildAt(1);
		// Only the second child is hidden, and only when it is an ImageView or ZoomControls; a
		// view of any other type at that index stays visible.
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		//隐藏实时显示的比例尺和右下角的地图缩放按钮
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);

		adapter = new BaseListAdapter<Relay>(mContext, dataList, R.layout.item_one_text) {
			@Override
			public void getView(BaseViewHolder holder, int position, List<Relay> list, Relay model) {
				((TextView) holder.getView(R.id.title_tv)).setText(model.getTitle());
			}
		};
		// Picking an item closes the list, undoes the catalog background set in onClick and moves
		// the marker to the item's coordinates. The coordinates are stored as strings, so a
		// non-numeric value throws NumberFormatException from parseDouble.
		aq.id(R.id.li_address).adapter(adapter).itemClicked((parent, view, position, id) -> {
			aq.id(R.id.li_address).visibility(View.GONE);
			aq.id(R.id.la_catalog).background(R.color.white);
			Relay relay = (Relay) parent.getAdapter().getItem(position);
			latitude = Double.parseDouble(relay.getLatitude());
			longitude = Double.parseDouble(relay.getLongitude());
			addOverlay();
		});
	}

	private void setCenter(double lat, double lon) {
		LatLng ll = new LatLng(lat, lon);
		// Zoom 18 is fixed, so every recentre also resets any zoom level the user has chosen.
		MapStatus ms = new MapStatus.Builder().target(ll).zoom(18).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(u);
	}


	private void addOverlay() {
		// add marker overlay
		LatLng llA = new LatLng(latitude, longitude);
		BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location);
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA);
		// Removing the old marker first keeps at most one marker on the map; without it each list
		// pick would leave a stale marker behind.
		if (marker != null) {
			marker.remove();
		}
		marker = (Marker) mBaiduMap.addOverlay(ooA);

		setCenter(latitude, longitude);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.la_map_back) {
			finish();
		} else if (v.getId() == R.id.la_apply) {
			startActivity(ApplyHeaderActivity.class);
		} else if (v.getId() == R.id.la_navigation) {
				goMap();
		} else if (v.getId() == R.id.la_catalog) {
			// Showing the list and switching the catalog background are both reversed by the item
			// click handler in onCreate.
			aq.id(R.id.li_address).visibility(View.VISIBLE);
			aq.id(R.id.la_catalog).background(R.mipmap.bg_map);
		}
	}

	private void goMap() {

		// Baidu's app is tried first and gets the coordinates as strings; the
		// "com.autonavi.minimap" package is used only when Baidu's is absent, and a toast is shown
		// when neither is installed.
		if (MapUtil.checkMapAppsIsExist(mContext, "com.baidu.BaiduMap")) {
			MapUtil.openBaidu(mContext, String.valueOf(latitude), String.valueOf(longitude));
		} else if (MapUtil.checkMapAppsIsExist(mContext, "com.autonavi.minimap")) {
			MapUtil.openGaoDe(mContext, latitude, longitude);
		} else {
			showToast("未安装地图");
		}

	}

	@Override protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed before location display is switched off and the reference
		// cleared, matching the lifecycle forwarding in onResume and onPause.
		mMapView.onDestroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView = null;
	}
}
