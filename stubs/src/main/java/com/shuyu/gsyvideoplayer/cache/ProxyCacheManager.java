// Stand-in for GSYVideoPlayer (not served by any registry): plain; the proxy cache manager class named in CacheFactory (no cache is built).
package com.shuyu.gsyvideoplayer.cache;

public class ProxyCacheManager {
}
