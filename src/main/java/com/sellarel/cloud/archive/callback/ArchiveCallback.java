package com.sellarel.cloud.archive.callback;

/**
 * 档案的点击监听回调
 */

public interface ArchiveCallback {
    /**
     * @param action   动作
     * @param category 种类
     * @param item     项目
     */
    void onItemChosen(String action, String category, String item);
}
