/*
 * Holds one vehicle service entry, filled from JSON by Gson through the key named on each field
 * and passed around as a Serializable object. Every measurement, price and date arrives and is
 * stored as text, so any arithmetic or date comparison needs the caller to parse the value first.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field therefore stops instances serialized before the change from reading back.
 */
public class CarServiceDetails implements Serializable {

    /**
     * A missing "id" key leaves this at 0, the int default, and that cannot be told apart from a
     * real id of 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("date")
    private String date;

    @SerializedName("mileage")
    private String mileage;

    @SerializedName("nextService")
    private String nextService;

    /**
     * Kept as the raw string from the "ahr" key; no unit or format is checked here.
     */
    @SerializedName("ahr")
    private String ahr;

    @SerializedName("soh")
    private String soh;

    @SerializedName("voltage")
    private String voltage;

    @SerializedName("servicePrice")
    private String servicePrice;

    @SerializedName("vehiclePartName")
    private String vehiclePartName;

    @SerializedName("serviceStationName")
    private String serviceStationName;

    @SerializedName("description")
    private String description;

    @SerializedName("numberOfModules")
    private String numberOfModules;

    /**
     * This field has no annotation, but by default Gson still reads and writes it under its field
     * name "userId", so renaming the field changes the JSON key.
     */
    private int userId;


    public String getServiceStationName() {
        return serviceStationName;
    }

    public void setServiceStationName(String serviceStationName) {
        this.serviceStationName = serviceStationName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVehiclePartName() {
        return vehiclePartName;
    }

    public void setVehiclePartName(String vehiclePartName) {
        this.vehiclePartName = vehiclePartName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getNextService() {
        return nextService;
    }

    public void setNextService(String nextService) {
        this.nextService = nextService;
    }

    public String getAhr() {
        return ahr;
    }

    public void setAhr(String ahr) {
        this.ahr = ahr;
    }

    public String getSoh() {
        return soh;
    }

    public void setSoh(String soh) {
        this.soh = soh;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNumberOfModules() {
        return numberOfModules;
    }

    public void setNumberOfModules(String numberOfModules) {
        this.numberOfModules = numberOfModules;
    }
}
