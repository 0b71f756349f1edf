/*
 * Declares gift requests: selectable numbers, the gift list, gift receivers, gift history, and
 * sending or buying a gift. Each answers through a RequestDataCallback typed with SelectNumberP,
 * GiftListP, UserListP or Gift.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

public interface GiftService {
    void loadSelectNumbers(RequestDataCallback<SelectNumberP> callback);

    /**
     * Takes six strings and one int in a fixed order, so arguments of the same type are easy to
     * transpose at call sites.
     */
    void sendGift(String giftId, String isCard, String idCardNo, int sourcePhotoId, String reasonPhone, String phoneNumber, String amount, RequestDataCallback<Gift> callback);

    void loadGifts(String giftId, RequestDataCallback<GiftListP> callback);

    void loadGiftReceivers(String followId, String userId, UserListP list, RequestDataCallback<UserListP> callback);

    void loadGiftHistory(String giftId, String keyword, String groupId, RequestDataCallback<GiftListP> callback);

    /**
     * Also answers with Gift, but with a different argument list from sendGift.
     */
    void buyGift(String bussinessId, String s, String followId, String num, int reopen, String time, RequestDataCallback<Gift> callback);
}
