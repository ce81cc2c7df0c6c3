// Stand-in for Google Maps (a renderer that can't be had here): a marker is a child view of the
// map's layout, its icon or else its title; a click on it shows its info window.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

    /** What the map does for a marker: show its info window, or take its view away. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    private final View view;
    private LatLng position;
    private final String title;
    private boolean draggable;

    public Marker(Host host, View view, MarkerOptions options) {
        this.host = host;
        this.view = view;
        this.position = options.position;
        this.title = options.title;
    }

    public View getView() {
        return view;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }
}
