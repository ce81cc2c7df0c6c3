/*
 * Groups phone numbers, an email and an address read from JSON by Gson, and nests inside Station
 * under the "contact" key.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contact implements Serializable {

    @SerializedName("mobileNo1")
    private String mobileNo1;

    /**
     * The JSON key is exactly "moileNo2", so the annotation string must match what the server
     * sends. The field and accessor names can change without affecting the mapping.
     */
    @SerializedName("moileNo2")
    private String moileNo2;

    @SerializedName("email")
    private String email;

    @SerializedName("address")
    private String address;

    @SerializedName("fixedNo")
    private String fixedNo;

    public String getMoileNo2() {
        return moileNo2;
    }

    public void setMoileNo2(String moileNo2) {
        this.moileNo2 = moileNo2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFixedNo() {
        return fixedNo;
    }

    public void setFixedNo(String fixedNo) {
        this.fixedNo = fixedNo;
    }

    public String getMobileNo1() {
        return mobileNo1;
    }

    public void setMobileNo1(String mobileNo1) {
        this.mobileNo1 = mobileNo1;
    }
}
