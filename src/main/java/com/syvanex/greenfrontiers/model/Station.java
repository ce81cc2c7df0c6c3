/*
 * Describes one charging station as Gson reads it from JSON: position, name, pricing, timing
 * strings, a protocol enum, and nested Contact, StationStatus and Network objects that Gson builds
 * from the matching sub-objects. Java serialization of a Station also serializes the nested
 * objects, so each nested type must itself be Serializable, or writing throws
 * NotSerializableException. Contact and StationStatus implement it.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Station implements Serializable {

    /**
     * Gson does not use the int given to each constant: by default it matches constants by name,
     * such as "OCPP_JSON", and yields null for an unknown name. getValue exposes the number for
     * code that needs it.
     */
    public enum CommunicationProtocol {
        OCPP(0),
        MODBUS(1),
        OCPP_JSON(2);

        private final int value;

        CommunicationProtocol(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @SerializedName("id")
    private int id;

    /**
     * Coordinates are floats. Near 80 the gap between neighbouring float values is about
     * 0.0000076, so only about five decimal places of a reading survive.
     */
    @SerializedName("longitude")
    private float longitude;

    @SerializedName("latitude")
    private float latitude;

    @SerializedName("name")
    private String name;

    @SerializedName("contact")
    private Contact contact;

    /**
     * Kept as the raw "chargerKW" string, with no unit or numeric check.
     */
    @SerializedName("chargerKW")
    private String chargerKW;

    @SerializedName("noOfSR")
    private int noOfSR;

    @SerializedName("singleStationLink")
    private String singleStationLink;

    @SerializedName("sRForSingleStationLink")
    private String sRForSingleStationLink;

    /**
     * A nested object, not the enum itself; the CurrentStatus sits one level down, under that
     * object's own "status" key.
     */
    @SerializedName("status")
    private StationStatus status;

    /**
     * This is an int, so a decimal such as 12.5 in the JSON makes Gson's int parsing fail rather
     * than round. A missing key leaves 0.
     */
    @SerializedName("unitPrice")
    private int unitPrice;

    @SerializedName("priceComment")
    private String priceComment;

    @SerializedName("network")
    private Network network;

    /**
     * automated and automatedTesting come from separate keys, and nothing here keeps them
     * consistent with each other.
     */
    @SerializedName("automated")
    private boolean automated;

    @SerializedName("automatedTesting")
    private String automatedTesting;

    /**
     * This and the other three last-* fields are raw strings with no date parsing, so ordering or
     * comparing them needs parsing first.
     */
    @SerializedName("lastOnlineDate")
    private String lastOnlineDate;

    @SerializedName("lastOfflineDate")
    private String lastOfflineDate;

    @SerializedName("lastChargeTime")
    private String lastChargeTime;

    @SerializedName("lastOnlineTime")
    private String lastOnlineTime;

    /**
     * The same name-based enum matching applies, so a protocol name not in the enum ends up as
     * null here.
     */
    @SerializedName("communicationProtocol")
    private Station.CommunicationProtocol communicationProtocol;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getChargerKW() {
        return chargerKW;
    }

    public void setChargerKW(String chargerKW) {
        this.chargerKW = chargerKW;
    }

    public int getNoOfSR() {
        return noOfSR;
    }

    public void setNoOfSR(int noOfSR) {
        this.noOfSR = noOfSR;
    }

    public String getSingleStationLink() {
        return singleStationLink;
    }

    public void setSingleStationLink(String singleStationLink) {
        this.singleStationLink = singleStationLink;
    }

    public String getsRForSingleStationLink() {
        return sRForSingleStationLink;
    }

    public void setsRForSingleStationLink(String sRForSingleStationLink) {
        this.sRForSingleStationLink = sRForSingleStationLink;
    }

    public StationStatus getStatus() {
        return status;
    }

    public void setStatus(StationStatus status) {
        this.status = status;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getPriceComment() {
        return priceComment;
    }

    public void setPriceComment(String priceComment) {
        this.priceComment = priceComment;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public boolean isAutomated() {
        return automated;
    }

    public void setAutomated(boolean automated) {
        this.automated = automated;
    }

    public String getAutomatedTesting() {
        return automatedTesting;
    }

    public void setAutomatedTesting(String automatedTesting) {
        this.automatedTesting = automatedTesting;
    }

    public String getLastOnlineDate() {
        return lastOnlineDate;
    }

    public void setLastOnlineDate(String lastOnlineDate) {
        this.lastOnlineDate = lastOnlineDate;
    }

    public String getLastOfflineDate() {
        return lastOfflineDate;
    }

    public void setLastOfflineDate(String lastOfflineDate) {
        this.lastOfflineDate = lastOfflineDate;
    }

    public String getLastChargeTime() {
        return lastChargeTime;
    }

    public void setLastChargeTime(String lastChargeTime) {
        this.lastChargeTime = lastChargeTime;
    }

    public String getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(String lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public CommunicationProtocol getCommunicationProtocol() {
        return communicationProtocol;
    }

    public void setCommunicationProtocol(CommunicationProtocol communicationProtocol) {
        this.communicationProtocol = communicationProtocol;
    }
}
