/*
 * Declares user and dynamic list requests: nearby users, user lists, single users and dynamics.
 * Results come back through RequestDataCallback typed with UserListP, DynamicListP or User. Most
 * list methods also take a UserListP or DynamicListP of the callback's type, and many share
 * identical signatures under different names.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

public interface UserListService {
    void loadNearbyUsers(RequestDataCallback<UserListP> callback);

    /**
     * refreshUsers, loadMoreUsers, loadUsers, requestUsers and fetchUserList share this
     * UserListP-in, UserListP-out signature.
     */
    void loadNearbyUsers(UserListP list, RequestDataCallback<UserListP> callback);

    void loadDynamics(RequestDataCallback<DynamicListP> callback);

    void refreshUsers(UserListP list, RequestDataCallback<UserListP> callback);

    void loadMoreUsers(UserListP list, RequestDataCallback<UserListP> callback);

    void loadUsers(RequestDataCallback<UserListP> callback);

    void loadUsers(UserListP list, RequestDataCallback<UserListP> callback);

    void loadUser(String id, RequestDataCallback<User> callback);

    void loadDynamics(String id, DynamicListP list, RequestDataCallback<DynamicListP> callback);

    /**
     * loadUsersByUrl, fetchUserList, searchUsers, requestUsersByExpiry and requestUsersByPath add
     * a leading string to the same shape.
     */
    void loadUsers(String token, UserListP list, RequestDataCallback<UserListP> callback);

    void requestUsers(UserListP list, RequestDataCallback<UserListP> callback);

    void fetchUserList(UserListP list, RequestDataCallback<UserListP> callback);

    void loadUsersByUrl(String url, UserListP list, RequestDataCallback<UserListP> callback);

    void fetchUserList(String url, UserListP list, RequestDataCallback<UserListP> callback);

    void searchUsers(String url, UserListP list, RequestDataCallback<UserListP> callback);

    void requestUsersByExpiry(String url, UserListP list, RequestDataCallback<UserListP> callback);

    void requestUsersByPath(String path, UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * Answers with a single User, like loadUser.
     */
    void updateUid(String uid, RequestDataCallback<User> callback);

    /**
     * Same callback-only shape as the no-argument loadDynamics.
     */
    void loadDynamicList(RequestDataCallback<DynamicListP> callback);
}
