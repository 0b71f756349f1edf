/*
 * Declares the app-level server calls: settings, banners, menus, red packets, orders, payments and
 * file uploads. Most methods return nothing and take a RequestDataCallback typed with the reply
 * they expect. encryptParams and the String-returning upload methods give their result directly
 * instead.
 */
package com.app.controller;

import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.RedPacket;

public interface AppApi {
    void  loadAppInfo(String version, RequestDataCallback<BaseProtocol> callback);

	void loadSettings(String channel, RequestDataCallback<BaseProtocol> callback);


	void loadBanners(String banners, RequestDataCallback<BannerListP> callback);

	/**
	 * This overload takes no filter argument. Both banner loaders reply with BannerListP, and so
	 * does requestBanners.
	 */
	void loadBanners(RequestDataCallback<BannerListP> callback);

    void loadLoveStories(String page, RequestDataCallback<LoveStoryListP> callback);

	void loadRedPacket(String userId, RequestDataCallback<RedPacket> callback);

	void loadAppMenus(String userId, RequestDataCallback<AppMenusP> callback);

	void loadChannels(RequestDataCallback<ProductChannels> callback);


	void loadTelevisions(String userId, RequestDataCallback<TelevisionsListP> callback);

	void loadInviteShare(String userId, String version ,RequestDataCallback<InviteShareP> callback);

    void loadSharedItems(String userId, String handle, String url, RequestDataCallback<BaseProtocol> callback);

    void submitFeedback(String userId, RequestDataCallback<BaseProtocol> callback);

	/**
	 * The two loadPurviewGuide overloads reply with different types: PurviewGuide here, and
	 * RedPacket when a user id is given. The callback must be typed for the overload chosen.
	 */
	void loadPurviewGuide(RequestDataCallback<PurviewGuide> dataCallback);

	void loadPurviewGuide(String userId, RequestDataCallback<RedPacket> callback);

	void grabRedPacket(String content, final RequestDataCallback<RedPacket> dc);

	void sendRedPacket(String moduleId, RequestDataCallback<RedPacket> callback);

	/**
	 * Returns its result directly rather than through a callback, taking both the text and the key
	 * as plain strings.
	 */
	String encryptParams(String params, String key);

	void loadClientConfig(RequestDataCallback<ClientConfigP> callback);


	void loadPayments(String userId, RequestDataCallback<PaymentsP> callback);


	/**
	 * Reports through a DownloadCallback and a progress listener rather than a
	 * RequestDataCallback; the two-string overload below returns the URL instead.
	 */
	void uploadFile(String filePath, String ids, com.app.callback.DownloadCallback dc, CustomerProgress progressListener);

	/**
	 * The four submitOrder overloads are told apart by argument count, and each has its own reply
	 * type. Two strings and four strings reply with GeneralResultP, three with PaymentsP, and five
	 * with RedPacket.
	 */
	void submitOrder(String userId, String userName, RequestDataCallback<GeneralResultP> callback);

	void submitOrder(String price, String pay_way, String platform, RequestDataCallback<PaymentsP> callback);

	void submitOrder(String userId, String type, String email, String moduleId, RequestDataCallback<GeneralResultP> callback);

	void submitOrder(String userId, String building, String floor, String dormitory, String mcard, RequestDataCallback<RedPacket> callback);

	void getClientConfig(RequestDataCallback<ClientConfigP> callback);

	void requestBanners(RequestDataCallback<BannerListP> callback);

	void createRedPacket(String scene, String sceneId, String count, String amount, String word, RequestDataCallback<RedPacket> callback);

	/**
	 * Uploads a local file and returns its URL, empty when the upload failed. These three wait for
	 * the reply, so they run on worker threads.
	 */
	String uploadFile(String filePath, String type);

	String upload(String filePath, String type);

	/**
	 * Has the same callback-and-progress shape as uploadFile(String, String, DownloadCallback,
	 * CustomerProgress), with a type string where that method takes ids.
	 */
	void uploadImage(String filePath, String type, com.app.callback.DownloadCallback callback, CustomerProgress progress);
}
