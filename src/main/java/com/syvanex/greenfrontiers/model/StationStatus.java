/*
 * Describes a station's state: a CurrentStatus enum, a comment, and an int under "onWay". It is
 * nested in Station under "status".
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StationStatus implements Serializable {
    /**
     * The constants carry 0 to 5 in declaration order, but by default Gson reads them by name,
     * such as "QUEUE_1", so a numeric 2 in the JSON yields null rather than QUEUE_1.
     */
    public enum CurrentStatus {
        VACANT(0),
        CHARGING(1),
        QUEUE_1(2),
        QUEUE_2(3),
        OUT_OF_WORK(4),
        OFFLINE(5);

        private final int value;

        CurrentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @SerializedName("status")
    private CurrentStatus status;

    @SerializedName("comment")
    private String comment;

    @SerializedName("onWay")
    private int onWay;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public CurrentStatus getStatus() {
        return status;
    }

    public void setStatus(CurrentStatus status) {
        this.status = status;
    }

    public int getOnWay() {
        return onWay;
    }

    public void setOnWay(int onWay) {
        this.onWay = onWay;
    }
}
