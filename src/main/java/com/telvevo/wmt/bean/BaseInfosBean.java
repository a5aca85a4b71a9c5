package com.telvevo.wmt.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The {status, msg, info} envelope when info is a JSON array; callers read only info. fromJson
 * builds the parameterized type BaseInfosBean&lt;clazz&gt;, so each element of info is a clazz.
 * Gson fills the list as an ArrayList, which callers may pass on as a Serializable extra.
 */
public class BaseInfosBean<T> {

    private List<T> info;

    public static <T> BaseInfosBean<T> fromJson(String json, Class<T> clazz) {
        Type type = TypeToken.getParameterized(BaseInfosBean.class, clazz).getType();
        return new Gson().fromJson(json, type);
    }

    public List<T> getInfo() {
        return info;
    }
}
