package com.albevel.seller.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.util.List;

/**
 * JsonUtils
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * toJson
     *
     * @param obj
     * @param ppf
     * @return
     */
    public static String toJson(Object obj, SimplePropertyPreFilter ppf) {
        return JSON.toJSONString(obj, ppf);
    }

    /**
     * toObject
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * toList
     *
     * @param json
     * @param clazz
     * @return
     */
    public static <T> List<T> toList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
