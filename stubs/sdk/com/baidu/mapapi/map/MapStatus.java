// Stand-in for Baidu map SDK's com.baidu.mapapi.map.MapStatus (the Baidu SDK is not served here).
// The map's camera: its centre (null until something sets it) and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    boolean sameAs(MapStatus other) {
        boolean sameTarget = target == null ? other.target == null : target.equals(other.target);
        return sameTarget && zoom == other.zoom;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
