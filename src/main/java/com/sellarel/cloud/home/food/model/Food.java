package com.sellarel.cloud.home.food.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A food of the food guide: its calories, sugar (with a level: 1 low, 2 medium, 3 high), the
 * amount equivalent to one exchange portion, a remark, and its nutrients.
 */
public class Food implements Serializable {

    private int id;
    private int categoryid;
    private String name;
    private String imageurl;
    private String calory;
    private String sugar;
    private int sugarlevel;
    private String equivalent;
    private String remark;
    private ArrayList<FoodNutrient> nutrients;

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryid;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageurl;
    }

    public String getCalory() {
        return calory;
    }

    public String getSugar() {
        return sugar;
    }

    public int getSugarLevel() {
        return sugarlevel;
    }

    public String getEquivalent() {
        return equivalent;
    }

    public String getRemark() {
        return remark;
    }

    public List<FoodNutrient> getNutrients() {
        return nutrients == null ? new ArrayList<FoodNutrient>() : nutrients;
    }

    /**
     * One nutrient of a food: its name, amount and a label (HTML) telling how much that is.
     */
    public static class FoodNutrient implements Serializable {

        private String name;
        private String value;
        private String label;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label == null ? "" : label;
        }
    }
}
