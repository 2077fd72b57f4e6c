/*
 * Launches external map apps to navigate to or show a location, and checks whether a map app is
 * installed. Callers can pass GAODE_PKG or BAIDU_PKG to checkMapAppsIsExist before choosing
 * openGaoDe or openBaidu. The open methods call startActivity without catching
 * ActivityNotFoundException, so they throw when no app handles the URI.
 */
package com.jalvotec.groupshoppingmall.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class MapUtil {

    public static final String GAODE_PKG = "com.autonavi.minimap";

    public static final String BAIDU_PKG = "com.baidu.BaiduMap";

    public static void openGaoDe(Context context, double latitude, double longitude) {
        LatLng endPoint = new LatLng(latitude, longitude);
        // The Baidu SDK converter, with BD09LL set as the source system, turns the given point
        // into the latitude and longitude written into the navigation URI.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(endPoint);
        LatLng desLatLng = converter.convert();
        String lat = String.valueOf(desLatLng.latitude);
        String lon = String.valueOf(desLatLng.longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=美多多&lat=" + lat + "&lon=" + lon + "&dev=0"));
        intent.setPackage(GAODE_PKG);
        context.startActivity(intent);
    }

    /**
     * Puts the string coordinates unconverted into a geocoder URI, and sets no package, so any app
     * registered for the baidumap scheme can handle it.
     */
    public static void openBaidu(Context context, String latitude, String longitude) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/geocoder?location=" + latitude + "," + longitude));
        context.startActivity(intent);
    }

    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            // Flags 0 asks for basic info only; an uninstalled package throws
            // NameNotFoundException, which is caught here, leaving packageInfo null and the result
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

}
