/*
 * Plain data holder for one low charge point, with a getter and setter for every field.
 * LowListAdapter shows its name, address and first phone number.
 */
package com.syvanex.greenfrontiers.model;

/**
 * A low-power charge point: bundled in the app, imported from a file or saved on the map.
 */
public class LowChargePoint {
    private int id;
    private String name;
    /**
     * Coordinates are floats, about seven significant digits, so a longitude such as 80.73454
     * keeps roughly five decimal places.
     */
    private float longitude;
    private float latitude;
    private String address;
    private String owner;
    private String phoneNo1;
    private String phoneNo2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPhoneNo1() {
        return phoneNo1;
    }

    public void setPhoneNo1(String phoneNo1) {
        this.phoneNo1 = phoneNo1;
    }

    public String getPhoneNo2() {
        return phoneNo2;
    }

    public void setPhoneNo2(String phoneNo2) {
        this.phoneNo2 = phoneNo2;
    }
}
