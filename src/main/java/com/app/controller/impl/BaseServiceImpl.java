package com.app.controller.impl;

import android.text.TextUtils;

import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared request helpers of the service implementations. Parameters are given as name/value pairs;
 * a null value is left out of the request.
 */
abstract class BaseServiceImpl {

    static <T> void post(Class<T> cls, String path, RequestDataCallback<T> callback, Object... pairs) {
        HTTPCaller.Instance().post(cls, path, params(pairs), callback);
    }

    static <T> void post(Class<T> cls, String path, Map<String, String> data, RequestDataCallback<T> callback) {
        List<NameValuePair> params = new ArrayList<>();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                params.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        HTTPCaller.Instance().post(cls, path, params, callback);
    }

    static <T> void get(Class<T> cls, String path, RequestDataCallback<T> callback, Object... pairs) {
        HTTPCaller.Instance().get(cls, path, params(pairs), callback);
    }

    static List<NameValuePair> params(Object... pairs) {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                params.add(new NameValuePair(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1])));
            }
        }
        return params;
    }

    /**
     * The page to ask for with a list protocol: 1 when there is no list or its rows were cleared
     * for a refresh (getRows() returns null), else the page after the list's current_page.
     */
    static int nextPage(Object list, String rows) {
        if (list == null) {
            return 1;
        }
        try {
            Class<?> cls = list.getClass();
            if (cls.getMethod("get" + Character.toUpperCase(rows.charAt(0)) + rows.substring(1)).invoke(list) == null) {
                return 1;
            }
            Method current = cls.getMethod("getCurrent_page");
            return ((Number) current.invoke(list)).intValue() + 1;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * A value the list protocol carries for the server (for example getUserId), or null.
     */
    static Object listValue(Object list, String getter) {
        if (list == null) {
            return null;
        }
        try {
            Object value = list.getClass().getMethod(getter).invoke(list);
            boolean unset = value == null || TextUtils.isEmpty(String.valueOf(value))
                    || value instanceof Number && ((Number) value).intValue() == 0;
            return unset ? null : value;
        } catch (Exception e) {
            return null;
        }
    }
}
