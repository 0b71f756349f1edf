/*
 * Maps each gift action to one inherited post call with the endpoint, the reply type and
 * alternating key/value parameters. Only the receiver list is paged, through nextPage with
 * "users".
 */
package com.app.controller.impl;

import com.app.controller.GiftService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

/**
 * The gift service: the gift shelf, sending and buying (paid with the user's diamonds) and the
 * gift records.
 */
public class GiftServiceImpl extends BaseServiceImpl implements GiftService {
    private static GiftServiceImpl instance;

    /**
     * Creates the shared object on first use; synchronized so concurrent first calls still get a
     * single object.
     */
    public static synchronized GiftServiceImpl getInstance() {
        if (instance == null) {
            instance = new GiftServiceImpl();
        }
        return instance;
    }

    @Override
    public void loadSelectNumbers(RequestDataCallback<SelectNumberP> callback) {
        post(SelectNumberP.class, "/api/gifts/numbers", callback);
    }

    @Override
    public void loadGifts(String type, RequestDataCallback<GiftListP> callback) {
        post(GiftListP.class, "/api/gifts", callback, "type", type);
    }

    @Override
    public void sendGift(String giftId, String scene, String sceneId, int userId, String num, String from, String sex,
                         RequestDataCallback<Gift> callback) {
        // userId is an int here, while buyGift takes it as a String, and num is a String in both.
        // Each argument goes under its own key as given, so sceneId travels as scene_id.
        post(Gift.class, "/api/gifts/send", callback, "gift_id", giftId, "scene", scene, "scene_id", sceneId,
                "user_id", userId, "num", num, "from", from, "sex", sex);
    }

    @Override
    public void buyGift(String giftId, String scene, String userId, String num, int type, String from,
                        RequestDataCallback<Gift> callback) {
        // Unlike sendGift, no scene_id or sex is sent, and type is an int.
        post(Gift.class, "/api/gifts/buy", callback, "gift_id", giftId, "scene", scene, "user_id", userId,
                "num", num, "type", type, "from", from);
    }

    @Override
    public void loadGiftReceivers(String scene, String sceneId, UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, "/api/gifts/receivers", callback, "scene", scene, "scene_id", sceneId,
                "page", nextPage(list, "users"));
    }

    @Override
    public void loadGiftHistory(String userId, String type, String groupId, RequestDataCallback<GiftListP> callback) {
        // Not paged: one request per call with the user, type and group id.
        post(GiftListP.class, "/api/gifts/history", callback, "user_id", userId, "type", type, "group_id", groupId);
    }
}
