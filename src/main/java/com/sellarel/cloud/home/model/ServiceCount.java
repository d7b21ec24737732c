/*
 * Gson-mapped counts of contacts, services and all services, each left at 0 when the JSON omits
 * it.
 */
package com.sellarel.cloud.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceCount implements Serializable {

    @SerializedName("contact")
    public int contact = 0;

    @SerializedName("service")
    public int service = 0;

    @SerializedName("service_all")
    public int serviceAll = 0;
}
