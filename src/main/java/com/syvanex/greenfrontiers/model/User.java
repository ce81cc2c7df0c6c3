/*
 * Serializable data holder parsed from the login reply and from the stored "jsonUser"; the screens
 * shown read mainly its id. Being Serializable, it can travel as an intent extra.
 */
package com.syvanex.greenfrontiers.model;

import java.io.Serializable;

/**
 * A registered user as the web service stores it; stored on the device as "jsonUser".
 */
public class User implements Serializable {
    /**
     * 0 is the int default, and LoginActivity treats it as a failed login.
     */
    private int id;
    private String name;
    private String email;
    private String phoneNo;
    private String vehicleNo;
    private String username;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * phoneNo and vehicleNo have setters but no getters here.
     */
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
