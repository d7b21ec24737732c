/*
 * The three modes CheckListContainerActivity is started with; the module base class sends Add and
 * History.
 */
package com.sellarel.cloud.base.archive;

import java.io.Serializable;

public enum CheckListMode implements Serializable {
    Detail, History, Add
}
