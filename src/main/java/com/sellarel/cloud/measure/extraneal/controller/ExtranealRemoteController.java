/*
 * Fetches and submits dialysis treatment plans through the PdRecipeApi service, keeping an
 * account-bound ExtranealCache as its model. Both calls go through the lazily created service and
 * apply ApiManager's host and scheduler transformer before returning the Observable.
 */
package com.sellarel.cloud.measure.extraneal.controller;

import com.google.gson.Gson;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.extraneal.api.PdRecipeApi;
import com.sellarel.cloud.measure.extraneal.bean.ExtranealRecipeValue;
import com.sellarel.cloud.measure.extraneal.cache.ExtranealCache;
import com.sellarel.cloud.measure.extraneal.response.ExtranealRecipeResponse;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.net.ApiManager;

import java.util.List;

import rx.Observable;

/**
 * 诊疗方案获取
 */
public class ExtranealRemoteController extends BaseController
{

	@Override
	protected Clearable createModel()
	{
		return createCache();
	}

	protected ExtranealCache createCache()
	{
		ExtranealCache model = new ExtranealCache();
		model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
		return model;
	}

	PdRecipeApi service;

	/**
	 * Synchronized so that concurrent first callers create only one service instance; later calls
	 * reuse it.
	 */
	protected synchronized PdRecipeApi getService()
	{
		if (service == null)
		{
			service = ApiManager.getInstance().createService(PdRecipeApi.class);
		}
		return service;
	}

	/**
	 * 获取诊疗方案
	 * 
	 * @param measureId
	 */
	public Observable<ExtranealRecipeResponse> fetchData(String measureId)
	{
		// Uses the single-argument submitRecipe overload, passing only the measure ID.
		return getService().submitRecipe(measureId).compose(ApiManager.getInstance().<ExtranealRecipeResponse>hostAndSchedulerTransformer());
	}

	/**
	 * 提交诊疗方案
	 * 
	 * @param recipeId
	 *            方案ID
	 * @param measureId
	 *            测量ID
	 * @param json
	 *            数据
	 * @return call
	 */
	public Observable<ExtranealRecipeResponse> uploadData(String recipeId, String measureId, List<ExtranealRecipeValue> json)
	{
		Gson gson = new Gson();
		// Gson writes the list as a JSON array using each item's @SerializedName keys, e.g.
		// [{"frequency":3,"value_type":1,"value2":2,"value_duration":1.5}], and that string is
		// sent as the plan data.
		String jsonInfo = gson.toJson(json);
		return getService().submitRecipe(recipeId, measureId, jsonInfo).compose(ApiManager.getInstance().<ExtranealRecipeResponse>hostAndSchedulerTransformer());
	}
}
