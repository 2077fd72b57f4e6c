// Stand-in for GSYVideoPlayer (not served by any registry): plain; the IJK player manager class named in PlayerFactory (no player is built).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
}
