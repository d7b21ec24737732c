/*
 * Declares Retrofit endpoints that all POST form-encoded fields to the same /api/profileEx path
 * and return RxJava Observables. The server tells the requests apart only by the field values
 * sent, such as type, messageid and otherid. Two calls yield a list of Question items and one
 * yields a ScoreResult, so callers subscribe and receive the deserialized bodies.
 */
package com.sellarel.questionnaire.api;

import com.sellarel.questionnaire.model.Question;
import com.sellarel.questionnaire.model.ScoreResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

public interface QuestionnaireApi {

    /**
     * Fetches the current user's questions. Unlike queryOtherProfiles it sends no otherid field,
     * and the parameter named date is sent under the up_data key.
     */
    @FormUrlEncoded
    @POST("/api/profileEx")
    Observable<List<Question>> queryProfiles(@Field("access_token") String accessToken,
                                       @Field("type") String type,
                                       @Field("messageid") Integer profileId,
                                       @Field("up_data") String date,
                                       @Field("full") String full,
                                       @Field("prefix") String prefix);

    /**
     * 查询分数
     */
    @FormUrlEncoded
    @POST("/api/profileEx")
    Observable<ScoreResult> queryScore(@Field("access_token") String accessToken,
                                 @Field("otherid") String reportUser,
                                 @Field("type") String type,
                                 @Field("date") String date,
                                 @Field("messageid") Integer profileId,
                                 @Field("up_data") String value,
                                 @Field("full") String full,
                                 @Field("prefix") String prefix
    );


    /**
     * Sends the same request as queryProfiles plus an otherid field. That field's value comes from
     * the parameter named messageId, while the messageid key itself carries profileId.
     */
    @FormUrlEncoded
    @POST("/api/profileEx")
    Observable<List<Question>> queryOtherProfiles(@Field("access_token") String accessToken,
                                            @Field("otherid") String messageId,
                                            @Field("type") String type,
                                            @Field("up_data") String date,
                                            @Field("full") String full,
                                            @Field("prefix") String prefix,
                                            @Field("messageid") Integer profileId);


}
