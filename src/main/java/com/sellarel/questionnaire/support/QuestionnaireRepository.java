/*
 * Wraps the questionnaire network interface in static methods that return RxJava Observables. Each
 * method delegates to one QuestionnaireApi call and applies ApiManager.apiTransformer() to the
 * result. The service proxy is built on first use and shared by all three methods.
 */
package com.sellarel.questionnaire.support;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.questionnaire.api.QuestionnaireApi;
import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.model.ScoreResult;

import rx.Observable;

import java.util.List;

public class QuestionnaireRepository {

    /**
     * Filled lazily by getService and then kept in this static field for reuse.
     */
    private static QuestionnaireApi service;
    private static QuestionnaireApi getService(){
        if(service==null){
            service = ApiManager.createService(QuestionnaireApi.class);
        }
        return service;
    }
    /**
     * 查询选项
     */
    public static Observable<List<Question>> fetchCheckList(String diseaseType, String userType, String sick_type, String sick_version, String factor, String intersect, Integer isNeedSave) {
        return getService().queryOtherProfiles(diseaseType, userType, sick_type, sick_version, factor, intersect, isNeedSave).compose(ApiManager.apiTransformer());
    }
    /**
     * 保存提交评分
     */
    public static Observable<ScoreResult> submitFactorResult(String diseaseType, String userType, String sick_type, String sick_version, Integer check_time, String checkTag, String factor,
                                                String selected) {
        // check_time is a boxed Integer, so a null can be handed through to the API call
        // unchanged.
        return getService().queryScore(diseaseType, userType, sick_type, sick_version, check_time, checkTag, factor, selected).compose(ApiManager.apiTransformer());
    }

    /**
     * 根据期别获取检测选项
     */
    public static Observable<List<Question>> fetchCheckListByPeriod(String diseaseType, String userType, Integer check_time, String checkTag, String factor, String intersect) {
        // Unlike fetchCheckList, this takes check_time and checkTag in place of the sick_type and
        // sick_version pair.
        return getService().queryProfiles(diseaseType, userType, check_time, checkTag, factor, intersect).compose(ApiManager.apiTransformer());
    }
}
