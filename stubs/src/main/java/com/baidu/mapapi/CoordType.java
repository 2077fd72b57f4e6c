// Stand-in for the Baidu map SDK (not served by any registry): plain the coordinate type named at start-up.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
