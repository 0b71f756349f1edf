/*
 * Callbacks a web page host gives the web widget: page title, load results, errors, file requests,
 * closing and view status, on top of the BaseView contract.
 */
package com.app.webwidget;

import android.webkit.WebView;

import com.app.iview.BaseView;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;

import java.util.List;

public interface WebViewCallback extends BaseView{

    //WebView加载的Title
    void title(String title);
    WebForm getForm();
    //页面跳转成功
    void onPageFinish(WebView webView, boolean hasError, boolean isGoBack);
    //网络网页出错
    void webError(WebView webView, boolean isNetWorkError);
    //文件访问
    void getFile(RequestDataCallback<List<String>> callback, String message);
    //网页关闭
    void onFinish();
    //网页视图状态
    void onWebViewStatus(int webViewStatus);
}
