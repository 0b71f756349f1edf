/*
 * Declares the user-side server calls: login and SMS codes, profiles and settings, dynamics with
 * their comments and likes, follows, blocks, guards, rings, albums and identity checks. Each void
 * method takes a RequestDataCallback typed with its reply, while getCurrentUser and getAlbum
 * return a value directly. Many calls share names such as processRequest, submitRequest,
 * uploadData, fetchDetail, verifyIdentity and updateSettings and are told apart only by parameter
 * types. Java cannot overload on a type argument alone, so the erased parameter list, not the
 * callback's reply type, separates them. Two methods have empty default bodies.
 */
package com.app.controller;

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

import java.util.HashMap;
import java.util.Map;

public interface UserApi {

	void processRequest(String userId, final RequestDataCallback<GeneralResultP> callback);

	void processRequest(String openId, String type, RequestDataCallback<User> callback);

	/**
	 * The DynamicListP parameter has the same type the callback returns, so one reply fits as the
	 * argument of the next call.
	 */
	void processRequest(String userId, DynamicListP nextP, RequestDataCallback<DynamicListP> callback);

	void verifyIdentity(String receiver, String seq, RequestDataCallback<GreetCheck> callback);

	void submitRequest(String userId, String type, RequestDataCallback<Like> callback);

	/**
	 * Takes five strings and replies with DynamicComment; loadComments(String, ...) gives the same
	 * reply type for a single id.
	 */
	void processRequest(String userId, String seq, String status, String ext, String version, RequestDataCallback<DynamicComment> callback);

	void processRequest(int id, String version, RequestDataCallback<FishesP> callback);

	/**
	 * The callback comes first here, which separates this method from processRequest(int,
	 * RequestDataCallback<BaseProtocol>), whose two parameter types come in the reverse order.
	 */
	void processRequest(RequestDataCallback<CometUrl> callback, int arg);

	void processRequest(RequestDataCallback<GeneralResultP> callback);

	void loadUserById(String userId, RequestDataCallback<User> callback);

	void processRequest(String seq, int currentPage, RequestDataCallback<Ring> callback);

	void processRequest(boolean buy, RequestDataCallback<User> callback);

	void processRequest(int page, RequestDataCallback<BaseProtocol> callback);

	void loadDynamic(String userId, RequestDataCallback<Dynamic> callback);

    void updateSettings(String opening, String set, String make_friends, RequestDataCallback<User> callback);

	/**
	 * UserListP goes in and comes back in the same type. The same paged shape appears in the
	 * uploadData, fetchDetail, updateSettings and submitRequest overloads below and in the
	 * int-prefixed processRequest.
	 */
	void processRequest(UserListP p, RequestDataCallback<UserListP> requestDataCallback);
    void verifyIdentity(RequestDataCallback<UploadIdCard> callback);

    void uploadData(String userId, String nickname, final RequestDataCallback<Like> callback);

    void processRequest(User userOption,String key,RequestDataCallback<User> requestDataCallback);


	void uploadData(DynamicListP p, String key, final RequestDataCallback<DynamicListP> rdc);

	void uploadData(UserListP p, RequestDataCallback<UserListP> callback);

    void fetchDetail(String content, RequestDataCallback<GeneralResultP> callback);

    void verifyIdentity(String keyword, RequestDataCallback<BaseProtocol> callback);

	void checkGreeting(String userId, RequestDataCallback<GreetCheck> callback);

	void fetchSignIns(RequestDataCallback<SignInListP> callback);

	void fetchSignIns(String seq, RequestDataCallback<BaseProtocol> callback);

	void deleteItem(String userId, RequestDataCallback<BaseProtocol> callback);

	void loadComments(String userId, RequestDataCallback<DynamicComment> callback);

    /** A page of a dynamic's comments; the list is the last page received (null for the first). */
    void loadComments(String feedId, DynamicCommentListP list, RequestDataCallback<DynamicCommentListP> callback);

    /** A page of the users who liked a dynamic, as comment rows. */
    void loadLikes(String feedId, DynamicCommentListP list, RequestDataCallback<DynamicCommentListP> callback);

    void deleteComment(String commentId, RequestDataCallback<BaseProtocol> callback);


