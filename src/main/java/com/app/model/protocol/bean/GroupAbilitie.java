/*
 * One group ability entry: a flag for whether the ability is available, plus a Recharge block
 * attached to it.
 */
package com.app.model.protocol.bean;

public class GroupAbilitie {
    private boolean is_available;
    private Recharge recharge;

    public boolean isIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
