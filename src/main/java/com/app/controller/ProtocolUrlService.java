/*
 * Stores and looks up protocol URLs by string key. Entries are saved singly through two overloads
 * that differ in their boolean flags, or in a batch of ProtocolUrlB beans.
 */
package com.app.controller;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface ProtocolUrlService {
    String getProtocolUrl(String startTime);

    void saveProtocolUrl(String home, String settleInfo, boolean annual);

    void saveProtocolUrl(String home, String weixinVerifyId, boolean monthly, boolean quarterly);

    void saveProtocolUrls(List<ProtocolUrlB> statusViews);
}
