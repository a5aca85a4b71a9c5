package com.telvevo.wmt.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The {status, msg, info} envelope when info is one JSON object. fromJson builds the
 * parameterized type BaseInfoBean&lt;clazz&gt;, so Gson fills info as clazz and not as a map.
 */
public class BaseInfoBean<T> {

    private String msg;
    private T info;

    public static <T> BaseInfoBean<T> fromJson(String json, Class<T> clazz) {
        Type type = TypeToken.getParameterized(BaseInfoBean.class, clazz).getType();
        return new Gson().fromJson(json, type);
    }

    public String getMsg() {
        return msg;
    }

    public T getInfo() {
        return info;
    }
}
