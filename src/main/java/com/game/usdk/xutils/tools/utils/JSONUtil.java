/*
 * Serializes any object to JSON with fastjson, writing null strings as "" and null numbers as 0
 * instead of omitting them.
 */
package com.game.usdk.xutils.tools.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JSONUtil {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object, SerializerFeature.WriteNullStringAsEmpty, SerializerFeature.WriteNullNumberAsZero);
    }

}
