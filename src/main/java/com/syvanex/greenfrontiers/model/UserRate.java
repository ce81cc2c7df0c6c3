package com.syvanex.greenfrontiers.model;

/**
 * The rating one user gives one station.
 */
public class UserRate {
    private int stationId;
    private int userId;
    private int rating;

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
