/*
 * Holds one bill entry read from JSON and builds lists of them. parse copies the type, num,
 * description and date keys into a Bill, filling priceDesc from num. createBill(JSONObject) takes
 * the list array and parses each object in it. It returns an empty list, not null, when the input
 * is missing or malformed.
 */
package com.sellarel.mcloud.data.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bill {

    private String date;
    private String type;
    private String priceDesc;
    private String description;

    public String getDate() {
        return date;
    }

    public Bill setDate(String date) {
        this.date = date;
        return this;
    }

    public String getType() {
        return type;
    }

    public Bill setType(String type) {
        this.type = type;
        return this;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public Bill setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Bill setDescription(String description) {
        this.description = description;
        return this;
    }


    /**
     * Fills dest when given, else a new Bill; keys that are absent or JSON null leave the field
     * unchanged. With a null jsonObject, dest is returned as passed, so parse(null) yields null.
     */
    public static Bill parse(Bill dest, JSONObject jsonObject) {

        if (jsonObject != null) {
            try {

                if (dest == null) {
                    dest = new Bill();
                }

                if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                    dest.setType(jsonObject.getString("type"));
                }

                if (jsonObject.has("num") && !jsonObject.isNull("num")) {
                    dest.setPriceDesc(jsonObject.getString("num"));
                }

                if (jsonObject.has("description") && !jsonObject.isNull("description")) {
                    dest.setDescription(jsonObject.getString("description"));
                }

                if (jsonObject.has("date") && !jsonObject.isNull("date")) {
                    dest.setDate(jsonObject.getString("date"));
                }

            } catch (Exception e) {
                // A failure part way keeps the fields already set, and dest is still returned.
                e.printStackTrace();
            }
        }

        return dest;
    }

    public static Bill parse(JSONObject jsonObject) {
        return parse(null, jsonObject);
    }

    /**
     * A null array gives size 0 and an empty list; an element that is not an object is logged and
     * skipped, so the list can be shorter than the array.
     */
    private static List<Bill> createBill(JSONArray dest) {

        int size;
        List<Bill> list = new ArrayList<Bill>();
        if (dest == null) {
            size = 0;
        } else {
            size = dest.length();
        }

        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObject = dest.getJSONObject(i);
                list.add(Bill.parse(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public static List<Bill> createBill(JSONObject dest) {

        List<Bill> list;
        // A null dest, a missing or JSON-null list, or a list value that is not an array each give
        // a fresh empty list, so callers never receive null.
        if (dest != null && dest.has("list") && !dest.isNull("list")) {
            try {
                JSONArray array = dest.getJSONArray("list");
                list = createBill(array);
            } catch (JSONException e) {
                e.printStackTrace();
                list = new ArrayList<Bill>();
            }
        } else {
            list = new ArrayList<Bill>();
        }

        return list;
    }

}
