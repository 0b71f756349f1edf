/*
 * Turns each family action (listing, detail, creating and editing, joining and leaving, members
 * and roles, rankings, chat) into one call of the inherited post. Each call names the reply type
 * to parse, an endpoint path, the callback and alternating key/value parameters. Many methods
 * forward unchanged to another that uses the same endpoint, so changing one endpoint's parameters
 * means changing the method they forward to. Paged lists take the previous result and ask nextPage
 * for the page to request, while the two chat loads pass a last_id instead. Bean-based calls
 * flatten the bean into string parameters through fields before adding their own keys.
 */
package com.app.controller.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.FamilyService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The family (guild) service: family lists, details, members and their roles, applications,
 * rankings and the family chat.
 */
public class FamilyServiceImpl extends BaseServiceImpl implements FamilyService {
    /**
     * Shared object handed out by getInstance; it is null until the first call.
     */
    private static FamilyServiceImpl instance;

    /**
     * Synchronized so two threads calling at once cannot each create an object; every later call
     * returns the one already stored.
     */
    public static synchronized FamilyServiceImpl getInstance() {
        if (instance == null) {
            instance = new FamilyServiceImpl();
        }
        return instance;
    }

    /**
     * Flattens a bean into string parameters by turning it into a fastjson object. String values
     * are kept as they are and any other value becomes its JSON text, so an int 3 becomes "3" and
     * a list of 1 and 2 becomes "[1,2]". When the conversion yields null the map comes back empty.
     * The bean must convert to a JSON object, or the cast fails.
     */
    private static Map<String, String> fields(Object bean) {
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject json = (JSONObject) JSON.toJSON(bean);
        if (json != null) {
            for (String key : json.keySet()) {
                Object value = json.get(key);
                params.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        }
        return params;
    }

    // ---- lists ----

    @Override
    public void loadFamilies(RequestDataCallback<FamilyListP> callback) {
        // First page only: the page is fixed at 1, with no earlier list to continue from.
        post(FamilyListP.class, "/api/families", callback, "page", 1);
    }

    @Override
    public void loadFamilies(FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        // Continues an earlier result: the page sent is whatever nextPage returns for this list
        // and the name "families".
        post(FamilyListP.class, "/api/families", callback, "page", nextPage(list, "families"));
    }

    @Override
    public void refreshFamilies(FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        // Asks for page 1 whatever list holds, so a refresh starts the list over; list itself is
        // never read.
        post(FamilyListP.class, "/api/families", callback, "page", 1);
    }

    @Override
    public void fetchFamilyList(FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        // Forwards unchanged to loadFamilies(list, callback), as requestFamilyList below also
        // does.
        loadFamilies(list, callback);
    }

    @Override
    public void requestFamilyList(FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        loadFamilies(list, callback);
    }

    /** A list tab whose URL the server named. */
    @Override
    public void fetchFamilyListByUrl(String url, FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        // Same paging as loadFamilies, but the request goes to url exactly as passed instead of a
        // fixed endpoint.
        post(FamilyListP.class, url, callback, "page", nextPage(list, "families"));
    }

    @Override
    public void searchFamilies(String keyword, FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        // The keyword and the page both go with each request, so paging through results needs the
        // same keyword on every call.
        post(FamilyListP.class, "/api/families/search", callback, "keyword", keyword, "page", nextPage(list, "families"));
    }

    /** The families page of the main screen: my family first, then the tabs. */
    @Override
    public void requestMyFamilies(RequestDataCallback<FamilyListP> callback) {
        post(FamilyListP.class, "/api/families/mine", callback);
    }

    @Override
    public void requestCurrentFamily(RequestDataCallback<Family> callback) {
        // Sends no parameters and parses the reply as a single Family rather than a list.
        post(Family.class, "/api/families/current", callback);
    }

    // ---- one family ----

    @Override
    public void getFamily(String familyId, RequestDataCallback<Family> callback) {
        // The detail endpoint looked up by id; loadFamilyDetail and loadFamily forward here
        // unchanged.
        post(Family.class, "/api/families/detail", callback, "id", familyId);
    }

    @Override
    public void loadFamilyDetail(String familyId, RequestDataCallback<Family> callback) {
        getFamily(familyId, callback);
    }

    @Override
    public void loadFamily(String familyId, RequestDataCallback<Family> callback) {
        getFamily(familyId, callback);
    }

    @Override
    public void loadFamilyByCode(String code, String from, RequestDataCallback<Family> callback) {
        // Same detail endpoint as getFamily, looked up by code instead of id, with from sent
        // alongside.
        post(Family.class, "/api/families/detail", callback, "code", code, "from", from);
    }

    /** What creating a family needs (cost, limits). */
    @Override
    public void createFamily(RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/create_info", callback);
    }

    @Override
    public void create(String avatarUrl, String name, RequestDataCallback<Family> callback) {
        // The create overloads share one endpoint and differ only in how many fields they send.
        // This one sends avatar and name, the next adds description, and the last adds level and
        // notice.
        post(Family.class, "/api/families/create", callback, "avatar_url", avatarUrl, "name", name);
    }

    @Override
    public void createFamily(String avatarUrl, String name, String description, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/create", callback, "avatar_url", avatarUrl, "name", name,
                "description", description);
    }

