package com.sellarel.cloud.clock.controller;

/**
 * ClockController calls this only when the saved clock is switched on.
 */
public interface TimeTextCallback {
    /**
     * 提供创建好的闹钟提醒文本用于显示。
     *
     * @param clockText
     *         要展示的文本
     */
    void onTextReady(String clockText);
}
