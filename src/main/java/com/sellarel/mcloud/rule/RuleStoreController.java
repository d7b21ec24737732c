/*
 * Singleton controller whose model is a NewRuleCache. getInstance is synchronized, so concurrent
 * first calls still create only one instance.
 */
package com.sellarel.mcloud.rule;

import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;

public class RuleStoreController extends BaseController {

    @Override
    protected Clearable createModel() {
        return createDataStore();
    }

    /**
     * 属于最扯淡的单例，里面什么内容都木有，只要能创建一个target对象。
     */
    private RuleStoreController() {
    }

    private static RuleStoreController instance;

    /**
     * 通过此方法来确保单例，如果instance存在，当前类有且只有一个hashcode
     * 对象来存储。<br/>
     */
    public static synchronized RuleStoreController getInstance() {
        if (instance == null) {
            instance = new RuleStoreController();
        }
        return instance;
    }

    /**
     * 由于继承关系建立后，可将Model初始化放置于此方法中执行。
     */
    protected NewRuleCache createDataStore() {
        // Called through createModel, and the returned cache becomes this controller's model.
        // Subclasses can swap the store by overriding this method.
        return new NewRuleCache();
    }

}
