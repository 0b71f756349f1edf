/*
 * Keeps an in-memory table from key to agreement or page URL, and sends one red packet detail
 * request through the inherited post. Every method that touches the table is synchronized on the
 * singleton, so reads and writes from different threads do not interleave. Saving a key again
 * replaces its URL, and the table lasts only as long as the process.
 */
package com.app.controller.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ProtocolUrlService;
import com.app.controller.RedPacketService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ProtocolUrlB;
import com.app.model.protocol.bean.RedPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The red packet lookup (ServiceHub.getRedPacketService) and the app's table of agreement and
 * page URLs (AccountService.getProtocolUrlService).
 */
public class ProtocolUrlServiceImpl extends BaseServiceImpl implements RedPacketService, ProtocolUrlService {
    private static ProtocolUrlServiceImpl instance;

    /**
     * A plain HashMap guarded by the synchronized methods; an unknown key reads as null.
     */
    private final Map<String, String> urls = new HashMap<>();

    public static synchronized ProtocolUrlServiceImpl getInstance() {
        if (instance == null) {
            instance = new ProtocolUrlServiceImpl();
        }
        return instance;
    }

    @Override
    public void loadRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        post(RedPacket.class, "/api/red_packets/detail", callback, "id", id);
    }

    @Override
    public synchronized String getProtocolUrl(String key) {
        return urls.get(key);
    }

    @Override
    public synchronized void saveProtocolUrl(String key, String url, boolean annual) {
        // Both saveProtocolUrl overloads simply put the pair, replacing any earlier URL for that
        // key.
        urls.put(key, url);
    }

    @Override
    public synchronized void saveProtocolUrl(String key, String url, boolean monthly, boolean quarterly) {
        urls.put(key, url);
    }

    @Override
    public synchronized void saveProtocolUrls(List<ProtocolUrlB> list) {
        // A null list is ignored, and an empty one changes nothing.
        if (list == null) {
            return;
        }
        for (ProtocolUrlB item : list) {
            // Each bean goes through fastjson to a JSONObject so its fields are read as "key" and
            // "url". Items without a key are skipped, while a missing url is stored as null.
            JSONObject json = (JSONObject) JSON.toJSON(item);
            if (json != null && json.getString("key") != null) {
                urls.put(json.getString("key"), json.getString("url"));
            }
        }
    }
}
