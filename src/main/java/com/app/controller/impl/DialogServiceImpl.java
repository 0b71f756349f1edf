/*
 * Maps each UserApi call onto one server request through the inherited post, or through HTTPCaller
 * directly for the avatar upload and the blocking album create. Login replies pass through the
 * login wrapper, which records the user in RuntimeData and calls SessionManager.onLogin before the
 * caller's callback runs. Replies that carry the own profile pass through self, which only
 * replaces the cached user. logoutRequest calls ChatServiceImpl.clearLoginState on a confirmed
 * logout or, for logout, on any reply. Many overloads are aliases forwarding to a named method,
 * and paged lists take their page from nextPage given the current list.
 */
package com.app.controller.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.UserApi;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.TopicCommonListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;
import com.app.session.SessionManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user API (ServiceHub.getUserApi): login, profile, relations, albums, feeds of a user,
 * guards, rings and likes. A successful login stores the user and session in RuntimeData.
 */
public class DialogServiceImpl extends BaseServiceImpl implements UserApi {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static DialogServiceImpl instance;

    /**
     * Synchronized so simultaneous first calls cannot each create their own instance.
     */
    public static synchronized DialogServiceImpl getInstance() {
        if (instance == null) {
            instance = new DialogServiceImpl();
        }
        return instance;
    }

    /**
     * Hands the reply on and, when it is a successful login, makes its user the logged-in one.
     */
    private RequestDataCallback<User> login(final RequestDataCallback<User> callback) {
        // The returned wrapper is handed to post in place of the caller's callback; a null
        // callback is allowed, and then only the state update happens.
        return new RequestDataCallback<User>() {
            @Override
            public void dataCallback(int status, User user) {
                // Only a non-null reply whose isErrorNone holds counts as a login; a failed or
                // empty reply leaves RuntimeData as it was but is still passed to the caller.
                if (user != null && user.isErrorNone()) {
                    RuntimeData runtimeData = RuntimeData.getInstance();
                    runtimeData.setUser(user);
                    // The id is stored as text, so an id of 42 is kept as "42".
                    runtimeData.setUserId(String.valueOf(user.getId()));
                    runtimeData.setLoginStatus(true);
                    // Runs after the user, id and login flag are set, so the session start sees
                    // the new user, and before the caller is told.
                    SessionManager.getInstance().onLogin();
                }
                if (callback != null) {
                    callback.dataCallback(status, user);
                }
            }
        };
    }

    /**
     * Hands the reply on and keeps a successfully loaded own profile as the logged-in user.
     */
    private RequestDataCallback<User> self(final RequestDataCallback<User> callback) {
        // Wraps the caller's callback the same way login does, but only updates the cached user
        // object.
        return new RequestDataCallback<User>() {
            @Override
            public void dataCallback(int status, User user) {
                // The extra getId() > 0 check keeps a reply without a real id, such as one with id
                // 0, from overwriting the cached user; unlike login, the id and login flag are
                // left alone.
                if (user != null && user.isErrorNone() && user.getId() > 0) {
                    RuntimeData.getInstance().setUser(user);
                }
                if (callback != null) {
                    callback.dataCallback(status, user);
                }
            }
        };
    }

