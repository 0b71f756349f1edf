/*
 * Wraps an Android Uri that the constructor builds once, and reads query parameters from it by
 * name.
 */
package com.app.model.protocol.bean;

import android.net.Uri;

/**
 * 解析 app:// 等地址的参数
 */
public class ClientUrl {
    private final Uri uri;

    public ClientUrl(String url) {
        // Null input becomes an empty string, so Uri.parse always receives a value.
        uri = Uri.parse(url == null ? "" : url);
    }

    public String getQuery(String name) {
        try {
            // getQueryParameter throws UnsupportedOperationException for non-hierarchical URIs;
            // that case is mapped to null, the same result as a missing parameter.
            return uri.getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
