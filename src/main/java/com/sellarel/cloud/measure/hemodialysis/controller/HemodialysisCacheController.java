/*
 * Keeps the current account's hemodialysis records in a paged local cache and syncs them with the
 * server, and also exposes static calls to the recipe service. Each record is keyed by its measure
 * time. createLoadTask builds a sync task that carries the records the cache packs as pending
 * uploads and deletions, plus the account's token and an optional limit. Cache reads by time range
 * go through the model this controller creates.
 */
package com.sellarel.cloud.measure.hemodialysis.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.measure.hemodialysis.api.RecipeService;
import com.sellarel.cloud.measure.hemodialysis.bean.Recipe;
import com.sellarel.cloud.measure.hemodialysis.bean.RecipeHistory;
import com.sellarel.cloud.measure.hemodialysis.cache.HemodialysisCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;

import rx.Observable;

import java.util.List;

public class HemodialysisCacheController extends PagingDataController<Hemodialysis, DataItem, HemodialysisCache> {

    @Override
    protected DataItem toKey(Hemodialysis data) {
        // Unboxing getMeasureTime() throws if it is null, so every cached record needs a measure
        // time. Two records with the same time get equal-looking keys.
        return new DataItem(data.getMeasureTime().longValue());
    }

    @Override
    protected HemodialysisCache createModel() {
        return createCache();
    }

    private static RecipeService getRecipeService() {
        // A new service instance is created from ApiManager on every call. None is kept between
        // requests.
        return ApiManager.createService(RecipeService.class);
    }

    /**
     * 返回透析处方列表
     */
    public static Observable<List<RecipeHistory>> loadHemodialysisList(String accessToken) {
        // This list request is composed with the host-and-scheduler transformer. The single-recipe
        // fetch and the upload below compose only the host resolver transformer.
        return getRecipeService().fetchRecipeList(accessToken)
                .compose(ApiManager.getInstance().<List<RecipeHistory>>hostAndSchedulerTransformer());
    }

    /**
     * 返回健康记录的处方信息
     */
    public static Observable<Recipe> loadHemodialysis(String accessToken, Integer recordId) {
        return getRecipeService().fetchRecipe(accessToken, recordId)
                .compose(ApiManager.<Recipe>hostResolverTransformer());
    }

    public static Observable<TaskResult> uploadMeasure(String accessToken, String postJson) {
        return getRecipeService().uploadRecipe(accessToken, postJson).compose(ApiManager.<TaskResult>hostResolverTransformer());
    }

    @Override
    protected BaseLoadTask<Hemodialysis> createLoadTask(Object... query) {
        // query 参数：1.limit 该值可能为null
        Integer limit = (query[1] != null) ? (Integer) query[1] : null;
        Account currentAccount = AccountProxy.getInstance().getCurrentAccount();

        // The token stays null when no account is signed in, and it is passed to the task as null.
        String access_token = null;
        if (currentAccount != null) {
            access_token = currentAccount.getAccessToken();
        }

        // 1001 and 1201 are the action flags that buildHemodialysis and deleteMeasure set on
        // records. The packed results go to the "hd" sync task as its upload and delete payloads.
        String upLoadJson = ((HemodialysisCache) getModel()).getSourcePacked(1001);
        String deleteJson = ((HemodialysisCache) getModel()).getSourcePacked(1201);
        return new SynchronizationCacheTask<>(null, access_token, this, "hd", upLoadJson, deleteJson, null, null, limit);

    }

    /**
     * 创建绑定当前账号的缓存
     */
    protected HemodialysisCache createCache() {
        HemodialysisCache cache = new HemodialysisCache();
        // The cache is tied to whichever account is current at creation time, which may be null.
        cache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return cache;
    }

    public List<Hemodialysis> queryByTimeRange(long startTime, long endTime) {
        return ((HemodialysisCache) getModel()).read(startTime, endTime);
    }

}
