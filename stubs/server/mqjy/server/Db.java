package mqjy.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The stand-in server's state: users and sessions, relations, feeds, albums, families, groups,
 * messages, gifts, red packets, settings and uploaded files, plus the views the app reads.
 */
class Db {
    final MqjyServer server;
    final JSONObject seed;
    int nextId = 1000;

    final Map<Integer, JSONObject> users = new TreeMap<>();
    final Map<String, Integer> mobiles = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    /** Pairs "a>b": a follows, blocks, greeted or rang b. Likes are "type:id>uid". */
    final Set<String> follows = new HashSet<>(), blacks = new HashSet<>(), greets = new HashSet<>(),
            rings = new HashSet<>(), likes = new HashSet<>(), hiddenGuards = new HashSet<>(), anonymousGuards = new HashSet<>();
    final Map<String, String> remarks = new HashMap<>();
    final Map<Integer, LinkedHashMap<Integer, Long>> visitors = new HashMap<>();
    final List<JSONObject> feeds = new ArrayList<>();
    final Map<String, List<JSONObject>> comments = new HashMap<>();
    final Map<Integer, List<JSONObject>> albums = new HashMap<>();
    final Map<Integer, JSONObject> families = new TreeMap<>();
    final Map<Integer, LinkedHashMap<Integer, Integer>> familyMembers = new HashMap<>();
    final Map<Integer, Set<Integer>> applies = new HashMap<>(), forbidden = new HashMap<>();
    /** Answered applications (family -> user -> 1 agreed, 2 ignored) and the exit notices of each family. */
    final Map<Integer, LinkedHashMap<Integer, Integer>> audits = new HashMap<>();
    final Map<Integer, List<JSONObject>> exits = new HashMap<>();
    final Map<Integer, JSONObject> groups = new TreeMap<>();
    final Map<Integer, Set<Integer>> groupMembers = new HashMap<>(), muted = new HashMap<>();
    final Map<String, List<JSONObject>> rooms = new HashMap<>();
    final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> gifts = new ArrayList<>();
    final Map<Integer, JSONObject> redPackets = new HashMap<>();
    final Map<Integer, List<JSONObject>> fastWords = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JSONObject> records = new ArrayList<>();
    final Map<Integer, JSONObject> dialogs = new HashMap<>();
    final List<Integer> datingQueue = new ArrayList<>();
    /** Speed dating: each matched user and their partner, until either matches again or leaves. */
    final Map<Integer, Integer> datingMatches = new HashMap<>();
    /** The push channel: what each user has still to be handed, oldest first (each with its seq). */
    final Map<Integer, List<JSONObject>> pushes = new HashMap<>();
    long pushSeq = 0;

