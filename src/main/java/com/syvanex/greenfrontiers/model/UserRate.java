/*
 * Write-only data holder: it has only setters, so its values are read out only when Gson
 * serializes it.
 */
package com.syvanex.greenfrontiers.model;

/**
 * The rating one user gives one station.
 */
public class UserRate {
    private int stationId;
    private int userId;
    private int rating;

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
