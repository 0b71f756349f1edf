/*
 * Loads user lists, single users and feeds. All user list requests go through users, which posts
 * to a path with a page from the inherited nextPage, worked out from the list passed in under
 * "users". The list methods differ only in path: the recommend path, the nearby path, or a URL the
 * caller supplies. Refreshing passes null instead of the current list, exactly as the first load
 * does. User feeds are paged the same way under "feeds", while the general feed always asks for
 * page 1.
 */
package com.app.controller.impl;

import com.app.controller.UserListService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * The user list service: recommended and nearby users, the list tabs whose URLs the server names,
 * and the feed of the dynamics page.
 */
public class UserListServiceImpl extends BaseServiceImpl implements UserListService {
    private static UserListServiceImpl instance;

    public static synchronized UserListServiceImpl getInstance() {
        if (instance == null) {
            instance = new UserListServiceImpl();
        }
        return instance;
    }

    /**
     * Static, so every list method shares one way of working out the page.
     */
    private static void users(String path, UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, path, callback, "page", nextPage(list, "users"));
    }

    @Override
    public void loadUsers(RequestDataCallback<UserListP> callback) {
        users("/api/users/recommend", null, callback);
    }

    @Override
    public void loadUsers(UserListP list, RequestDataCallback<UserListP> callback) {
        users("/api/users/recommend", list, callback);
    }

    @Override
    public void requestUsers(UserListP list, RequestDataCallback<UserListP> callback) {
        users("/api/users/recommend", list, callback);
    }

    @Override
    public void refreshUsers(UserListP list, RequestDataCallback<UserListP> callback) {
        // Passes null rather than list, so the page is worked out as for loadUsers(callback).
        users("/api/users/recommend", null, callback);
    }

    @Override
    public void loadMoreUsers(UserListP list, RequestDataCallback<UserListP> callback) {
        users("/api/users/recommend", list, callback);
    }

    @Override
    public void loadNearbyUsers(RequestDataCallback<UserListP> callback) {
        // Nearby users: first load with null, and later loads with the list, as for recommended
        // users.
        users("/api/users/nearby", null, callback);
    }

    @Override
    public void loadNearbyUsers(UserListP list, RequestDataCallback<UserListP> callback) {
        users("/api/users/nearby", list, callback);
    }

    @Override
    public void fetchUserList(UserListP list, RequestDataCallback<UserListP> callback) {
        users("/api/users/nearby", list, callback);
    }

    /** A list tab: its URL, as the server gave it in the tabs. */
    @Override
    public void loadUsers(String url, UserListP list, RequestDataCallback<UserListP> callback) {
        // The URL is used as the request path unchanged. The url and path overloads below all
        // behave the same.
        users(url, list, callback);
    }

    @Override
    public void loadUsersByUrl(String url, UserListP list, RequestDataCallback<UserListP> callback) {
        users(url, list, callback);
    }

    @Override
    public void fetchUserList(String url, UserListP list, RequestDataCallback<UserListP> callback) {
        users(url, list, callback);
    }

    @Override
    public void searchUsers(String url, UserListP list, RequestDataCallback<UserListP> callback) {
        users(url, list, callback);
    }

    @Override
    public void requestUsersByExpiry(String url, UserListP list, RequestDataCallback<UserListP> callback) {
        users(url, list, callback);
    }

    @Override
    public void requestUsersByPath(String path, UserListP list, RequestDataCallback<UserListP> callback) {
        users(path, list, callback);
    }

    @Override
    public void loadUser(String userId, RequestDataCallback<User> callback) {
        // Looked up by user_id; updateUid posts to the same path with uid instead.
        post(User.class, "/api/users/detail", callback, "user_id", userId);
    }

    /** Looks a user up by the number shown as UID. */
    @Override
    public void updateUid(String uid, RequestDataCallback<User> callback) {
        post(User.class, "/api/users/detail", callback, "uid", uid);
    }

    @Override
    public void loadDynamics(RequestDataCallback<DynamicListP> callback) {
        // Always page 1 here, while user feeds page with nextPage under "feeds".
        post(DynamicListP.class, "/api/feeds", callback, "page", 1);
    }

    @Override
    public void loadDynamicList(RequestDataCallback<DynamicListP> callback) {
        loadDynamics(callback);
    }

    @Override
    public void loadDynamics(String userId, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        post(DynamicListP.class, "/api/feeds/user", callback, "user_id", userId, "page", nextPage(list, "feeds"));
    }
}