    Db(MqjyServer server, JSONObject seed) {
        this.server = server;
        this.seed = seed;
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getInteger("id"), u);
            if (u.containsKey("mobile")) mobiles.put(u.getString("mobile"), u.getInteger("id"));
        }
        seed.getJSONObject("one_key_tokens").forEach((k, v) -> tokens.put(k, (String) v));
        for (Object o : seed.getJSONArray("follows")) follows.add(((JSONArray) o).getInteger(0) + ">" + ((JSONArray) o).getInteger(1));
        for (Object o : seed.getJSONArray("feeds")) feeds.add(0, (JSONObject) o);
        for (Object o : seed.getJSONArray("families")) {
            JSONObject f = (JSONObject) o;
            LinkedHashMap<Integer, Integer> members = new LinkedHashMap<>();
            for (Object m : (JSONArray) f.remove("members")) members.put((Integer) m, members.isEmpty() ? 1 : 3);
            families.put(f.getInteger("id"), f);
            familyMembers.put(f.getInteger("id"), members);
        }
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            Set<Integer> members = new HashSet<>();
            for (Object m : (JSONArray) g.remove("members")) members.add((Integer) m);
            groups.put(g.getInteger("id"), g);
            groupMembers.put(g.getInteger("id"), members);
        }
    }

    static JSONObject o(Object... kv) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        return json;
    }

    static JSONObject ok(Object... kv) {
        JSONObject json = o(kv);
        json.putIfAbsent("error", 0);
        json.putIfAbsent("error_reason", "");
        return json;
    }

    static JSONObject fail(int code, String reason) {
        return o("error", code == -404 ? -1 : code, "error_code", code, "error_reason", reason);
    }

    static MqjyServer.Fail no(String reason) {
        return new MqjyServer.Fail(-1, reason);
    }

    int id() {
        return ++nextId;
    }

    /** Queues a push for the user (kept until the user's channel has taken it) and wakes the waiting poll. */
    void push(int uid, String type, Object data) {
        pushes.computeIfAbsent(uid, k -> new ArrayList<>()).add(o("seq", ++pushSeq, "type", type, "data", data));
        server.notifyAll();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A page of rows as a list protocol: rows under key, current_page, total_page, total_entries. */
    static JSONObject page(JSONObject out, String key, List<?> all, MqjyServer.Req r) {
        int page = Math.max(1, r.i("page", 1));
        int total = all.size();
        out.put(key, new ArrayList<>(all.subList(Math.min((page - 1) * MqjyServer.PER_PAGE, total),
                Math.min(page * MqjyServer.PER_PAGE, total))));
        out.put("current_page", page);
        out.put("total_page", (total + MqjyServer.PER_PAGE - 1) / MqjyServer.PER_PAGE);
        out.put("total_entries", total);
        out.put("per_page", MqjyServer.PER_PAGE);
        return out;
    }

    // ---- users ----

    JSONObject stored(int id) {
        JSONObject u = users.get(id);
        if (u == null) throw no("用户不存在");
        return u;
    }

    boolean complete(JSONObject u) {
        return u.getIntValue("sex") >= 0 && !u.getString("nickname").isEmpty();
    }

    int count(Set<String> pairs, int id, boolean from) {
        return related(pairs, id, from).size();
    }

    /** The user as the viewer sees them: stored profile plus relations and counters. */
    JSONObject user(int id, Integer viewer) {
        JSONObject u = stored(id);
        JSONObject v = new JSONObject(new LinkedHashMap<>(u));
        boolean self = viewer != null && viewer == id;
        v.remove("diamond");
        v.put("is_bind_mobile", u.containsKey("mobile"));
        // 真人认证：1 已认证 0 审核中 -1 未认证
        if (!u.containsKey("real_person_status")) {
            v.put("real_person_status", -1);
            v.put("real_person_status_text", "未认证");
        }
        // 视频女神入驻：1 已入驻 0 审核中 -1 未申请
        v.putIfAbsent("video_goddess_status", -1);
        // the texts the profile screens show, computed from the stored values; not filled in is ""
        v.put("age_text", u.getIntValue("age") > 0 ? String.valueOf(u.getIntValue("age")) : "");
        v.put("sex_text", u.getIntValue("sex") == 1 ? "男" : u.getIntValue("sex") == 0 ? "女" : "");
        v.put("height_text", u.getString("height") == null ? "" : u.getString("height"));
        v.put("weight_text", u.getString("weight") == null ? "" : u.getString("weight"));
        for (String key : new String[]{"occupation", "marriage"}) v.putIfAbsent(key, "");
        // voice intro and cover video: -1 none yet, 1 passed (nobody reviews them here)
        boolean audio = u.getString("audio_url") != null && !u.getString("audio_url").isEmpty();
        v.put("audio_status", audio ? 1 : -1);
        v.put("audio_status_text", audio ? "已通过" : "未录制");
        boolean cover = u.getString("cover_url") != null && !u.getString("cover_url").isEmpty();
        v.put("cover_status", cover ? 1 : -1);
        v.put("cover_status_text", cover ? "已通过" : "未上传");
        // tags are stored as the comma list the app posts and read back as {"list": [...]}
        for (String key : new String[]{"personal_tags", "sports", "musics", "foots", "movies", "books", "tours"}) {
            String tags = u.getString(key);
            v.put(key, o("list", tags == null || tags.isEmpty() ? new ArrayList<String>() : Arrays.asList(tags.split(",")),
                    "text_color", "#FF8E24AA", "back_color", "#FFF3E5F5"));
        }
        if (!self) {
            v.remove("mobile");
        } else {
            v.put("diamond_info", o("amount", u.getIntValue("diamond")));
            JSONObject menus = seed.getJSONObject("menus");
            v.put("top_menus", menus.get("me_top"));
            v.put("menus", menus.get("me"));
            v.put("other_menus", menus.get("me_other"));
            v.put("account_security_menus", menus.get("account_security"));
            v.put("is_bind_weixin", u.containsKey("weixin_nickname"));
        }
        String pair = viewer + ">" + id;
        v.put("following", follows.contains(pair));
        v.put("friends", follows.contains(pair) && follows.contains(id + ">" + viewer));
        v.put("blacking", blacks.contains(pair));
        // the app shows the greet button while is_greet holds: not greeted yet
        v.put("is_greet", !self && !greets.contains(pair));
        v.put("is_ringed", rings.contains(pair));
        v.put("remark", remarks.getOrDefault(pair, ""));
        v.put("my_follow_num", count(follows, id, true));
        v.put("follow_me_num", count(follows, id, false));
        v.put("friend_num", friends(id).size());
        v.put("albums", albums.getOrDefault(id, new ArrayList<>()));
        // 礼物墙: the gifts the user received, summed by kind
        Map<Integer, JSONObject> received = new LinkedHashMap<>();
        for (JSONObject g : gifts) {
            if (g.getIntValue("receiver_id") != id) continue;
            JSONObject kind = received.computeIfAbsent(g.getIntValue("gift_id"), k -> o("id", k, "name", g.getString("name"), "image_url", g.getString("image_url"), "num", 0));
            kind.put("num", kind.getIntValue("num") + g.getIntValue("num"));
        }
        v.put("user_gifts", new ArrayList<>(received.values()));
        v.put("avatar_like_num", likeCount("avatar", String.valueOf(id)));
        v.put("audio_like_num", likeCount("audio", String.valueOf(id)));
        v.put("is_like_audio", likes.contains("audio:" + id + ">" + viewer));
        v.put("online_status", sessions.containsValue(id) ? 1 : 0);
        v.put("online_status_text", sessions.containsValue(id) ? "在线" : "离线");
        v.put("click_url", "app://users/profile?user_id=" + id);
        Integer family = familyOf(id);
        if (family != null) v.put("family", family(family, viewer));
        v.put("redirect_url", self && !complete(u) ? "app://users/complete_profile" : "");
        return v;
    }

    List<JSONObject> users(Iterable<Integer> ids, Integer viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (Integer id : ids) if (users.containsKey(id)) list.add(user(id, viewer));
        return list;
    }

    List<Integer> related(Set<String> pairs, int id, boolean from) {
        List<Integer> ids = new ArrayList<>();
        for (String pair : pairs) {
            String[] ab = pair.split(">");
            if (Integer.parseInt(ab[from ? 0 : 1]) == id) ids.add(Integer.parseInt(ab[from ? 1 : 0]));
        }
        return ids;
    }

    List<Integer> friends(int id) {
        List<Integer> ids = new ArrayList<>();
        for (Integer other : related(follows, id, true)) if (follows.contains(other + ">" + id)) ids.add(other);
        return ids;
    }

    int likeCount(String type, String id) {
        int n = 0;
        for (String like : likes) if (like.startsWith(type + ":" + id + ">")) n++;
        return n;
    }

    /** Users a viewer may meet: not themself, no system account (those have no phone), not blocked either way. */
    boolean visible(int id, int viewer) {
        return id != viewer && stored(id).containsKey("mobile") && !blacks.contains(viewer + ">" + id) && !blacks.contains(id + ">" + viewer);
    }

    // ---- feeds ----

    JSONObject feed(String id) {
        for (JSONObject f : feeds) if (f.getString("id").equals(id)) return f;
        throw no("动态不存在");
    }

    JSONObject feedView(JSONObject f, int viewer) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(f));
        String id = f.getString("id");
        v.put("user", user(f.getIntValue("user_id"), viewer));
        v.put("like_num", likeCount("feed", id));
        v.put("is_like", likes.contains("feed:" + id + ">" + viewer));
        v.put("comment_num", comments.getOrDefault(id, new ArrayList<>()).size());
        v.put("is_ringed", rings.contains(viewer + ">" + f.getIntValue("user_id")));
        return v;
    }

    // ---- families ----

    Integer familyOf(int uid) {
        for (Map.Entry<Integer, LinkedHashMap<Integer, Integer>> e : familyMembers.entrySet()) if (e.getValue().containsKey(uid)) return e.getKey();
        return null;
    }

    JSONObject storedFamily(int id) {
        JSONObject f = families.get(id);
        if (f == null) throw no("家族不存在");
        return f;
    }

    /** Role of uid in the family: 1 patriarch, 2 elder, 3 member, -1 not a member (shown as 4, a visitor). */
    int role(int family, int uid) {
        return familyMembers.get(family).getOrDefault(uid, -1);
    }

    JSONObject family(int id, Integer viewer) {
        JSONObject f = new JSONObject(new LinkedHashMap<>(storedFamily(id)));
        int role = viewer == null ? -1 : role(id, viewer);
        f.put("user_num", familyMembers.get(id).size());
        f.put("role", role < 0 ? 4 : role);
        f.put("is_join", role >= 0);
        f.put("status", applies.getOrDefault(id, new HashSet<>()).contains(viewer) ? 1 : 0);
        f.put("active_score_text", String.valueOf(f.getIntValue("active_score")));
        int rank = 1;
        for (Integer other : families.keySet()) rank += familyMembers.get(other).size() > familyMembers.get(id).size() ? 1 : 0;
        f.put("rank", String.valueOf(rank));
        f.put("week_rank", String.valueOf(rank));
        f.put("sign_in", role >= 0 && Routes.today().equals(stored(viewer).getString("family_signed_on")));
        if (role >= 0) f.put("abilities", mention(viewer, "normal_web"));
        return f;
    }

    JSONObject member(int family, int uid, Integer viewer) {
        JSONObject u = user(uid, viewer);
        u.remove("family");
        u.put("role", role(family, uid));
        u.put("role_text", new String[]{"游客", "族长", "长老", "成员"}[Math.max(0, role(family, uid))]);
        u.put("forbidden", forbidden.getOrDefault(family, new HashSet<>()).contains(uid));
        return u;
    }

    List<JSONObject> members(int family, Integer viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (Integer uid : familyMembers.get(family).keySet()) list.add(member(family, uid, viewer));
        return list;
    }

    /** An application row: the applicant with auth_status 0 waiting, 1 agreed, 2 ignored. */
    JSONObject applicant(int family, int uid, Integer viewer) {
        JSONObject u = user(uid, viewer);
        int status = audits.getOrDefault(family, new LinkedHashMap<>()).getOrDefault(uid, 0);
        u.put("auth_status", status);
        u.put("auth_status_text", new String[]{"待审核", "已同意", "已忽略"}[status]);
        return u;
    }

    /** A member left (or was removed): the family's exit notices list them, newest first. */
    void exit(int family, int uid, String text) {
        familyMembers.get(family).remove(uid);
        forbidden.getOrDefault(family, new HashSet<>()).remove(uid);
        JSONObject u = user(uid, null);
        u.put("auth_status_text", text);
        exits.computeIfAbsent(family, k -> new ArrayList<>()).add(0, u);
    }

    /** A family's member groups changed: each member's channel hears it. */
    void pushFamily(int family, String action, String content) {
        for (Integer uid : familyMembers.getOrDefault(family, new LinkedHashMap<>()).keySet()) push(uid, "family", o("action", action, "family_id", family, "content", content));
    }

    void manage(int family, int uid) {
        if (role(family, uid) != 1 && role(family, uid) != 2) throw no("只有族长和长老可以操作");
    }

    // ---- gifts ----

    JSONObject gift(int id) {
        for (Object g : seed.getJSONArray("gifts")) if (((JSONObject) g).getIntValue("id") == id) return (JSONObject) g;
        throw no("礼物不存在");
    }

    /** Diamonds spent: refused when the balance is short, since the stand-in takes no payment. */
    void pay(int uid, int diamonds) {
        JSONObject u = stored(uid);
        if (u.getIntValue("diamond") < diamonds) throw new MqjyServer.Fail(-1, "钻石余额不足，请先充值");
        u.put("diamond", u.getIntValue("diamond") - diamonds);
    }

    /**
     * What the user is short of for something priced in the seed's "prices": null when his diamonds
     * cover it, else a Recharge of the given kind (android_diamond, normal_web or web) leading to the
     * stand-in's own recharge page. Paying stays unpaid.
     */
    JSONObject recharge(int uid, String what, String type) {
        int price = seed.getJSONObject("prices").getIntValue(what), diamonds = stored(uid).getIntValue("diamond");
        if (diamonds >= price) return null;
        String url = server.url() + "/m/recharge", content = "钻石不足，还差" + (price - diamonds) + "钻石";
        if ("android_diamond".equals(type)) return o("type", type, "content", content, "fee_fr", what, "banners", new ArrayList<>(),
                "products", seed.getJSONArray("products"), "payment_channels", List.of(o("id", "alipay", "type", "alipay", "name", "支付宝", "is_selected", true)));
        if ("normal_web".equals(type)) return o("type", type, "content", content, "recharge_url", url,
                "buttons", List.of(o("content", "去充值", "client_url", url), o("content", "取消")));
        return o("type", "web", "recharge_url", url);
    }

    /** @ in a family or group chat takes a balance of the seed's prices.mention diamonds. */
    JSONObject mention(int uid, String rechargeType) {
        JSONObject recharge = recharge(uid, "mention", rechargeType);
        return o("mention", o("is_available", recharge == null, "recharge", recharge));
    }

    /** Total gift value from one user to another. */
    int given(int from, int to) {
        int total = 0;
        for (JSONObject g : gifts) if (g.getIntValue("sender_id") == from && g.getIntValue("receiver_id") == to) total += g.getIntValue("price") * g.getIntValue("num");
        return total;
    }

    // ---- chat rooms (family and group) ----

    JSONObject say(String room, int uid, String type, String content) {
        JSONObject message = o("id", id(), "type", type.isEmpty() ? "text" : type, "content", content,
                "sender", user(uid, uid), "status", 1, "created_at", System.currentTimeMillis());
        rooms.computeIfAbsent(room, k -> new ArrayList<>()).add(message);
        return message;
    }

    List<JSONObject> since(String room, int lastId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : rooms.getOrDefault(room, new ArrayList<>())) if (m.getIntValue("id") > lastId) list.add(m);
        return list;
    }

    void record(String kind, MqjyServer.Req r) {
        records.add(o("kind", kind, "user_id", r.uid, "params", new HashMap<>(r.p), "created_at", now()));
    }
}
