/*
 * Picks a status code table for each module id and keeps it in the inherited tables map.
 * getInstance hands out one shared registry, and registerModule fills in the table for an id,
 * sending ids it does not know on to the framework.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.framework.data.errorcode.CodeTableRegistry;

/**
 * @说明: 错误码表注册类
 */
public class StatusCodeRegistry extends CodeTableRegistry {

    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    private static CodeTableRegistry instance;

    /**
     * The first call creates the registry, and every later call returns that same object.
     */
    public static CodeTableRegistry getInstance() {
        if (instance == null) {
            instance = new StatusCodeRegistry();
        }
        return instance;
    }

    @Override
    protected boolean registerModule(int id) {
        switch (id) {
            case 10:

                getTables().put(id, new LogCodeTable());
                break;
            case 11:// 默认模块

                getTables().put(id, new DefaultCodeTable());
                break;
            case 12:// 群
                getTables().put(id, new GroupCodeTable());
                break;
            case 13:// 测量
                getTables().put(id, new MeasureErrorCodes());
                break;
            case 14:// 云服务
                getTables().put(id, new ServiceErrorCodes());
                break;
            case 15:// 设置
                getTables().put(id, new SettingErrorCodes());
                break;
            case 16:// 联系人
                getTables().put(id, new ContactCodeTable());
                break;
            case 18://交易
                getTables().put(id, new TradeErrorCodes());
                break;
            case 19://用药记录
                getTables().put(id, new MedicationErrorCodes());
                break;
            default:
                // The framework decides whether an id it handles can be registered, and that
                // answer is returned.
                return super.registerModule(id);
        }
        return true;
    }
}
