/*
 * Adds a dialog id and a description string to BaseProtocol; both are plain getter and setter
 * pairs with no checks.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 抛绣球的结果
 */
public class ThrowBallDialogInfo extends BaseProtocol {
    private String dialog_id;
    private String describe;

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
