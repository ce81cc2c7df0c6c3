// Stand-in for Google Maps (a renderer that can't be had here). The map is a plain vertical layout
// (content description "map"): its first child holds the info window shown (content description
// "info window"), then one child view per marker, its icon or its title, described by its title.
// A click on a marker shows its info window, a click on the info window is an info-window click,
// and a click on the empty map is a map click at the camera's target.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap implements Marker.Host {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final LinearLayout layout;
    private final FrameLayout infoWindow;
    private Marker shownMarker;
    private LatLng cameraTarget = new LatLng(0, 0);
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap(LinearLayout layout) {
        this.layout = layout;
        layout.setContentDescription("map");
        infoWindow = new FrameLayout(layout.getContext());
        infoWindow.setContentDescription("info window");
        layout.addView(infoWindow);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapClickListener != null) {
                    onMapClickListener.onMapClick(cameraTarget);
                }
            }
        });
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public Marker addMarker(MarkerOptions options) {
        View view;
        if (options.getIcon() != null) {
            ImageView icon = new ImageView(layout.getContext());
            icon.setImageBitmap(options.getIcon().getBitmap());
            view = icon;
        } else {
            TextView title = new TextView(layout.getContext());
            title.setText(options.getTitle());
            view = title;
        }
        final Marker marker = new Marker(this, view, options);
        view.setContentDescription(marker.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.showInfoWindow();
            }
        });
        layout.addView(view);
        return marker;
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        View content = null;
        if (infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoWindow(marker);
            if (content == null) {
                content = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (content == null) {
            TextView title = new TextView(layout.getContext());
            title.setText(marker.getTitle());
            content = title;
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindow.removeAllViews();
        infoWindow.addView(content);
        shownMarker = marker;
    }

    @Override
    public void remove(Marker marker) {
        layout.removeView(marker.getView());
        if (shownMarker == marker) {
            infoWindow.removeAllViews();
            shownMarker = null;
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Kept for the caller; the stand-in has no drag gesture. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }
}
