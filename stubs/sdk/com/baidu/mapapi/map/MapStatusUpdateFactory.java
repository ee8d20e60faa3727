// Stand-in for Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (the Baidu SDK is not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {
    /** Moves the centre to latLng; a null latLng is refused like the SDK does (it returns null). */
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        if (latLng == null) return null;
        return new MapStatusUpdate(latLng, 0f);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(null, 1f);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(null, -1f);
    }
}
