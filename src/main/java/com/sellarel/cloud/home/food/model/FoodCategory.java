package com.sellarel.cloud.home.food.model;

import java.io.Serializable;

/**
 * A category of the food guide (staple food, fruit, ...).
 */
public class FoodCategory implements Serializable {

    private int id;
    private String name;
    private String iconurl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconurl;
    }
}
