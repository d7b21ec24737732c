/*
 * Supplies the id that the module base class passes to CheckListContainerActivity.start.
 */
package com.sellarel.cloud.base.archive;

/**
 * {@link AbstractInterfaceCheckListFactoryModule}
 * 需要实现的接口
 */
public interface Identifiable {

    String getId();

}
