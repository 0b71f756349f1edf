/*
 * Sends app-level requests and uploads files. Most methods call the inherited post with a result
 * class, a path, the callback and alternating name and value arguments; several are aliases that
 * call another method here. The blocking upload runs HTTPCaller.uploadSync on the caller's thread.
 * The callback uploads queue that same call on one worker thread and hand the outcome back on the
 * main thread through a Handler. The executor has a single thread, so queued uploads run one at a
 * time, in the order they were submitted.
 */
package com.app.controller.impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.DownloadCallback;
import com.app.controller.AppApi;
import com.app.model.CustomerProgress;
import com.app.model.net.HTTPCaller;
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
import com.bravatro.kiwi.router.BaseRouter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app API (ServiceHub.getAppApi): client config, banners, menus, uploads, red packets
 * and orders.
 */
public class RedPacketServiceImpl extends BaseServiceImpl implements AppApi {
    private static RedPacketServiceImpl instance;

    /**
     * One thread, so a second upload waits until the first has finished.
     */
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so upload callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RedPacketServiceImpl getInstance() {
        if (instance == null) {
            instance = new RedPacketServiceImpl();
        }
        return instance;
    }

    /** Opens a red packet's detail page. */
    public void openUrl(String url) {
        BaseRouter.getInstance().openUrl(url);
    }

    // ---- config and content ----

    @Override
    public void loadClientConfig(RequestDataCallback<ClientConfigP> callback) {
        // Sends no parameters beyond the path; getClientConfig is the same request.
        post(ClientConfigP.class, "/api/app/client_config", callback);
    }

    @Override
    public void getClientConfig(RequestDataCallback<ClientConfigP> callback) {
        loadClientConfig(callback);
    }

    @Override
    public void loadAppInfo(String version, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/app/info", callback, "version", version);
    }

    @Override
    public void loadSettings(String channel, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/app/settings", callback, "channel", channel);
    }

    @Override
    public void loadBanners(String type, RequestDataCallback<BannerListP> callback) {
        post(BannerListP.class, "/api/banners", callback, "type", type);
    }

    @Override
    public void loadBanners(RequestDataCallback<BannerListP> callback) {
        // Both no-argument banner loads ask for type "home".
        loadBanners("home", callback);
    }

    @Override
    public void requestBanners(RequestDataCallback<BannerListP> callback) {
        loadBanners("home", callback);
    }

    @Override
    public void loadLoveStories(String page, RequestDataCallback<LoveStoryListP> callback) {
        // The page is sent as the caller's string, unchanged.
        post(LoveStoryListP.class, "/api/love_stories", callback, "page", page);
    }

    @Override
    public void loadAppMenus(String type, RequestDataCallback<AppMenusP> callback) {
        post(AppMenusP.class, "/api/app/menus", callback, "type", type);
    }

    @Override
    public void loadChannels(RequestDataCallback<ProductChannels> callback) {
        post(ProductChannels.class, "/api/app/product_channels", callback);
    }

    @Override
    public void loadTelevisions(String lastId, RequestDataCallback<TelevisionsListP> callback) {
        // Paged by the last id the caller passes, not by a page number.
        post(TelevisionsListP.class, "/api/televisions", callback, "last_id", lastId);
    }

    @Override
    public void loadInviteShare(String userId, String version, RequestDataCallback<InviteShareP> callback) {
        post(InviteShareP.class, "/api/invite/share", callback, "user_id", userId, "version", version);
    }

    @Override
    public void loadSharedItems(String type, String content, String images, RequestDataCallback<BaseProtocol> callback) {
        // Uses the same path as submitFeedback, with type and images added to the content.
        post(BaseProtocol.class, "/api/feedbacks/create", callback, "type", type, "content", content, "images", images);
    }

    @Override
    public void submitFeedback(String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/feedbacks/create", callback, "content", content);
    }

    @Override
    public void loadPurviewGuide(RequestDataCallback<PurviewGuide> callback) {
        post(PurviewGuide.class, "/api/purview/guide", callback);
    }

    // ---- uploads ----

    /**
     * Uploads a local file and waits for its URL: for worker threads only. Empty when it failed.
     */
    @Override
    public String uploadFile(String filePath, String type) {
        // Blocks until the server replies. params builds the form fields, and the file is sent
        // under the field name "file".
        JSONObject result = HTTPCaller.Instance().uploadSync(JSONObject.class, "/api/files/upload",
                params("type", type), "file", filePath);
        // A URL is returned only when a reply came back and its error is 0. fastjson's getIntValue
        // reads a missing "error" as 0, so {url: u} gives u, {error: 1} gives "" and no reply
        // gives "". A successful reply without url gives null.
        return result == null || result.getIntValue("error") != 0 ? "" : result.getString("url");
    }

