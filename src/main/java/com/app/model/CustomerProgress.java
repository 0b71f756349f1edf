package com.app.model;

/**
 * 上传进度监听（AppApi.uploadFile 的参数类型）。
 */
public class CustomerProgress {
}
