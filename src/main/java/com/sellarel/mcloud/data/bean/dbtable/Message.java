package com.sellarel.mcloud.data.bean.dbtable;

import com.sellarel.framework.data.bean.BasePagingContent;

/** SHELL */
public class Message extends BasePagingContent<Long> implements java.io.Serializable {
}
