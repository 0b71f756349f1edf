package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

/**
 * ServiceHub.getRedPacketService returns this type, backed by ProtocolUrlServiceImpl.
 */
public interface RedPacketService {
    void loadRedPacket(String bussinessId, RequestDataCallback<RedPacket> callback);
}
