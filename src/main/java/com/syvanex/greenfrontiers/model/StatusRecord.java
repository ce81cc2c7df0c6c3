/*
 * Records one status entry for a user: the User object, a date string, a LocationStatus step and a
 * link string.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusRecord implements Serializable {

    /**
     * The ints follow declaration order from 0 to 3, GOING through COMPLETED. As with the other
     * enums here, Gson by default matches the name, so the JSON must carry "ON_QUEUE" rather than
     * 1.
     */
    public enum LocationStatus {
        GOING(0),
        ON_QUEUE(1),
        CHARGING(2),
        COMPLETED(3);

        private final int value;

        LocationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @SerializedName("user")
    private User user;

    /**
     * Stored as received, with no date parsing or format check.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("status")
    private LocationStatus status;

    @SerializedName("singleSRLink")
    private String singleSRLink;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public LocationStatus getStatus() {
        return status;
    }

    public void setStatus(LocationStatus status) {
        this.status = status;
    }

    public String getSingleSRLink() {
        return singleSRLink;
    }

    public void setSingleSRLink(String singleSRLink) {
        this.singleSRLink = singleSRLink;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
