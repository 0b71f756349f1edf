/*
 * Reply holding one url string on top of BaseProtocol's error fields.
 */
package com.app.model.protocol;

/**
 * 下单结果：url 为支付地址
 */
public class PaymentsP extends BaseProtocol {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
