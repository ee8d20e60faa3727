// Stand-in for Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (the Baidu SDK is not served here).
// Options from which BaiduMap.addOverlay builds an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
