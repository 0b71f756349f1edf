package com.app.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 一次下载、上传或授权的结果：uri 为结果地址（本地文件路径、上传后的地址等），result 为附带的 JSON 数据，可为 null
 */
public abstract class DownloadCallback {

    public abstract void weexCallback(String uri, JSONObject result);
}
