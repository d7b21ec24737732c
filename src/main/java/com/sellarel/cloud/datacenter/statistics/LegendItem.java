/*
 * Holds one legend row: its label, the colour of its slice and dot, its count, the colour of its
 * count text, and the type that matches a statistics row's abnormal flag. Instances come only from
 * create.
 */
package com.sellarel.cloud.datacenter.statistics;

public class LegendItem {
    private String description;
    private int color;// 饼图与图例中的颜色
    private int value;
    private int textColor;// 显示颜色
    private int type;// 与统计结果中的 abnormal 值对应

    public  int getTextColor() {
		return textColor;
	}

    public  void setTextColor(int b) {
		this.textColor = b;
	}
    
    public static LegendItem create(String description, int color, int value,int textColor,int type) {
        LegendItem item = new LegendItem();
        item.setDescription(description);
        item.setColor(color);
        item.setValue(value);
        item.setTextColor(textColor);
        item.setType(type);
        return item;
    }

    /**
     * Private, so create, which sets every field, is the only way to build an item.
     */
    private LegendItem() {

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
    
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
