package com.sellarel.cloud.karte.api;

import com.sellarel.cloud.karte.bean.Karte;
import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.framework.task.TaskResult;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

import java.util.List;

/**
 * The type values match KarteActivity: 1, 2 and 3 pick one category, and 0 is what the list screen
 * sends for its "all" entry. The attachment is comma-joined, which is the format
 * Karte.getAttachmentList splits.
 */
public interface KarteApi {

    /**
     * 获得诊断单列表
     *
     * @param type        诊断单的分类
     */
    @e_2
    @o(a = "/api/consultList")
    d_2<List<Karte>> getConsultList(@c_2(a = "access_token") String accessToken,
                                    @c_2(a = "type") int type);

    /**
     * 添加诊断单
     *
     * @param date        日期
     * @param type        分类
     * @param content     内容
     * @param attachment  文件列表：pic1,pic2,pic3
     */
    @e_2
    @o(a = "/api/consultAdd")
    d_2<TaskResult> addConsult(@c_2(a = "access_token") String accessToken,
                               @c_2(a = "date") String date,
                               @c_2(a = "type") int type,
                               @c_2(a = "content") String content,
                               @c_2(a = "attachment") String attachment);

    /**
     * 获取可显示的诊断模板
     *
     * @param type 分类
     */
    @e_2
    @o(a = "/api/consultModules")
    d_2<List<KarteModule>> getConsultModules(@c_2(a = "type") int type);
}