    void fetchDetail(String userId, String title, String content, RequestDataCallback<RealPersonAuth> callback);


	 void verifyIdentity(String s, String s1, String s2, final RequestDataCallback<User> dc);

	void fetchDetail(String userId, String version, RequestDataCallback<Dynamic> callback);

    void loadStatus(RequestDataCallback<BaseProtocol> callback);


	void loadStatus(String content, RequestDataCallback<GeneralResultP> callback);

	void fetchDetail(RequestDataCallback<User> callback);

	void fetchDetail(UserListP p, RequestDataCallback<UserListP> callback);

    void updateSettings(RequestDataCallback<DynamicConfiguration> callback);

	void updateSettings(UserListP p, RequestDataCallback<UserListP> callback);

    void loadAlbums(RequestDataCallback<SignIn> callback);

    void loadAlbums(String content, RequestDataCallback<AlbumListP> callback);

    void submitRequest(String userId, RequestDataCallback<GeneralResultP> callback);

	void submitRequest(String userId, String liveId, String url,RequestDataCallback<GeneralResultP> callback );

    /**
     * Returns the album list directly for the content string, with no callback.
     */
    AlbumListP getAlbum(String content);

	/**
	 * The default body is empty, so the callback is never invoked unless an implementer overrides
	 * it. The four-string overload below is abstract and replies with UploadIdCard.
	 */
	default void uploadData(String src, String height, String width, final RequestDataCallback<User> rdc) {
	}

	void uploadData(String src, String height, String width,String thumbImage, final RequestDataCallback<UploadIdCard> rdc);

    void updateSettings(String userId, RequestDataCallback<UserOptionP> callback);


	/**
	 * Takes a Map of request fields and replies with BaseProtocol. processRequest and uploadData
	 * also have Map overloads, which reply with GeneralResultP and User respectively.
	 */
	void submitRequest(Map<String, String> data, RequestDataCallback<BaseProtocol> callback);

	/**
	 * Returns the current user directly rather than through a callback.
	 */
	User getCurrentUser();

	void uploadData(String content, RequestDataCallback<GeneralResultP> callback);

    void processRequest(int userId, GuardListP p, RequestDataCallback<GuardListP> callback);

    void processRequest(DynamicListP p, RequestDataCallback<DynamicListP> callback);

	void loadConfig(String userId, RequestDataCallback<BaseProtocol> callback);

	void unblockUser(int userId, RequestDataCallback<GeneralResultP> callback);

    void updateSettings(int id, final RequestDataCallback<BaseProtocol> callback);

    void uploadData(int id, final RequestDataCallback<BaseProtocol> callback);

    void processRequest(int page, String seq, int limit, RequestDataCallback<GuardRemove> callback);

    void processRequest(Map<String, String> data, RequestDataCallback<GeneralResultP> callback);

    void processRequest(ThirdLogin data, RequestDataCallback<User> callback);

    void submitRequest(RequestDataCallback<User> callback);

    void submitRequest(UserListP p, final RequestDataCallback<UserListP> callback);

     void processRequest(String userId, String type, String value, final RequestDataCallback<SmsToken> callback);

	/**
	 * Declared on HashMap rather than Map. Applicability is checked on both arguments, so a
	 * HashMap with a Ring callback reaches this method, while one with a GeneralResultP callback
	 * reaches processRequest(Map, ...).
	 */
	void processRequest(HashMap<String, String> params, RequestDataCallback<Ring> callback);

	void processRequest(String tid, int count, String type, RequestDataCallback<Ring> callback);

    void removeItem(String topic_id, RequestDataCallback<BaseProtocol> callback);

	void processRequest(DynamicListP p, String id, RequestDataCallback<DynamicListP> callback);

	void processRequest(String id, GuardListP p, RequestDataCallback<GuardListP> callback);

	/**
	 * Takes five strings and an int order and replies with a Dynamic. This method, loadDynamic and
	 * fetchDetail(String, String, ...) are the three calls that reply with Dynamic.
	 */
	void processRequest(String content, String paths, String tag, String priceId, String ext, int order, RequestDataCallback<Dynamic> callback);

	void uploadData(int id, String isSelf, RequestDataCallback<AbilitiesP> callback);

