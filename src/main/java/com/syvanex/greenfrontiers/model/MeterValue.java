/*
 * Wraps a single energy reading kept as the text of the "kwh" key; callers that need a number must
 * parse it.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeterValue implements Serializable{

    @SerializedName("kwh")
    private String kwh;

    public String getKwh() {
        return kwh;
    }

    public void setKwh(String kwh) {
        this.kwh = kwh;
    }
}
