/*
 * Bundles a connector number, a charge box identity, a user id and a username into one object
 * whose fields Gson writes under the annotated keys.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteStartStopRequest implements Serializable{

    /**
     * connectorId and userId are ints, so they are always written out, as 0 if never set. The two
     * strings are dropped from Gson output while null, since Gson skips nulls by default.
     */
    @SerializedName("connectorId")
    private int connectorId;

    @SerializedName("chargeBoxIdentity")
    private String chargeBoxIdentity;

    @SerializedName("userId")
    private int userId;

    @SerializedName("username")
    private String username;

    public int getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(int connectorId) {
        this.connectorId = connectorId;
    }

    public String getChargeBoxIdentity() {
        return chargeBoxIdentity;
    }

    public void setChargeBoxIdentity(String chargeBoxIdentity) {
        this.chargeBoxIdentity = chargeBoxIdentity;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
