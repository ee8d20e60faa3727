// Stand-in for Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (the Baidu SDK is not served here).
// A change to the map's camera, made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        LatLng newTarget = target != null ? target : status.target;
        float zoom = Math.max(3f, Math.min(21f, status.zoom + zoomBy));
        return new MapStatus(newTarget, zoom);
    }
}
