// Stand-in for the Baidu map SDK search (not served by any registry): plain forward geocode result (never produced here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
