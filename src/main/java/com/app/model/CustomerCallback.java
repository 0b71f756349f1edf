/*
 * Base callback with a no-op method; DaoManager.cropData passes it the number of deleted messages.
 */
package com.app.model;

/**
 * 通用的整型结果回调，使用者按需覆盖 customerCallback。
 */
public class CustomerCallback {
    public void customerCallback(int result) {
    }
}
