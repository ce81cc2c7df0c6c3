/*
 * Pairs a station id with a bare CurrentStatus value.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SSListItem implements Serializable{

    @SerializedName("stationId")
    private int stationId;

    /**
     * Here "status" holds the enum itself, while in Station the same key holds a whole
     * StationStatus object, so the two classes expect different JSON shapes for it.
     */
    @SerializedName("status")
    private StationStatus.CurrentStatus status;

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public StationStatus.CurrentStatus getStatus() {
        return status;
    }

    public void setStatus(StationStatus.CurrentStatus status) {
        this.status = status;
    }
}
