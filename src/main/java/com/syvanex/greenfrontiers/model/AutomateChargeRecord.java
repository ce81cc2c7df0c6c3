package com.syvanex.greenfrontiers.model;

/**
 * One finished charge of the user's car, with the card balance left after it.
 */
public class AutomateChargeRecord {
    private int id;
    private String stationName;
    private float units;
    private float amount;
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

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public float getUnits() {
        return units;
    }

    public void setUnits(float units) {
        this.units = units;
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

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStartPercentage() {
        return startPercentage;
    }

    public void setStartPercentage(int startPercentage) {
        this.startPercentage = startPercentage;
    }

    public int getEndPercentage() {
        return endPercentage;
    }

    public void setEndPercentage(int endPercentage) {
        this.endPercentage = endPercentage;
    }

    public float getCardValue() {
        return cardValue;
    }

    public void setCardValue(float cardValue) {
        this.cardValue = cardValue;
    }
}
