package com.syvanex.greenfrontiers.model;

/**
 * Money sent from the user's card to the card of the user with this phone and vehicle number.
 */
public class Gift {
    private int userId;
    private String phoneNo;
    private String vehicleNo;
    private String message;
    private float amount;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
