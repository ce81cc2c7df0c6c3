/*
 * Data holder that links comment text to a whole Station and User, so Gson writes those objects
 * nested in its JSON rather than as ids.
 */
package com.syvanex.greenfrontiers.model;

/**
 * A user's comment on a station.
 */
public class Comment {
    private String comment;
    private Station station;
    private User user;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
