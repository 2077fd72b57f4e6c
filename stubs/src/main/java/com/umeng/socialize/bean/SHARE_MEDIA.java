// Stand-in for the UMeng share SDK (not served by any registry): plain share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
