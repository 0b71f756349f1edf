/*
 * Reply carrying a list of DialogButton entries and a secretly_see string on top of the error
 * fields inherited from BaseProtocol; both are plain properties with no logic.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;

import java.util.List;

/**
 * 对某用户可用的能力（通话按钮等）
 */
public class AbilitiesP extends BaseProtocol {
    private List<DialogButton> dialog;
    private String secretly_see;

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogButton> dialog) {
        this.dialog = dialog;
    }

    public String getSecretly_see() {
        return secretly_see;
    }

    public void setSecretly_see(String secretly_see) {
        this.secretly_see = secretly_see;
    }
}
