/*
 * Response to removing a guard; besides BaseProtocol, it carries only the confirm code, which
 * defaults to 0 when absent.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 解除守护；confirm 为 1 时需要用户确认
 */
public class GuardRemove extends BaseProtocol {
    private int confirm;

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }
}
