package com.sellarel.subscribe.widget.controller;

import com.sellarel.subscribe.widget.SendMenuBar2;

/**
 * SendMenuBar2控制器<br/>
 * 提供属性修改接口
 */
public class SendMenuBarController {
    /**
     * Passes the flag straight to the bar, which must not be null.
     */
    public static void setNeedFlowerEntry(SendMenuBar2 sendMenuBar, boolean isNeedFlowerEntry)
    {
        sendMenuBar.setNeedFlowerEntry(isNeedFlowerEntry);
    }

    /**
     * Enables or disables the bar's input, send and attach controls together.
     */
    public static void setEnabled(SendMenuBar2 sendMenuBar, boolean enabled) {
        sendMenuBar.setEnabled(enabled);
    }
}
