/*
 * Wraps each KarteApi call in a static method that creates the API service through ApiManager on
 * every call and composes it with ApiManager.apiTransformer. The Observable comes back
 * unsubscribed, so the caller decides when the request runs.
 */
package com.sellarel.cloud.karte.service;

import com.sellarel.cloud.karte.api.KarteApi;
import com.sellarel.cloud.karte.bean.Karte;
import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;

import rx.Observable;

import java.util.List;

public class KarteService {

    public static Observable<List<Karte>> getKarteList(String accessToken, int type) {
        return ApiManager.createService(KarteApi.class)
                .getConsultList(accessToken, type)
                .compose(ApiManager.apiTransformer());
    }

    /**
     * Passes attachment through unchanged, so the caller joins the file names with commas
     * beforehand.
     */
    public static Observable<TaskResult> addKarte(String accessToken, String date, int type, String content, String attachment) {
        return ApiManager.createService(KarteApi.class)
                .addConsult(accessToken, date, type, content, attachment)
                .compose(ApiManager.apiTransformer());
    }

    public static Observable<List<KarteModule>> getKarteModules(int type) {
        return ApiManager.createService(KarteApi.class)
                .getConsultModules(type)
                .compose(ApiManager.apiTransformer());
    }
}
