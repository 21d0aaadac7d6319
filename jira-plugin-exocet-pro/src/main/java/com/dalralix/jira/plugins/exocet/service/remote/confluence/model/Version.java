package com.dalralix.jira.plugins.exocet.service.remote.confluence.model;

import com.google.gson.annotations.SerializedName;

/**
 * Version block of a content item. An update must send the next number; the message and minor
 * edit flag describe that update. A missing number reads as 0.
 */
public class Version {

    @SerializedName("number")
    private int number;

    @SerializedName("message")
    private String message;

    @SerializedName("minorEdit")
    private boolean minorEdit;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMinorEdit(boolean minorEdit) {
        this.minorEdit = minorEdit;
    }
}
