/*
 * Holds one link string read from the "singleUser" key; nothing here checks that it is well
 * formed.
 */
package com.syvanex.greenfrontiers.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResourceLink implements Serializable {

    @SerializedName("singleUser")
    private String singleUser;

    public String getSingleUser() {
        return singleUser;
    }

    public void setSingleUser(String singleUser) {
        this.singleUser = singleUser;
    }
}
