package com.sellarel.cloud.base.controller.module.page;

import com.sellarel.framework.data.bean.Account;

import java.util.List;

/**
 * 按过滤方式取出账号的模块。
 *
 * @param <M> 模块类型
 * @param <S> 模块配置类型
 */
public interface DeviceFilterType<M, S> {

	enum FilterType {
		/** 全部模块，公开的在前 */
		FILTER_TYPE_SINK_ALL,
		/** 仅显示的模块，公开的在前 */
		FILTER_TYPE_SINK_VISIABLE
	}

	List<M> filterModules(Account account, FilterType filterType);
}