	void processRequest(String userId, String handle, String key, String s1, RequestDataCallback<User> callback);

	/**
	 * The widest processRequest overload adds an int version, a token and a file name, and replies
	 * with GeneralResultP. Its first four parameters match the User-replying overload above, so
	 * only the extra arguments select it.
	 */
	void processRequest(String userId, String handle, String Key, String s1, int version, String token, String fileName, RequestDataCallback<GeneralResultP> callback);

    void submitRequest(int userId, RequestDataCallback<GeneralResultP> callback);

    void fetchApiResult(String liveForm, final RequestDataCallback<ApiResult> requestDataCallback);

    void checkPluginUpdate(String version, RequestDataCallback<PluginUpdateP> callback);

    void sendNotice(String userId, final RequestDataCallback<BaseProtocol> callback);

    void uploadData(RequestDataCallback<GeneralResultP> callback);

    void uploadData(Map<String, String> data, RequestDataCallback<User> callback);

    void updateSettings(String userId, String type, RequestDataCallback<BaseProtocol> callback);

    void processRequest(int page, int type, RequestDataCallback<BaseProtocol> callback);

    void processRequest(int type, UserListP p, RequestDataCallback<UserListP> callback);

    void processRequest(FastWordListP p, RequestDataCallback<FastWordListP> callback);

    /**
     * The default is empty, so the callback is never called unless an implementer overrides it.
     * The FastWordListP overload above is abstract.
     */
    default void processRequest(TopicCommonListP p, RequestDataCallback<TopicCommonListP> callback) {
    }

    void postItem(String userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes the SMS code together with an smsToken string. sendVerificationCode and the
     * three-string processRequest are the calls here whose reply type is SmsToken.
     */
    void phoneLogin(String mobile, String smsCode, String smsToken, String areaCode, RequestDataCallback<User> callback);

    void sendVerificationCode(String type, String mobile, String areaCode, RequestDataCallback<SmsToken> callback);

    void logout(RequestDataCallback<GeneralResultP> callback);

    void getUserDetail(String userId, String scene, RequestDataCallback<User> callback);

    void getAbilities(int userId, String scene, RequestDataCallback<AbilitiesP> callback);

    /**
     * followUser, unfollowUser and cancelFollow share one signature, so only the method name
     * separates them.
     */
    void followUser(int userId, RequestDataCallback<BaseProtocol> callback);

    void unfollowUser(int userId, RequestDataCallback<BaseProtocol> callback);

    void cancelFollow(int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * blockUser and unblockUser both take an int id and reply with GeneralResultP, while the
     * follow calls above reply with BaseProtocol.
     */
    void blockUser(int userId, RequestDataCallback<GeneralResultP> callback);

    void reportItem(String userIds, RequestDataCallback<BaseProtocol> callback);

    void likeUser(String userId, String type, RequestDataCallback<Like> callback);

    /**
     * Each ring call takes a from string first. They differ by target: a user id here, then an id
     * with a feed id, a user id with a feed id, and an album id.
     */
    void sendRing(String from, int userId, RequestDataCallback<Ring> callback);

    void sendRing(String from, String id, String feedId, RequestDataCallback<Ring> callback);

    void ringUser(String from, int userId, String feedId, RequestDataCallback<Ring> callback);

    void sendAlbumRing(String from, String albumId, RequestDataCallback<Ring> callback);

    /**
     * getUserFeeds and requestFeeds have identical parameters: a path string plus the DynamicListP
     * that their callback also returns.
     */
    void getUserFeeds(String path, DynamicListP list, RequestDataCallback<DynamicListP> callback);

    void requestFeeds(String path, DynamicListP list, RequestDataCallback<DynamicListP> callback);

    void requestGuardList(String type, GuardListP list, RequestDataCallback<GuardListP> callback);

    /**
     * Takes a user id, a source string and an int confirm value. It replies with GuardRemove, as
     * does the paged processRequest(int, String, int, ...).
     */
    void removeGuard(int userId, String from, int confirm, RequestDataCallback<GuardRemove> callback);

    void setAnonymousGuard(int userId, int status, RequestDataCallback<BaseProtocol> callback);
}
