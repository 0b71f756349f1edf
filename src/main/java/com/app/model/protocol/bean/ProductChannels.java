/*
 * Customer service contact details on top of BaseProtocol: a phone number and a service-hours
 * text, both stored as strings with no formatting or validation.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 客服信息
 */
public class ProductChannels extends BaseProtocol {
    private String service_mobile;
    private String service_time;

    public String getService_mobile() {
        return service_mobile;
    }

    public void setService_mobile(String service_mobile) {
        this.service_mobile = service_mobile;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }
}
