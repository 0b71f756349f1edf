/*
 * Extends BaseProtocol with a single integer id, which stays 0 until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class VoiceRoomBaseP extends BaseProtocol {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
