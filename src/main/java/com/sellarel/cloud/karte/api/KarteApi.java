/*
 * Declares the form-encoded POST calls for the karte feature, each returning an RxJava Observable;
 * KarteService builds an implementation through ApiManager.createService.
 */
package com.sellarel.cloud.karte.api;

import com.sellarel.cloud.karte.bean.Karte;
import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.framework.task.TaskResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * The access token and type are sent as form fields, but getConsultModules sends only the type and
 * no token. The attachment field of addConsult is one comma-separated string, the same form that
 * Karte.getAttachmentList later splits.
 */
public interface KarteApi {

    /**
     * 获得诊断单列表
     *
     * @param type        诊断单的分类
     */
    @FormUrlEncoded
    @POST("/api/consultList")
    Observable<List<Karte>> getConsultList(@Field("access_token") String accessToken,
                                    @Field("type") int type);

    /**
     * 添加诊断单
     *
     * @param date        日期
     * @param type        分类
     * @param content     内容
     * @param attachment  文件列表：pic1,pic2,pic3
     */
    @FormUrlEncoded
    @POST("/api/consultAdd")
    Observable<TaskResult> addConsult(@Field("access_token") String accessToken,
                               @Field("date") String date,
                               @Field("type") int type,
                               @Field("content") String content,
                               @Field("attachment") String attachment);

    /**
     * 获取可显示的诊断模板
     *
     * @param type 分类
     */
    @FormUrlEncoded
    @POST("/api/consultModules")
    Observable<List<KarteModule>> getConsultModules(@Field("type") int type);
}
