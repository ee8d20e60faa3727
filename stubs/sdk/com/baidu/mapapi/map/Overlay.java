// Stand-in for Baidu map SDK's com.baidu.mapapi.map.Overlay (the Baidu SDK is not served here).
// Something drawn on a BaiduMap; the map keeps it until clear() or remove().
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public int getZIndex() {
        return zIndex;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    public boolean isRemoved() {
        return map == null;
    }
}
