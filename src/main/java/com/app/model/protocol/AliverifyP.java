/*
 * Reply holding one int status next to BaseProtocol's error fields.
 */
package com.app.model.protocol;

/**
 * 实名认证（支付宝）结果
 */
public class AliverifyP extends BaseProtocol {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
