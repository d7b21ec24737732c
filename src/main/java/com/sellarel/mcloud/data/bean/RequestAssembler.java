package com.sellarel.mcloud.data.bean;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Desc Data和Request分离
 */
public interface RequestAssembler<K, V> {

    /**
     * @Desc 组装请求参数
     */
    public HashMap<K, V> assembleMap() throws IllegalAccessException;

    /**
     * @Desc 组装Json参数
     */
    public JSONObject assembleJson();

    /**
     * @Desc 组装请求参数
     */
    public String assembleParams();

    /**
     * @Desc 解析请求结果
     */
    public void unPack(JSONObject json);

    /**
     * @Desc 解析请求结果
     */
    public void unPack(HashMap<String, Object> map);


}