    @Override
    public void createFamily(String avatarUrl, String name, String level, String description, String notice,
                             RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/create", callback, "avatar_url", avatarUrl, "name", name, "level", level,
                "description", description, "notice", notice);
    }

    @Override
    public void updateFamily(String familyId, String avatarUrl, String name, String description, String updateType,
                             RequestDataCallback<Family> callback) {
        // Sends update_type beside the fields so one endpoint can serve several kinds of edit;
        // updateFamilyInfo sends notice in its place.
        post(Family.class, "/api/families/update", callback, "id", familyId, "avatar_url", avatarUrl, "name", name,
                "description", description, "update_type", updateType);
    }

    @Override
    public void updateFamilyInfo(String familyId, String avatarUrl, String name, String description, String notice,
                                 RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/update", callback, "id", familyId, "avatar_url", avatarUrl, "name", name,
                "description", description, "notice", notice);
    }

    @Override
    public void updateFamily(int familyId, Family family, RequestDataCallback<Family> callback) {
        // Bean fields go in first and id after, so the explicit familyId overwrites any id field
        // the bean carried. Swapping these lines would let the bean's value win.
        Map<String, String> params = fields(family);
        params.put("id", String.valueOf(familyId));
        post(Family.class, "/api/families/update", params, callback);
    }

    @Override
    public void editFamily(String familyId, String updateType, Family family, RequestDataCallback<Family> callback) {
        // As in updateFamily(int, Family), the puts that follow fields override any bean fields
        // named id or update_type.
        Map<String, String> params = fields(family);
        params.put("id", familyId);
        params.put("update_type", updateType);
        post(Family.class, "/api/families/update", params, callback);
    }

    @Override
    public void dissolveFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        // dismissFamily forwards here; the overload below adds a reason on the same endpoint.
        post(BaseProtocol.class, "/api/families/dissolve", callback, "id", familyId);
    }

    @Override
    public void dissolveFamily(String familyId, String reason, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/dissolve", callback, "id", familyId, "reason", reason);
    }

    @Override
    public void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        dissolveFamily(familyId, callback);
    }

    @Override
    public void updatePermission(int value, int heartId, int realName, RequestDataCallback<BaseProtocol> callback) {
        // No family id goes with this request. The three ints are sent under value, heart and
        // real_name, so heartId travels as "heart".
        post(BaseProtocol.class, "/api/families/permission", callback, "value", value, "heart", heartId,
                "real_name", realName);
    }

    // ---- joining and leaving ----

    @Override
    public void requestJoin(String familyId, RequestDataCallback<BaseProtocol> callback) {
        // Same endpoint as applyFamily, but without a message and parsed only as a BaseProtocol.
        post(BaseProtocol.class, "/api/families/apply", callback, "id", familyId);
    }

    @Override
    public void applyFamily(String familyId, String message, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/apply", callback, "id", familyId, "message", message);
    }

    @Override
    public void joinFamily(String message, String familyId, RequestDataCallback<Family> callback) {
        // Takes message before familyId, the reverse of applyFamily, and swaps them back when
        // forwarding; callers must keep this order.
        applyFamily(familyId, message, callback);
    }

    /** The member's daily sign-in to the family. */
    @Override
    public void updateFamily(String familyId, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/sign_in", callback, "id", familyId);
    }

    @Override
    public void getFamilyApplyList(String familyId, String type, Family family, RequestDataCallback<Family> callback) {
        // Paged by nextPage on the Family passed in under "members", the same name the
        // Family-based member lists use.
        post(Family.class, "/api/families/applications", callback, "id", familyId, "type", type,
                "page", nextPage(family, "members"));
    }

    /** Accepts or refuses the applications of the users ("3,7"). */
    @Override
    public void auditFamilyApply(String familyId, String userIds, String status, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/audit", callback, "id", familyId, "user_ids", userIds, "status", status);
    }

    @Override
    public void exitFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        // quitFamily forwards here; leaveFamily uses the same endpoint with a reason added.
        post(BaseProtocol.class, "/api/families/leave", callback, "id", familyId);
    }

    @Override
    public void quitFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        exitFamily(familyId, callback);
    }

    @Override
    public void requestLeaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        // the family list's search: the family with this id, whose page then opens
        post(BaseProtocol.class, "/api/families/detail", callback, "id", familyId);
    }

    @Override
    public void leaveFamily(String familyId, String reason, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/leave", callback, "id", familyId, "reason", reason);
    }

    @Override
    public void inviteMember(int userId, int familyId, RequestDataCallback<BaseProtocol> callback) {
        // Sends the invited user under user_id and the family under id; the reply is parsed only
        // as a BaseProtocol.
        post(BaseProtocol.class, "/api/families/invite", callback, "user_id", userId, "id", familyId);
    }

    @Override
    public void respondInvite(int inviteId, int accept, RequestDataCallback<BaseProtocol> callback) {
        // inviteId is an int here, while cancelInvite takes it as a String; both go under
        // invite_id.
        post(BaseProtocol.class, "/api/families/invite_reply", callback, "invite_id", inviteId, "accept", accept);
    }

    @Override
    public void cancelInvite(String inviteId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/invite_cancel", callback, "invite_id", inviteId);
    }

    // ---- members ----

    @Override
    public void loadMembers(int familyId, Family family, RequestDataCallback<Family> callback) {
        // This overload and requestMembers parse into a Family and page on its "members" name, and
        // requestMembers also sends a type. The UserListP overload below uses a different endpoint
        // and pages on "users".
        post(Family.class, "/api/families/members", callback, "id", familyId, "page", nextPage(family, "members"));
    }

    @Override
    public void requestMembers(String familyId, String type, Family family, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/members", callback, "id", familyId, "type", type,
                "page", nextPage(family, "members"));
    }

    @Override
    public void loadMembers(int familyId, String type, UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, "/api/families/member_users", callback, "id", familyId, "type", type,
                "page", nextPage(list, "users"));
    }

    @Override
    public void loadMemberInfo(String familyId, String userId, RequestDataCallback<User> callback) {
        // Parsed as a single User rather than a list.
        post(User.class, "/api/families/member", callback, "id", familyId, "user_id", userId);
    }

    @Override
    public void changeRole(int familyId, int userId, int role, RequestDataCallback<BaseProtocol> callback) {
        // changeRole names the family, while updateMember below sends only user_id and role to the
        // same endpoint.
        post(BaseProtocol.class, "/api/families/role", callback, "id", familyId, "user_id", userId, "role", role);
    }

    @Override
    public void updateMember(int userId, int role, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/role", callback, "user_id", userId, "role", role);
    }

    @Override
    public void kickOut(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // removeMember below hits the same endpoint with only a user_id, passed as a String.
        post(BaseProtocol.class, "/api/families/kick", callback, "id", familyId, "user_id", userId);
    }

    @Override
    public void removeMember(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/kick", callback, "user_id", userId);
    }

    @Override
    public void forbid(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // forbid and cancelForbid share one endpoint and differ only in status: 1 here and 0 in
        // cancelForbid.
        post(BaseProtocol.class, "/api/families/forbid", callback, "id", familyId, "user_id", userId, "status", 1);
    }

    @Override
    public void cancelForbid(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/forbid", callback, "id", familyId, "user_id", userId, "status", 0);
    }

    // ---- rankings ----

    @Override
    public void loadUsers(int familyId, String type, UserListP list, RequestDataCallback<UserListP> callback) {
        // A ranking of the given type, paged like the other user lists through nextPage with
        // "users".
        post(UserListP.class, "/api/families/ranking", callback, "id", familyId, "type", type,
                "page", nextPage(list, "users"));
    }

    @Override
    public void loadLoves(int familyId, LoveListP list, RequestDataCallback<LoveListP> callback) {
        // Pages with the name "users" even though the list is a LoveListP; loadLoveList forwards
        // here unchanged.
        post(LoveListP.class, "/api/families/loves", callback, "id", familyId, "page", nextPage(list, "users"));
    }

    @Override
    public void loadLoveList(int familyId, LoveListP list, RequestDataCallback<LoveListP> callback) {
        loadLoves(familyId, list, callback);
    }

    // ---- family chat ----

    @Override
    public void loadFamilyMessages(String familyId, String lastId, RequestDataCallback<GroupChatMessageListP> callback) {
        // Pages by passing last_id as given instead of a page number; loadFamilyChat does the same
        // on its own endpoint and parses a Chat.
        post(GroupChatMessageListP.class, "/api/families/messages", callback, "id", familyId, "last_id", lastId);
    }

    @Override
    public void loadFamilyChat(String familyId, String lastId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/families/chat", callback, "id", familyId, "last_id", lastId);
    }

    @Override
    public void sendFamilyChat(Chat chat, RequestDataCallback<Chat> callback) {
        // The whole Chat is flattened by fields and sent with no key added, so anything
        // identifying the family has to come from the chat's own fields.
        post(Chat.class, "/api/families/send", fields(chat), callback);
    }

    @Override
    public void recallFamilyChat(String familyId, String chatId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/families/recall", callback, "id", familyId, "chat_id", chatId);
    }
}
