/*
 * Carries rating figures from JSON: a count and the user's own rating as ints, and a total as a
 * float. A missing key leaves its field at zero, which reads the same as a real zero.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rate implements Serializable{

    @SerializedName("rateCount")
    private int rateCount;

    @SerializedName("userRate")
    private int userRate;

    @SerializedName("totalRate")
    private float totalRate;

    public float getTotalRate() {
        return totalRate;
    }

    public void setTotalRate(float totalRate) {
        this.totalRate = totalRate;
    }

    public int getUserRate() {
        return userRate;
    }

    public void setUserRate(int userRate) {
        this.userRate = userRate;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }
}