    /**
     * Ends the session on the server; a successful reply (any reply, when always) also ends it here.
     */
    private void logoutRequest(final boolean always, final RequestDataCallback<GeneralResultP> callback) {
        // The wrapper replaces the caller's callback, so local logout handling finishes before the
        // caller hears back.
        post(GeneralResultP.class, "/api/users/logout", new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(int status, GeneralResultP result) {
                // && binds tighter than ||, so this reads always || (result != null &&
                // result.isErrorNone()); with always true the local state is cleared even on a
                // null or failed reply.
                if (always || result != null && result.isErrorNone()) {
                    ChatServiceImpl.getInstance().clearLoginState();
                }
                if (callback != null) {
                    callback.dataCallback(status, result);
                }
            }
        });
    }

    // ---- login ----

    /**
     * One-key login: the token of the carrier sign-in, the third-party user id and the platform.
     */
    @Override
    public void uploadData(String token, String thirdUserId, String platform, RequestDataCallback<User> callback) {
        // Routed through login, so a successful reply makes the returned user the logged-in one.
        post(User.class, "/api/auth/one_key_login", login(callback), "token", token,
                "third_user_id", thirdUserId, "platform", platform);
    }

    @Override
    public void sendVerificationCode(String type, String mobile, String areaCode, RequestDataCallback<SmsToken> callback) {
        // Not routed through login: asking for a code changes no local state, and the SmsToken
        // reply is simply passed on.
        post(SmsToken.class, "/api/auth/send_sms", callback, "type", type, "mobile", mobile, "area_code", areaCode);
    }

    @Override
    public void processRequest(String type, String mobile, String areaCode, RequestDataCallback<SmsToken> callback) {
        // Alias for sendVerificationCode with the same three values.
        sendVerificationCode(type, mobile, areaCode, callback);
    }

    @Override
    public void phoneLogin(String mobile, String smsCode, String smsToken, String areaCode, RequestDataCallback<User> callback) {
        // Sends the received code together with sms_token and area_code; routed through login like
        // the other sign-ins.
        post(User.class, "/api/auth/phone_login", login(callback), "mobile", mobile, "sms_code", smsCode,
                "sms_token", smsToken, "area_code", areaCode);
    }

    @Override
    public void processRequest(ThirdLogin data, RequestDataCallback<User> callback) {
        // Every property of the ThirdLogin bean becomes a form field under its serialized name; a
        // null conversion posts an empty map.
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject json = (JSONObject) JSON.toJSON(data);
        if (json != null) {
            for (String key : json.keySet()) {
                // Unlike saveAgoraDialog in the dialog service, values are taken with
                // JSONObject.getString rather than serialized to JSON text.
                params.put(key, json.getString(key));
            }
        }
        // Posted with the map rather than name-value pairs, and still wrapped by login.
        post(User.class, "/api/auth/third_login", params, login(callback));
    }

    @Override
    public void logout(RequestDataCallback<GeneralResultP> callback) {
        // Passes always = true, so this device leaves the logged-in state whatever the server
        // answers.
        logoutRequest(true, callback);
    }

    @Override
    public void uploadData(RequestDataCallback<GeneralResultP> callback) {
        // Passes always = false: local state is cleared only when the server confirms the logout.
        logoutRequest(false, callback);
    }

    @Override
    public User getCurrentUser() {
        // Reads the cached user from RuntimeData; no request is made.
        return RuntimeData.getInstance().getUser();
    }

    // ---- own profile ----

    @Override
    public void submitRequest(RequestDataCallback<User> callback) {
        // Routed through self, so a good reply with a positive id refreshes the cached user.
        post(User.class, "/api/users/me", self(callback));
    }

    /**
     * Completes the profile; a local avatar path goes up as the avatar file.
     */
    @Override
    public void processRequest(User user, String avatarFile, RequestDataCallback<User> callback) {
        // The five form fields are read from the JSON view of user by their serialized names;
        // avatarFile goes up as the multipart part avatar, and the reply passes through self.
        JSONObject json = (JSONObject) JSON.toJSON(user);
        HTTPCaller.Instance().upload(User.class, "/api/users/complete_profile", params("sex", json.get("sex"),
                "nickname", json.get("nickname"), "age", json.get("age"), "avatar_url", json.get("avatar_url"),
                "invitation_code", json.get("invitation_code")), "avatar", avatarFile, self(callback));
    }

    @Override
    public void fetchDetail(RequestDataCallback<User> callback) {
        // Not routed through self, so a suggested nickname reply leaves the cached user untouched.
        post(User.class, "/api/users/random_nickname", callback);
    }

    @Override
    public void uploadData(Map<String, String> data, RequestDataCallback<User> callback) {
        // The map is posted as given; a reply with a positive id replaces the cached user through
        // self.
        post(User.class, "/api/users/update", data, self(callback));
    }

    @Override
    public void updateSettings(String userId, RequestDataCallback<UserOptionP> callback) {
        // The userId argument is sent under the key type.
        post(UserOptionP.class, "/api/users/options", callback, "type", userId);
    }

    @Override
    public void updateSettings(String accessToken, String appId, String openId, RequestDataCallback<User> callback) {
        // The binding reply is passed on unchanged; the cached user is not updated here.
        post(User.class, "/api/users/bind_weixin", callback, "access_token", accessToken, "appid", appId, "open_id", openId);
    }

    @Override
    public void loadUserById(String status, RequestDataCallback<User> callback) {
        // The teenager-mode reply is a User but skips self, so the cache stays as it was.
        post(User.class, "/api/users/teenager_mode", callback, "status", status);
    }

    @Override
    public void fetchDetail(String status, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/app_status", callback, "status", status);
    }

    @Override
    public void checkPluginUpdate(String version, RequestDataCallback<PluginUpdateP> callback) {
        post(PluginUpdateP.class, "/api/app/plugin_update", callback, "version", version);
    }

    @Override
    public void verifyIdentity(String mobile, String smsCode, String smsToken, RequestDataCallback<User> callback) {
        // Routed through self, so a reply carrying the updated profile replaces the cached one.
        post(User.class, "/api/users/bind_mobile", self(callback), "mobile", mobile, "sms_code", smsCode,
                "sms_token", smsToken);
    }

    @Override
    public void processRequest(RequestDataCallback<GeneralResultP> callback) {
        // Account cancellation only posts; it clears no local state itself.
        post(GeneralResultP.class, "/api/users/cancel_account", callback);
    }

    @Override
    public void processRequest(boolean buy, RequestDataCallback<User> callback) {
        // The boolean goes up as 1 for true and 0 for false.
        post(User.class, "/api/users/noble", callback, "buy", buy ? 1 : 0);
    }

    @Override
    public void loadStatus(RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/online", callback);
    }

    @Override
    public void processRequest(RequestDataCallback<CometUrl> callback, int arg) {
        // arg is sent as type, and the reply is a CometUrl.
        post(CometUrl.class, "/api/comet/url", callback, "type", arg);
    }

    @Override
    public void fetchApiResult(String liveForm, RequestDataCallback<ApiResult> callback) {
        post(ApiResult.class, "/api/app/api_result", callback, "form", liveForm);
    }

    @Override
    public void processRequest(int id, String version, RequestDataCallback<FishesP> callback) {
        post(FishesP.class, "/api/fishes", callback, "id", id, "version", version);
    }

    @Override
    public void processRequest(Map<String, String> data, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/settings", data, callback);
    }

    @Override
    public void submitRequest(Map<String, String> data, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/device", data, callback);
    }

    @Override
    public void uploadData(String content, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/monologue", callback, "monologue", content);
    }

    @Override
    public void processRequest(String userId, String handle, String key, String value, RequestDataCallback<User> callback) {
        // Generic single-field edit: user_id, handle, key and value go up as given, and a good
        // reply refreshes the cache through self.
        post(User.class, "/api/users/field", self(callback), "user_id", userId, "handle", handle, "key", key, "value", value);
    }

    // ---- other users ----

    @Override
    public void getUserDetail(String userId, String scene, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/detail", callback, "user_id", userId, "scene", scene);
    }

    @Override
    public void processRequest(String userId, String scene, RequestDataCallback<User> callback) {
        // Alias for getUserDetail with the same user_id and scene.
        getUserDetail(userId, scene, callback);
    }

    @Override
    public void getAbilities(int userId, String scene, RequestDataCallback<AbilitiesP> callback) {
        post(AbilitiesP.class, "/api/users/abilities", callback, "user_id", userId, "scene", scene);
    }

    @Override
    public void uploadData(int userId, String scene, RequestDataCallback<AbilitiesP> callback) {
        // Alias for getAbilities with the same user_id and scene.
        getAbilities(userId, scene, callback);
    }

    @Override
    public void followUser(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/follows/create", callback, "user_id", userId);
    }

    @Override
    public void processRequest(int userId, RequestDataCallback<BaseProtocol> callback) {
        // Alias for followUser; this overload follows, it does not unfollow.
        followUser(userId, callback);
    }

    @Override
    public void unfollowUser(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/follows/delete", callback, "user_id", userId);
    }

    @Override
    public void cancelFollow(int userId, RequestDataCallback<BaseProtocol> callback) {
        // cancelFollow and the int overload below both forward to unfollowUser, so all three reach
        // /api/follows/delete.
        unfollowUser(userId, callback);
    }

    @Override
    public void uploadData(int userId, RequestDataCallback<BaseProtocol> callback) {
        unfollowUser(userId, callback);
    }

    /** My follows. */
    @Override
    public void processRequest(UserListP list, RequestDataCallback<UserListP> callback) {
        // The page is whatever nextPage returns for the given list with the key "users"; the other
        // paged user lists below make the same call.
        post(UserListP.class, "/api/follows/following", callback, "page", nextPage(list, "users"));
    }

    /** My fans. */
    @Override
    public void uploadData(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, "/api/follows/fans", callback, "page", nextPage(list, "users"));
    }

    /** Friends: users who follow each other. */
    @Override
    public void fetchDetail(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, "/api/follows/friends", callback, "page", nextPage(list, "users"));
    }

    /** My visitors. */
    @Override
    public void processRequest(int type, UserListP list, RequestDataCallback<UserListP> callback) {
        // Adds type next to the page; /api/visitors/mine below sends only the page.
        post(UserListP.class, "/api/visitors", callback, "type", type, "page", nextPage(list, "users"));
    }

    @Override
    public void submitRequest(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, "/api/visitors/mine", callback, "page", nextPage(list, "users"));
    }

    /** My blacklist. */
    @Override
    public void updateSettings(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, "/api/blacklists", callback, "page", nextPage(list, "users"));
    }

    @Override
    public void blockUser(int userId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/blacklists/create", callback, "user_id", userId);
    }

    @Override
    public void submitRequest(int userId, RequestDataCallback<GeneralResultP> callback) {
        // Alias for blockUser.
        blockUser(userId, callback);
    }

    @Override
    public void submitRequest(String userId, RequestDataCallback<GeneralResultP> callback) {
        // The String overload posts the same create endpoint directly instead of forwarding to
        // blockUser, so the id goes up as given text.
        post(GeneralResultP.class, "/api/blacklists/create", callback, "user_id", userId);
    }

    @Override
    public void unblockUser(int userId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/blacklists/delete", callback, "user_id", userId);
    }

    @Override
    public void updateSettings(String userId, String remark, RequestDataCallback<BaseProtocol> callback) {
        // Sets a remark on another user; nothing is cached locally.
        post(BaseProtocol.class, "/api/users/remark", callback, "user_id", userId, "remark", remark);
    }

    /** Reports a user from the chat settings. */
    @Override
    public void removeItem(String userId, RequestDataCallback<BaseProtocol> callback) {
        // Only user_id is sent; the full report with reason, explanation and images goes to
        // /api/reports/create below.
        post(BaseProtocol.class, "/api/reports/user", callback, "user_id", userId);
    }

    @Override
    public void processRequest(String userId, String familyId, String reasonType, String explain, int black,
                               String images, String description, RequestDataCallback<GeneralResultP> callback) {
        // black is an int sent as given, and images is one string rather than a list.
        post(GeneralResultP.class, "/api/reports/create", callback, "user_id", userId, "family_id", familyId,
                "type", reasonType, "explain", explain, "black", black, "images", images, "description", description);
    }

    @Override
    public void submitRequest(String userId, String liveId, String url, RequestDataCallback<GeneralResultP> callback) {
        // Reports a live stream by user_id, live_id and url.
        post(GeneralResultP.class, "/api/reports/live", callback, "user_id", userId, "live_id", liveId, "url", url);
    }

    // ---- greets, rings, likes ----

    /** Sends the default greeting to a user. */
    @Override
    public void processRequest(String userId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/greets/create", callback, "user_id", userId);
    }

    @Override
    public void checkGreeting(String userId, RequestDataCallback<GreetCheck> callback) {
        post(GreetCheck.class, "/api/greets/check", callback, "user_id", userId);
    }

    @Override
    public void verifyIdentity(String from, String userId, RequestDataCallback<GreetCheck> callback) {
        // Same check endpoint as checkGreeting, with from added.
        post(GreetCheck.class, "/api/greets/check", callback, "from", from, "user_id", userId);
    }

    /** Greets the chosen users ("3,7") at once. */
    @Override
    public void reportItem(String userIds, RequestDataCallback<BaseProtocol> callback) {
        // userIds is one comma-joined string, sent as is.
        post(BaseProtocol.class, "/api/greets/batch", callback, "user_ids", userIds);
    }

    @Override
    public void sendRing(String from, int userId, RequestDataCallback<Ring> callback) {
        // sendRing and ringUser send user_id, the two item overloads further down send item_id
        // instead, and all of them post to /api/rings/create.
        post(Ring.class, "/api/rings/create", callback, "from", from, "user_id", userId);
    }

    @Override
    public void processRequest(String from, int userId, RequestDataCallback<Ring> callback) {
        // Alias for sendRing.
        sendRing(from, userId, callback);
    }

    @Override
    public void ringUser(String from, int userId, String feedId, RequestDataCallback<Ring> callback) {
        // Adds feed_id to the user ring.
        post(Ring.class, "/api/rings/create", callback, "from", from, "user_id", userId, "feed_id", feedId);
    }

    @Override
    public void processRequest(String from, int userId, String feedId, RequestDataCallback<Ring> callback) {
        // Alias for ringUser.
        ringUser(from, userId, feedId, callback);
    }

    /** A ring from an opened picture: id names the picture, feedId its feed. */
    @Override
    public void sendRing(String from, String id, String feedId, RequestDataCallback<Ring> callback) {
        post(Ring.class, "/api/rings/create", callback, "from", from, "item_id", id, "feed_id", feedId);
    }

    @Override
    public void sendAlbumRing(String from, String albumId, RequestDataCallback<Ring> callback) {
        // Same endpoint with only item_id, so no feed_id is sent.
        post(Ring.class, "/api/rings/create", callback, "from", from, "item_id", albumId);
    }

    @Override
    public void processRequest(HashMap<String, String> params, RequestDataCallback<Ring> callback) {
        // The caller builds the whole parameter set; nothing is added here.
        post(Ring.class, "/api/rings/create", params, callback);
    }

    @Override
    public void likeUser(String userId, String type, RequestDataCallback<Like> callback) {
        // The user id goes up under the generic key id, with type next to it.
        post(Like.class, "/api/likes/create", callback, "id", userId, "type", type);
    }

    /** Likes a user's avatar. */
    @Override
    public void submitRequest(String id, String type, RequestDataCallback<Like> callback) {
        // Forwards to likeUser, so the avatar like is the same request.
        likeUser(id, type, callback);
    }

    /** Likes a feed (type from_dynamic, or where the feed was opened from). */
    @Override
    public void uploadData(String feedId, String type, RequestDataCallback<Like> callback) {
        // Same request shape as likeUser; only what id names changes.
        post(Like.class, "/api/likes/create", callback, "id", feedId, "type", type);
    }

    // ---- feeds ----

    @Override
    public void getUserFeeds(String path, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        // The caller picks the endpoint path; user_id is whatever listValue returns for
        // "getUserId" on the list, and requestFeeds and the path overload below forward here.
        post(DynamicListP.class, path, callback, "user_id", listValue(list, "getUserId"), "page", nextPage(list, "feeds"));
    }

    @Override
    public void requestFeeds(String path, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        getUserFeeds(path, list, callback);
    }

    @Override
    public void processRequest(String path, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        getUserFeeds(path, list, callback);
    }

    @Override
    public void processRequest(DynamicListP list, String userId, RequestDataCallback<DynamicListP> callback) {
        // Here user_id comes from the argument, not from the list, and the path is fixed.
        post(DynamicListP.class, "/api/feeds/user", callback, "user_id", userId, "page", nextPage(list, "feeds"));
    }

    @Override
    public void processRequest(DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        // Unfiltered feed list; the overload below posts the same endpoint with type added.
        post(DynamicListP.class, "/api/feeds", callback, "page", nextPage(list, "feeds"));
    }

    @Override
    public void uploadData(DynamicListP list, String type, RequestDataCallback<DynamicListP> callback) {
        post(DynamicListP.class, "/api/feeds", callback, "type", type, "page", nextPage(list, "feeds"));
    }

    @Override
    public void loadDynamic(String feedId, RequestDataCallback<Dynamic> callback) {
        post(Dynamic.class, "/api/feeds/detail", callback, "id", feedId);
    }

    @Override
    public void fetchDetail(String feedId, String userId, RequestDataCallback<Dynamic> callback) {
        // Adds user_id to the detail request that loadDynamic makes.
        post(Dynamic.class, "/api/feeds/detail", callback, "id", feedId, "user_id", userId);
    }

    @Override
    public void deleteItem(String feedId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/feeds/delete", callback, "id", feedId);
    }

    @Override
    public void processRequest(String content, String images, String tag, String priceId, String ext, int order,
                               RequestDataCallback<Dynamic> callback) {
        // order is an int sent as given; images, tag, priceId and ext are single strings.
        post(Dynamic.class, "/api/feeds/create", callback, "content", content, "images", images, "tag", tag,
                "price_id", priceId, "ext", ext, "order", order);
    }

    @Override
    public void processRequest(String feedId, String content, String replyId, String ext, String version,
                               RequestDataCallback<DynamicComment> callback) {
        // replyId, ext and version are sent as given, and the reply is the created DynamicComment.
        post(DynamicComment.class, "/api/feeds/comment", callback, "feed_id", feedId, "content", content,
                "reply_id", replyId, "ext", ext, "version", version);
    }

    @Override
    public void loadComments(String feedId, RequestDataCallback<DynamicComment> callback) {
        // Unpaged form: no page is sent and the reply is one DynamicComment rather than a list.
        post(DynamicComment.class, "/api/feeds/comments", callback, "feed_id", feedId);
    }

    @Override
    public void loadComments(String feedId, DynamicCommentListP list,
                             RequestDataCallback<DynamicCommentListP> callback) {
        // Paged by nextPage under the "comments" key; loadLikes uses the same key and list class
        // for its own endpoint.
        post(DynamicCommentListP.class, "/api/feeds/comments", callback, "feed_id", feedId,
                "page", nextPage(list, "comments"));
    }

    @Override
    public void loadLikes(String feedId, DynamicCommentListP list,
                          RequestDataCallback<DynamicCommentListP> callback) {
        post(DynamicCommentListP.class, "/api/feeds/likes", callback, "feed_id", feedId,
                "page", nextPage(list, "comments"));
    }

    @Override
    public void deleteComment(String commentId, RequestDataCallback<BaseProtocol> callback) {
        // Deletes one comment by its id.
        post(BaseProtocol.class, "/api/feeds/comment_delete", callback, "id", commentId);
    }

    @Override
    public void updateSettings(RequestDataCallback<DynamicConfiguration> callback) {
        // Takes no parameters and returns the feed configuration.
        post(DynamicConfiguration.class, "/api/feeds/configuration", callback);
    }

    @Override
    public void postItem(String feedId, RequestDataCallback<BaseProtocol> callback) {
        // Posts the feed id to the top endpoint.
        post(BaseProtocol.class, "/api/feeds/top", callback, "id", feedId);
    }

    // ---- albums ----

    @Override
    public void loadAlbums(String userId, RequestDataCallback<AlbumListP> callback) {
        post(AlbumListP.class, "/api/albums", callback, "user_id", userId);
    }

    /**
     * Adds the uploaded pictures (comma-joined URLs) to my album and returns the new albums. Called
     * on a worker thread, so it waits for the reply; null when the request fails.
     */
    @Override
    public AlbumListP getAlbum(String urls) {
        // Goes through HTTPCaller.postSync directly instead of the callback-based post, with
        // params building the single urls field.
        return HTTPCaller.Instance().postSync(AlbumListP.class, "/api/albums/create", params("urls", urls));
    }

    /** Saves the order of my album (comma-joined ids). */
    @Override
    public void fetchSignIns(String albumIds, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/albums/save", callback, "ids", albumIds);
    }

    @Override
    public void loadStatus(String albumId, RequestDataCallback<GeneralResultP> callback) {
        // Deletes one album entry by its id.
        post(GeneralResultP.class, "/api/albums/delete", callback, "id", albumId);
    }

    // ---- daily bonus ----

    @Override
    public void fetchSignIns(RequestDataCallback<SignInListP> callback) {
        // Lists the daily bonus entries; the next method posts the sign-in itself.
        post(SignInListP.class, "/api/daily_bonus", callback);
    }

    @Override
    public void loadAlbums(RequestDataCallback<SignIn> callback) {
        // Takes no parameters; the reply is a single SignIn.
        post(SignIn.class, "/api/daily_bonus/sign_in", callback);
    }

    // ---- guards ----

    @Override
    public void requestGuardList(String type, GuardListP list, RequestDataCallback<GuardListP> callback) {
        // List chosen by type; the next overload asks the same endpoint by user_id instead.
        post(GuardListP.class, "/api/guards", callback, "type", type, "page", nextPage(list, "users"));
    }

    @Override
    public void processRequest(String type, GuardListP list, RequestDataCallback<GuardListP> callback) {
        // Alias for requestGuardList.
        requestGuardList(type, list, callback);
    }

    @Override
    public void processRequest(int userId, GuardListP list, RequestDataCallback<GuardListP> callback) {
        post(GuardListP.class, "/api/guards", callback, "user_id", userId, "page", nextPage(list, "users"));
    }

    @Override
    public void removeGuard(int userId, String from, int confirm, RequestDataCallback<GuardRemove> callback) {
        // from and confirm are passed through as given.
        post(GuardRemove.class, "/api/guards/delete", callback, "user_id", userId, "from", from, "confirm", confirm);
    }

    @Override
    public void processRequest(int userId, String from, int confirm, RequestDataCallback<GuardRemove> callback) {
        // Alias for removeGuard.
        removeGuard(userId, from, confirm, callback);
    }

    @Override
    public void setAnonymousGuard(int userId, int status, RequestDataCallback<BaseProtocol> callback) {
        // status is sent as given for the anonymous setting.
        post(BaseProtocol.class, "/api/guards/anonymous", callback, "user_id", userId, "status", status);
    }

    @Override
    public void processRequest(int userId, int status, RequestDataCallback<BaseProtocol> callback) {
        // Alias for setAnonymousGuard.
        setAnonymousGuard(userId, status, callback);
    }

    // ---- fast words (common phrases) ----

    @Override
    public void processRequest(FastWordListP list, RequestDataCallback<FastWordListP> callback) {
        // Both list overloads post to /api/fast_words with the same page key; only the reply class
        // differs.
        post(FastWordListP.class, "/api/fast_words", callback, "page", nextPage(list, "fast_words"));
    }

    @Override
    public void processRequest(TopicCommonListP list, RequestDataCallback<TopicCommonListP> callback) {
        post(TopicCommonListP.class, "/api/fast_words", callback, "page", nextPage(list, "fast_words"));
    }

    @Override
    public void loadConfig(String content, RequestDataCallback<BaseProtocol> callback) {
        // Adds one fast word with the given content.
        post(BaseProtocol.class, "/api/fast_words/create", callback, "content", content);
    }

    @Override
    public void updateSettings(int id, RequestDataCallback<BaseProtocol> callback) {
        // Deletes one fast word by its numeric id.
        post(BaseProtocol.class, "/api/fast_words/delete", callback, "id", id);
    }

    // ---- verification ----

    @Override
    public void verifyIdentity(RequestDataCallback<UploadIdCard> callback) {
        // Reads the ID card status; no parameters are sent.
        post(UploadIdCard.class, "/api/auth/id_card_status", callback);
    }

    @Override
    public void uploadData(String name, String idCode, String holdIdentityUrl, String avatarUrl,
                           RequestDataCallback<UploadIdCard> callback) {
        // Sends name, id_code and two image URLs in one request.
        post(UploadIdCard.class, "/api/auth/id_card", callback, "name", name, "id_code", idCode,
                "hold_identity_url", holdIdentityUrl, "avatar_url", avatarUrl);
    }

    @Override
    public void sendNotice(String type, RequestDataCallback<BaseProtocol> callback) {
        // sendNotice and the overload below post the same verify_type request, each putting its
        // value under type.
        post(BaseProtocol.class, "/api/auth/verify_type", callback, "type", type);
    }

    @Override
    public void verifyIdentity(String keyword, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/auth/verify_type", callback, "type", keyword);
    }

    @Override
    public void fetchDetail(String singleImage, String multiImages, String multiImagesMd5,
                            RequestDataCallback<RealPersonAuth> callback) {
        // multi_images_md5 goes up next to multi_images; all three values are strings sent as
        // given.
        post(RealPersonAuth.class, "/api/auth/real_person", callback, "single_image", singleImage,
                "multi_images", multiImages, "multi_images_md5", multiImagesMd5);
    }
}
