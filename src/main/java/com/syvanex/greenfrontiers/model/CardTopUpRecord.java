/*
 * Data holder parsed by Gson from the card endpoints, such as the gift notifications read by
 * ReceivedGiftActivity. Fields without setters get their values only through Gson's reflection.
 */
package com.syvanex.greenfrontiers.model;

/**
 * A card event: a top-up, a gift sent or received, or a card issue (status 1 received gift, 2 sent gift).
 */
public class CardTopUpRecord {
    private int index;
    private float amount;
    private String date;
    private String stationName;
    private String topupStatus;
    private String issueStatus;
    /**
     * Numeric code, separate from the topupStatus and issueStatus strings; ReceivedGiftActivity's
     * list relies on its values 1 and 2.
     */
    private int status;
    private String sentUser;
    private String receiveUser;
    private String message;

    public void setIndex(int index) {
        this.index = index;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStationName() {
        return stationName;
    }

    public String getTopupStatus() {
        return topupStatus;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSentUser() {
        return sentUser;
    }

    public String getReceiveUser() {
        return receiveUser;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
