package com.sellarel.mcloud.paymethod.bean;

import android.graphics.drawable.Drawable;

/**
 * A way to pay an order (the cloud balance, Alipay, WeChat): its name and icon.
 */
public class PayMethod {

    private String name;

    private Drawable icon;

    public String getName() {
        return name;
    }

    public PayMethod setName(String name) {
        this.name = name;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public PayMethod setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }
}
