/*
 * A Gson-mapped Comment that adds the at_username value, read-only through getAtUsername.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtComment extends Comment implements Serializable {

    @SerializedName("at_username")
    private String atUsername;

    public String getAtUsername() {
        return atUsername;
    }
}
