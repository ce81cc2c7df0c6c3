package com.syvanex.greenfrontiers.model;

import java.io.Serializable;

/**
 * The charging network a station belongs to; network 1 is the app's own.
 */
public class Network implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
