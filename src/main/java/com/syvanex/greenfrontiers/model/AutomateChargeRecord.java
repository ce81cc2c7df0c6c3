/*
 * Plain data holder for one charge session as parsed from the web service. Only id and amount have
 * setters, so the other fields are filled by Gson through reflection.
 */
package com.syvanex.greenfrontiers.model;

/**
 * One finished charge of the user's car, with the card balance left after it.
 */
public class AutomateChargeRecord {
    private int id;
    private String stationName;
    private float units;
    private float amount;
    /**
     * Start and end times stay as the strings the service sends; nothing here parses them.
     */
    private String startTime;
    private String endTime;
    private int startPercentage;
    private int endPercentage;
    private float cardValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationName() {
        return stationName;
    }

    public float getUnits() {
        return units;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStartPercentage() {
        return startPercentage;
    }

    public int getEndPercentage() {
        return endPercentage;
    }

    public float getCardValue() {
        return cardValue;
    }
}
