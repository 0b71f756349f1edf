/*
 * Declares family (group) operations: creating, loading, searching, editing and dissolving
 * families, joining and leaving them, managing members and invites, and family chat. Every method
 * hands its result back through a RequestDataCallback. List loaders also take a FamilyListP,
 * UserListP or LoveListP of the same type as their callback result. Many operations have several
 * overloads or near-synonyms with different parameter lists, so a change to one entry point does
 * not carry over to the others.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

public interface FamilyService {
    void updatePermission(int value, int heartId, int realName, RequestDataCallback<BaseProtocol> callback);

    void loadFamilies(RequestDataCallback<FamilyListP> callback);

    /**
     * loadFamilies, refreshFamilies, fetchFamilyList and requestFamilyList share this
     * FamilyListP-in, FamilyListP-out shape; searchFamilies and fetchFamilyListByUrl add a leading
     * string.
     */
    void loadFamilies(FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void removeMember(String sourcePhotoId, RequestDataCallback<BaseProtocol> callback);

    void loadFamilyMessages(String call, String study, RequestDataCallback<GroupChatMessageListP> callback);

    void leaveFamily(String accountId, String memberExtra, RequestDataCallback<BaseProtocol> callback);

    void loadFamilyChat(String from, String desc, RequestDataCallback<Chat> callback);

    void loadFamilyDetail(String info, RequestDataCallback<Family> callback);

    void loadFamilyByCode(String parentId, String order, RequestDataCallback<Family> callback);

    void loadFamily(String number, RequestDataCallback<Family> callback);

    /**
     * This loadMembers answers with UserListP; the int-and-Family overload further down answers
     * with a Family instead.
     */
    void loadMembers(int format, String basicInfoAddress, UserListP list, RequestDataCallback<UserListP> callback);

    void applyFamily(String bussinessId, String s, RequestDataCallback<Family> callback);

    void loadLoveList(int groupId, LoveListP list, RequestDataCallback<LoveListP> callback);

    /**
     * createFamily has three overloads, taking no, three or five strings, and create takes an
     * avatar and a name; all answer with Family.
     */
    void createFamily(RequestDataCallback<Family> callback);

    void dismissFamily(String bussinessId, RequestDataCallback<BaseProtocol> callback);

    void refreshFamilies(FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void createFamily(String content, String reason, String frontInfo, RequestDataCallback<Family> callback);

    void sendFamilyChat(Chat chat, RequestDataCallback<Chat> callback);

    void recallFamilyChat(String familyId, String chatId, RequestDataCallback<Chat> callback);

    void inviteMember(int id, int reopen, RequestDataCallback<BaseProtocol> callback);

    void updateMember(int id, int value, RequestDataCallback<BaseProtocol> callback);

    /**
     * updateFamily is overloaded by int id plus Family, by string id with four strings, and by
     * string id alone; updateFamilyInfo is a separate five-string variant.
     */
    void updateFamily(int id, Family family, RequestDataCallback<Family> callback);

    void loadMemberInfo(String itemId, String messageId, RequestDataCallback<User> callback);

    void respondInvite(int append, int category, RequestDataCallback<BaseProtocol> callback);

    void cancelInvite(String inviteId, RequestDataCallback<BaseProtocol> callback);

    void joinFamily(String s, String bussinessId, RequestDataCallback<Family> callback);

    void editFamily(String accountId, String reason, Family family, RequestDataCallback<Family> callback);

    void createFamily(String source, String name, String level, String description, String notice, RequestDataCallback<Family> callback);

    void searchFamilies(String desc, FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyList(FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void requestFamilyList(FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void fetchFamilyListByUrl(String url, FamilyListP list, RequestDataCallback<FamilyListP> callback);

    void requestMyFamilies(RequestDataCallback<FamilyListP> callback);

    void requestCurrentFamily(RequestDataCallback<Family> callback);

    void getFamily(String familyId, RequestDataCallback<Family> callback);

    void create(String avatarUrl, String name, RequestDataCallback<Family> callback);

    void updateFamily(String familyId, String avatarUrl, String name, String description, String updateType, RequestDataCallback<Family> callback);

    void updateFamilyInfo(String familyId, String avatarUrl, String name, String description, String notice, RequestDataCallback<Family> callback);

    void updateFamily(String familyId, RequestDataCallback<Family> callback);

    /**
     * dissolveFamily has an overload with a reason; dismissFamily also answers with BaseProtocol.
     */
    void dissolveFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void dissolveFamily(String familyId, String reason, RequestDataCallback<BaseProtocol> callback);

    void requestJoin(String familyId, RequestDataCallback<BaseProtocol> callback);

    void getFamilyApplyList(String familyId, String type, Family family, RequestDataCallback<Family> callback);

    void auditFamilyApply(String familyId, String userIds, String status, RequestDataCallback<Family> callback);

    /**
     * exitFamily, quitFamily and requestLeaveFamily share this signature, and leaveFamily takes
     * two strings.
     */
    void exitFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void quitFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void requestLeaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void loadMembers(int familyId, Family family, RequestDataCallback<Family> callback);

    void requestMembers(String familyId, String type, Family family, RequestDataCallback<Family> callback);

    /**
     * changeRole, kickOut, forbid and cancelForbid key the family and user by int, while most
     * other methods take a string family id, so callers must convert.
     */
    void changeRole(int familyId, int userId, int role, RequestDataCallback<BaseProtocol> callback);

    void kickOut(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void forbid(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void cancelForbid(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void loadUsers(int familyId, String type, UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * Same parameter shape as loadLoveList above.
     */
    void loadLoves(int familyId, LoveListP list, RequestDataCallback<LoveListP> callback);
}
