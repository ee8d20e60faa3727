// Stand-in for Baidu map SDK's com.baidu.mapapi.map.Marker (the Baidu SDK is not served here).
// A marker that BaiduMap.addOverlay returns for MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;
    private MarkerOptions.MarkerAnimateType animateType;

    Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
        draggable = options.isDraggable();
        animateType = options.getAnimateType();
        zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("marker's position can not be null");
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public MarkerOptions.MarkerAnimateType getAnimateType() {
        return animateType;
    }
}
