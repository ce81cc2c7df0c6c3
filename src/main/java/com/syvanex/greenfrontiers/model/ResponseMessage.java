package com.syvanex.greenfrontiers.model;

/**
 * A status code and message answered by the signup, remote start and remote stop calls.
 */
public class ResponseMessage {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