    @Override
    public String upload(String filePath, String type) {
        // upload and encryptParams both return exactly what uploadFile returns.
        return uploadFile(filePath, type);
    }

    @Override
    public String encryptParams(String filePath, String type) {
        return uploadFile(filePath, type);
    }

    /**
     * Uploads on a worker thread and reports the URL (empty when it failed) with the server's reply
     * to the callback on the main thread.
     */
    @Override
    public void uploadImage(String filePath, String type, DownloadCallback callback, CustomerProgress progress) {
        // Both callback overloads hand off to uploadAsync.
        uploadAsync(filePath, type, callback);
    }

    @Override
    public void uploadFile(String filePath, String type, DownloadCallback callback, CustomerProgress progress) {
        uploadAsync(filePath, type, callback);
    }

    private void uploadAsync(final String filePath, final String type, final DownloadCallback callback) {
        // The blocking upload runs on the worker thread, so the caller's thread is never held up.
        uploader.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = HTTPCaller.Instance().uploadSync(JSONObject.class, "/api/files/upload",
                        params("type", type), "file", filePath);
                // Same success rule as the blocking uploadFile.
                final String url = result == null || result.getIntValue("error") != 0 ? "" : result.getString("url");
                // reply is null when the server gave no response at all.
                final JSONObject reply = result == null ? null : new JSONObject(result);
                // The null check runs on the main thread, so the upload still happens when no
                // callback was given.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.weexCallback(url, reply);
                        }
                    }
                });
            }
        });
    }

    // ---- red packets ----

    @Override
    public void createRedPacket(String scene, String sceneId, String count, String amount, String word,
                                RequestDataCallback<RedPacket> callback) {
        // Count and amount are sent as strings, exactly as the caller gives them.
        post(RedPacket.class, "/api/red_packets/create", callback, "scene", scene, "scene_id", sceneId,
                "count", count, "amount", amount, "word", word);
    }

    /** What sending a red packet in this scene allows (amounts, counts, balance). */
    @Override
    public void sendRedPacket(String scene, RequestDataCallback<RedPacket> callback) {
        // Posts only the scene.
        post(RedPacket.class, "/api/red_packets/send_info", callback, "scene", scene);
    }

    @Override
    public void grabRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        // Grabs the red packet with the given id.
        post(RedPacket.class, "/api/red_packets/grab", callback, "id", id);
    }

    @Override
    public void loadRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        // Posts the id to the close path.
        post(RedPacket.class, "/api/red_packets/close", callback, "id", id);
    }

    @Override
    public void loadPurviewGuide(String userId, RequestDataCallback<RedPacket> callback) {
        // Posts the user id to the red packet guide path and parses the reply as a RedPacket.
        post(RedPacket.class, "/api/red_packets/guide", callback, "user_id", userId);
    }

    // ---- payments (the server answers unpaid) ----

    @Override
    public void loadPayments(String type, RequestDataCallback<PaymentsP> callback) {
        // Lists payment options of the given type.
        post(PaymentsP.class, "/api/payments", callback, "type", type);
    }

    @Override
    public void submitOrder(String productId, String payWay, String platform, RequestDataCallback<PaymentsP> callback) {
        // Creates an order for a product with the chosen pay way and platform.
        post(PaymentsP.class, "/api/payments/create", callback, "product_id", productId, "pay_way", payWay,
                "platform", platform);
    }

    @Override
    public void submitOrder(String userId, String userName, RequestDataCallback<GeneralResultP> callback) {
        // The submitOrder overloads differ by their argument count and callback type, and each
        // posts to its own path.
        post(GeneralResultP.class, "/api/orders/check", callback, "user_id", userId, "user_name", userName);
    }

    @Override
    public void submitOrder(String userId, String type, String email, String moduleId,
                            RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/orders/create", callback, "user_id", userId, "type", type,
                "email", email, "module_id", moduleId);
    }

    @Override
    public void submitOrder(String userId, String building, String floor, String dormitory, String card,
                            RequestDataCallback<RedPacket> callback) {
        // Sends the delivery details and parses the reply as a RedPacket.
        post(RedPacket.class, "/api/orders/address", callback, "user_id", userId, "building", building,
                "floor", floor, "dormitory", dormitory, "card", card);
    }
}
