/*
 * Data holder that pairs a User with one latitude and longitude; Gson writes the whole nested User
 * with each fix.
 */
package com.syvanex.greenfrontiers.model;

/**
 * One location fix of a user, uploaded to /tracks.
 */
public class Track {
    private User user;
    /**
     * Stored as float, coarser than the double used by the map's LatLng.
     */
    private float latitude;
    private float longitude;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
