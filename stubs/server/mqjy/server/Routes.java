package mqjy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static mqjy.server.Db.no;
import static mqjy.server.Db.o;
import static mqjy.server.Db.ok;
import static mqjy.server.Db.page;

/**
 * The API of the stand-in server: one handler per path the app's services call.
 */
class Routes {

    static void register(MqjyServer s) {
        Db d = s.db;
        auth(s, d);
        users(s, d);
        relations(s, d);
        feeds(s, d);
        families(s, d);
        groups(s, d);
        chats(s, d);
        gifts(s, d);
        app(s, d);
    }

    static JSONObject login(MqjyServer s, MqjyServer.Req r, String mobile) {
        Db d = s.db;
        Integer uid = d.mobiles.get(mobile);
        if (uid == null) {
            uid = d.id();
            d.users.put(uid, o("id", uid, "mobile", mobile, "nickname", "", "sex", -1, "age", 0, "avatar_url", "",
                    "monologue", "", "city_name", "", "diamond", 0));
            d.mobiles.put(mobile, uid);
        }
        s.newSession(r, uid);
        return d.user(uid, uid);
    }

    static void auth(MqjyServer s, Db d) {
        s.on("/api/auth/send_sms", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) throw no("手机号格式不正确");
            String token = UUID.randomUUID().toString();
            d.sms.put(mobile, new String[]{s.code(), token});
            return ok("error_reason", "验证码已发送", "sms_token", token);
        });
        s.on("/api/auth/phone_login", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            String[] sent = d.sms.get(mobile);
            if (sent == null || !sent[0].equals(r.need("sms_code", "请输入验证码")) || !sent[1].equals(r.s("sms_token"))) throw no("验证码错误");
            d.sms.remove(mobile);
            return login(s, r, mobile);
        });
        s.on("/api/auth/one_key_login", r -> {
            String mobile = d.tokens.get(r.s("token"));
            if (mobile == null) throw no("本机号码校验失败，请使用验证码登录");
            return login(s, r, mobile);
        });
        s.on("/api/auth/third_login", r -> {
            String mobile = null;
            for (String key : new String[]{"access_token", "token", "code", "open_id", "openid"}) mobile = mobile != null ? mobile : d.tokens.get(r.s(key));
            if (mobile == null) throw no("第三方授权失败，请使用手机号登录");
            return login(s, r, mobile);
        });
        s.on("/api/users/logout", r -> {
            d.sessions.remove(r.sid);
            return ok("error_reason", "已退出登录");
        });
        s.on("/api/auth/id_card", r -> {
            JSONObject me = d.stored(r.me());
            r.need("name", "请输入姓名");
            if (!r.need("id_code", "请输入身份证号").matches("\\d{17}[\\dXx]")) throw no("身份证号格式不正确");
            r.need("hold_identity_url", "请上传手持身份证照片");
            me.put("id_card_status", 1);
            me.put("id_card_status_text", "审核中");
            return ok("auth", 1, "auth_text", "审核中", "description", "已提交，请等待审核", "error_reason", "已提交，请等待审核");
        });
        s.on("/api/auth/id_card_status", r -> {
            JSONObject me = d.stored(r.me());
            // -1：未提交过，页面不弹提示
            Object text = me.getOrDefault("id_card_status_text", "未认证");
            return ok("auth", me.containsKey("id_card_status") ? me.getIntValue("id_card_status") : -1, "auth_text", text,
                    "description", "实名认证" + text);
        });
        s.on("/api/auth/real_person", r -> {
            JSONObject me = d.stored(r.me());
            r.need("single_image", "请先拍摄照片");
            me.put("real_person_status", 0);
            me.put("real_person_status_text", "审核中");
            return ok("real_person_status", 0, "real_person_status_text", "审核中", "error_reason", "已提交，请等待审核");
        });
        s.on("/api/auth/ali_verify", r -> {
            JSONObject me = d.stored(r.me());
            String name = r.need("name", "请输入姓名");
            String id = r.need("id_code", "请输入身份证号");
            if (!id.matches("\\d{17}[\\dXx]")) throw no("身份证号格式不正确");
            me.put("ali_verify", o("name", name, "id_code", id.toUpperCase()));
            return ok("certify_id", UUID.randomUUID().toString());
        });
        s.on("/api/auth/ali_verify_result", r -> {
            JSONObject me = d.stored(r.me());
            JSONObject check = me.getJSONObject("ali_verify");
            if (check == null) throw no("请先发起认证");
            // 人脸核身的结果：身份证号校验位对得上才算通过
            String id = check.getString("id_code");
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2}[i];
            int status = "10X98765432".charAt(sum % 11) == id.charAt(17) ? 1 : 2;
            if (status == 1) {
                me.put("id_card_status", 1);
                me.put("id_card_status_text", "已认证");
            }
            return ok("status", status);
        });
        s.on("/api/auth/verify_type", r -> {
            d.stored(r.me()).put("verify_type", r.s("type"));
            return ok();
        });
    }

    /** What /api/users/update takes: the edit screens' rows, avatar, voice intro, cover video, fees, privacy switches, the goddess application and binding a phone. */
    static final List<String> EDITABLE = Arrays.asList("nickname", "age", "hometown", "occupation", "height", "weight", "physique",
            "attractive_part", "income", "education", "marriage", "monologue", "personal_tags", "sports", "musics", "foots", "movies",
            "books", "tours", "living", "cohabitation", "appointment", "house", "car", "avatar", "avatar_oss_url", "avatar_original_oss_url",
            "audio_oss_url", "audio_duration", "cover_url", "video_price", "audio_price", "hidden_gift", "hidden_fraction", "hidden_my_guard",
            "video_goddess_status", "mobile", "sms_code", "sms_token");

    static void users(MqjyServer s, Db d) {
        s.on("/api/users/me", r -> d.user(r.me(), r.uid));
        s.on("/api/users/detail", r -> {
            int me = r.me();
            int id = r.i("user_id", r.i("uid", -1));
            JSONObject user = d.user(id, me);
            if (id != me) {
                d.visitors.computeIfAbsent(id, k -> new LinkedHashMap<>()).remove(me);
                d.visitors.get(id).put(me, Db.now());
            }
            return user;
        });
        s.on("/api/users/complete_profile", r -> {
            JSONObject me = d.stored(r.me());
            if (r.i("sex", -1) < 0) throw no("请选择性别");
            String nickname = r.need("nickname", "请填写昵称");
            byte[] avatar = r.files.get("avatar");
            if (avatar != null) {
                me.put("avatar_url", store(s, avatar));
            } else if (r.s("avatar_url").startsWith("http")) {
                me.put("avatar_url", r.s("avatar_url"));
            }
            me.put("sex", r.i("sex", -1));
            me.put("nickname", nickname);
            me.put("age", r.i("age", me.getIntValue("age")));
            me.put("invitation_code", r.s("invitation_code"));
            return d.user(me.getIntValue("id"), r.uid);
        });
        s.on("/api/users/random_nickname", r -> {
            JSONArray first = d.seed.getJSONObject("nicknames").getJSONArray("first");
            JSONArray second = d.seed.getJSONObject("nicknames").getJSONArray("second");
            return ok("nickname", first.getString(s.random(first.size())) + second.getString(s.random(second.size())));
        });
        s.on("/api/users/update", r -> {
            JSONObject me = d.stored(r.me());
            // only the fields the app's own screens send; status is the server's to grant (applying as a video goddess sends 0, under review)
            for (String key : r.p.keySet()) if (!EDITABLE.contains(key)) throw no("不能修改" + key);
            if (r.p.containsKey("video_goddess_status") && !"0".equals(r.s("video_goddess_status"))) throw no("不能修改video_goddess_status");
            if (r.p.containsKey("nickname") && r.s("nickname").isEmpty()) throw no("昵称不能为空");
            // binding a phone number: only with the code sent to it
            if (r.p.containsKey("sms_code")) {
                String mobile = r.need("mobile", "手机号不能为空");
                String[] sent = d.sms.get(mobile);
                if (sent == null || !sent[0].equals(r.s("sms_code")) || !sent[1].equals(r.s("sms_token"))) throw no("验证码错误");
                Integer owner = d.mobiles.get(mobile);
                if (owner != null && owner != me.getIntValue("id")) throw no("该手机号已绑定其他账号");
                d.sms.remove(mobile);
                d.mobiles.remove(me.getString("mobile"));
                me.put("mobile", mobile);
                d.mobiles.put(mobile, me.getIntValue("id"));
            }
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                String key = e.getKey().replace("_oss_url", "_url");
                if (!Arrays.asList("id", "mobile", "diamond", "sms_code", "sms_token").contains(key)) me.put(key, e.getValue());
            }
            return d.user(me.getIntValue("id"), r.uid).fluentPut("error_reason", "保存成功");
        });
        s.on("/api/users/teenager_mode", r -> {
            d.stored(r.me()).put("teenager_mode", r.i("status", 0));
            return d.user(r.uid, r.uid);
        });
        s.on("/api/users/bind_weixin", r -> {
            r.me();
            if (!d.tokens.containsKey(r.s("access_token"))) throw no("微信授权失败");
            d.stored(r.uid).put("weixin_nickname", "微信用户");
            return d.user(r.uid, r.uid);
        });
        s.on("/api/users/options", r -> {
            r.me();
            JSONObject options = new JSONObject(new LinkedHashMap<>(d.seed.getJSONObject("options")));
            JSONObject me = d.stored(r.uid);
            int filled = 0;
            String[] fields = {"nickname", "avatar_url", "age", "monologue", "city_name", "occupation", "height", "audio_url"};
            for (String field : fields) filled += me.getString(field) == null || me.getString(field).isEmpty() || "0".equals(me.getString(field)) ? 0 : 1;
            options.put("information_progress_text", "资料完成度" + filled * 100 / fields.length + "%");
            options.put("action", r.s("type"));
            return ok().fluentPutAll(options);
        });
        s.on("/api/users/remark", r -> {
            d.stored(r.i("user_id", -1));
            d.remarks.put(r.me() + ">" + r.i("user_id", -1), r.s("remark"));
            return ok("error_reason", "备注已保存");
        });
        // the call buttons: the callee's price a minute (计费设置) and the calls they have closed (交友权限设置) or a block
        s.on("/api/users/abilities", r -> {
            int me = r.me(), id = d.user(r.i("user_id", -1), me).getIntValue("id");
            List<JSONObject> buttons = new ArrayList<>();
            for (Object o : d.seed.getJSONArray("dialog_buttons")) {
                JSONObject button = new JSONObject(new LinkedHashMap<>((JSONObject) o));
                String type = button.getString("type");
                int price = d.stored(id).getIntValue(type + "_price");
                button.put("price_text", price > 0 ? price + "钻石/分钟" : "免费");
                String closed = d.blacks.contains(id + ">" + me) ? "对方已将你拉黑" : purviewOpen(d, id, type) ? null : "对方已关闭" + button.getString("title");
                button.put("is_lock", closed != null);
                if (closed != null) button.put("tip_popup", o("title", "提示", "content", closed, "buttons", List.of(o("content", "知道了"))));
                buttons.add(button);
            }
            return ok("dialog", buttons, "secretly_see", null, "user_id", id);
        });
        s.on("/api/users/recommend", r -> {
            int me = r.me();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : d.users(d.users.keySet(), me)) if (d.visible(u.getIntValue("id"), me) && d.complete(u) && (r.i("sex", -1) < 0 || u.getIntValue("sex") == r.i("sex", -1))) list.add(u);
            if ("new".equals(r.s("sort"))) Collections.reverse(list);
            return page(ok("tabs", d.seed.getJSONArray("user_tabs")), "users", list, r);
        });
        s.on("/api/users/nearby", r -> {
            int me = r.me();
            String city = d.stored(me).getString("city_name");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : d.users(d.users.keySet(), me)) if (d.visible(u.getIntValue("id"), me) && d.complete(u)) list.add(u);
            list.sort(Comparator.comparing(u -> city == null || !city.equals(u.getString("city_name"))));
            return page(ok("tabs", d.seed.getJSONArray("nearby_tabs")), "users", list, r);
        });
        // 视频约会: the video categories (the page's tabs and their lists); a click opens the user video swipe
        for (String path : new String[]{"/api/user_search/video_category", "/api/user_search/video_category/1", "/api/user_search/video_category/3"}) {
            s.on(path, r -> {
                int me = r.me();
                String city = d.stored(me).getString("city_name");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject u : d.users(d.users.keySet(), me)) if (d.visible(u.getIntValue("id"), me) && d.complete(u)) list.add(u.fluentPut("click_url", "app://users/dialog?user_id=" + u.getIntValue("id")));
                if (path.endsWith("/3")) list.sort(Comparator.comparing(u -> city == null || !city.equals(u.getString("city_name"))));
                return page(ok("tabs", d.seed.getJSONArray("video_tabs")), "users", list, r);
            });
        }
        s.on("/api/users/report", r -> {
            int me = r.me();
            if ("visitor".equals(r.s("type")) && r.i("user_id", me) != me) d.visitors.computeIfAbsent(r.i("user_id", -1), k -> new LinkedHashMap<>()).put(me, Db.now());
            d.record("report_" + r.s("type"), r);
            return ok();
        });
        for (String path : new String[]{"/api/users/app_status", "/api/users/online_status", "/api/users/location",
                "/api/users/push_token", "/api/users/device_token", "/api/users/device", "/api/app/device_info",
                "/api/app/share_log", "/api/popups/dismiss", "/api/purview/setting", "/api/chats/input", "/api/reports/live"}) {
            s.on(path, r -> {
                r.me();
                d.record(path, r);
                return ok();
            });
        }
        s.on("/api/files/upload", r -> {
            r.me();
            byte[] file = r.files.get("file");
            if (file == null) throw no("请选择文件");
            return ok("url", store(s, file));
        });
        s.on("/api/daily_bonus", r -> {
            JSONObject me = d.stored(r.me());
            int days = me.getIntValue("sign_days");
            JSONArray list = new JSONArray();
            for (Object o : d.seed.getJSONArray("daily_bonus")) {
                JSONObject day = new JSONObject(new LinkedHashMap<>((JSONObject) o));
                day.put("status", list.size() < days ? 1 : 0);
                list.add(day);
            }
            return ok("title", "每日签到", "num", days, "is_complete", today().equals(me.getString("signed_on")), "daily_bonus", list);
        });
        s.on("/api/daily_bonus/sign_in", r -> {
            JSONObject me = d.stored(r.me());
            if (today().equals(me.getString("signed_on"))) throw no("今天已经签到过了");
            int days = me.getIntValue("sign_days") % d.seed.getJSONArray("daily_bonus").size() + 1;
            me.put("sign_days", days);
            me.put("signed_on", today());
            me.put("diamond", me.getIntValue("diamond") + d.seed.getJSONArray("daily_bonus").getJSONObject(days - 1).getIntValue("diamond"));
            JSONObject day = d.seed.getJSONArray("daily_bonus").getJSONObject(days - 1);
            return ok("name", day.getString("name"), "num", days, "status", 1, "url", d.seed.getJSONObject("share").getString("url"), "error_reason", "签到成功");
        });
        s.on("/api/fast_words", r -> page(ok(), "fast_words", d.fastWords.getOrDefault(r.me(), new ArrayList<>()), r));
        s.on("/api/fast_words/create", r -> {
            String content = r.need("content", "请输入内容");
            d.fastWords.computeIfAbsent(r.me(), k -> new ArrayList<>()).add(0, o("id", d.id(), "content", content));
            return ok("error_reason", "添加成功");
        });
        s.on("/api/fast_words/delete", r -> {
            int id = r.i("id", -1);
            if (!d.fastWords.getOrDefault(r.me(), new ArrayList<>()).removeIf(w -> w.getIntValue("id") == id)) throw no("常用语不存在");
            return ok("error_reason", "删除成功");
        });
    }

    /** Gift value (diamonds) a guard needs for the next level. */
    static final int[] GUARD_LEVELS = {100, 1000, 10000, 100000};

    static void relations(MqjyServer s, Db d) {
        s.on("/api/follows/create", r -> {
            int me = r.me(), id = r.i("user_id", -1);
            d.stored(id);
            if (id == me) throw no("不能关注自己");
            if (d.blacks.contains(id + ">" + me)) throw no("对方已将你拉黑");
            d.follows.add(me + ">" + id);
            return ok("error_reason", "关注成功");
        });
        s.on("/api/follows/delete", r -> {
            d.follows.remove(r.me() + ">" + r.i("user_id", -1));
            return ok("error_reason", "已取消关注");
        });
        s.on("/api/follows/following", r -> page(ok(), "users", d.users(d.related(d.follows, r.me(), true), r.uid), r));
        s.on("/api/follows/fans", r -> page(ok(), "users", d.users(d.related(d.follows, r.me(), false), r.uid), r));
        s.on("/api/follows/friends", r -> {
            List<JSONObject> list = d.users(d.friends(r.me()), r.uid);
            for (JSONObject u : list) {
                // 亲密度：两人互送礼物的总价值
                int intimacy = d.given(r.me(), u.getIntValue("id")) + d.given(u.getIntValue("id"), r.me());
                u.put("intimacy_info", o("show_intimacy_icon", intimacy > 0, "intimacy_text", intimacy + "℃",
                        "describe", "亲密度" + intimacy + "℃", "click_url", "url://m/intimacy/rule"));
            }
            return page(ok(), "users", list, r);
        });
        s.on("/api/blacklists", r -> page(ok(), "users", d.users(d.related(d.blacks, r.me(), true), r.uid), r));
        s.on("/api/blacklists/create", r -> {
            int me = r.me(), id = r.i("user_id", -1);
            d.stored(id);
            if (id == me) throw no("不能拉黑自己");
            d.blacks.add(me + ">" + id);
            d.follows.remove(me + ">" + id);
            return ok("error_reason", "已拉黑");
        });
        s.on("/api/blacklists/delete", r -> {
            if (!d.blacks.remove(r.me() + ">" + r.i("user_id", -1))) throw no("对方不在黑名单中");
            return ok("error_reason", "已移出黑名单");
        });
        s.on("/api/visitors", r -> {
            List<JSONObject> list = new ArrayList<>();
            List<Map.Entry<Integer, Long>> visits = new ArrayList<>(d.visitors.getOrDefault(r.me(), new LinkedHashMap<>()).entrySet());
            Collections.reverse(visits);
            for (Map.Entry<Integer, Long> visit : visits) {
                JSONObject u = d.user(visit.getKey(), r.uid);
                u.put("visit_at_text", new SimpleDateFormat("MM-dd HH:mm").format(new Date(visit.getValue() * 1000)));
                u.put("is_visitor", true);
                list.add(u);
            }
            // the list's gate: with too few diamonds the rows stay locked and open the recharge dialog,
            // and the noble button offers the diamonds
            JSONObject locked = d.recharge(r.uid, "visitors", "normal_web");
            return page(ok("can_click", locked == null, "recharge", d.recharge(r.uid, "visitors", "android_diamond"), "recharge_dialog", locked), "users", list, r);
        });
        s.on("/api/greets/check", r -> {
            int me = r.me(), id = r.i("user_id", -1);
            d.stored(id);
            if (d.greets.contains(me + ">" + id)) throw no("已经打过招呼了，去聊天吧");
            return ok("default_greet", d.seed.getString("default_greet"));
        });
        s.on("/api/greets/create", r -> greet(d, r.me(), r.i("user_id", -1)));
        s.on("/api/greets/batch", r -> {
            int n = 0;
            for (String id : r.need("user_ids", "请选择搭讪的人").split(",")) {
                greet(d, r.me(), Integer.parseInt(id.trim()));
                n++;
            }
            return ok("error_reason", "已向" + n + "人打招呼");
        });
        s.on("/api/rings/create", r -> {
            int me = r.me();
            int target = r.i("user_id", -1);
            if (target < 0 && !r.s("feed_id").isEmpty()) target = d.feed(r.s("feed_id")).getIntValue("user_id");
            for (Map.Entry<Integer, List<JSONObject>> e : d.albums.entrySet()) for (JSONObject album : e.getValue()) target = target < 0 && album.getString("id").equals(r.s("item_id")) ? e.getKey() : target;
            d.stored(target);
            if (target == me) throw no("不能给自己发心动");
            if (!d.rings.add(me + ">" + target)) throw no("已经心动过了");
            return ok("error_reason", "心动已送达");
        });
        s.on("/api/likes/create", r -> {
            int me = r.me();
            String id = r.need("id", "参数错误");
            String type = "avatar".equals(r.s("type")) || "audio".equals(r.s("type")) ? r.s("type") : "feed";
            if ("feed".equals(type)) {
                d.feed(id);
            } else {
                d.stored(Integer.parseInt(id));
            }
            if (!d.likes.add(type + ":" + id + ">" + me)) throw no("已经赞过了");
            int n = d.likeCount(type, id);
            return ok("like_num", n, "avatar_like_num", "avatar".equals(type) ? n : 0, "audio_like_num", "audio".equals(type) ? n : 0);
        });
        s.on("/api/reports/create", r -> report(d, r));
        s.on("/api/reports/user", r -> report(d, r));
        s.on("/api/feedbacks/create", r -> {
            r.me();
            r.need("content", "请输入反馈内容");
            d.record("feedback", r);
            return ok("error_reason", "感谢你的反馈");
        });
        s.on("/api/guards", r -> {
            int me = r.me();
            boolean mine = "my_guard".equals(r.s("type"));
            Set<Integer> ids = new HashSet<>();
            for (JSONObject g : d.gifts) {
                int from = g.getIntValue("sender_id"), to = g.getIntValue("receiver_id");
                if ((mine ? from : to) == me && !d.hiddenGuards.contains(from + ">" + to)) ids.add(mine ? to : from);
            }
            List<JSONObject> list = d.users(ids, me);
            for (JSONObject u : list) {
                int id = u.getIntValue("id");
                u.put("rank_value", mine ? d.given(me, id) : d.given(id, me));
                u.put("anonymous_status", d.anonymousGuards.contains(mine ? me + ">" + id : id + ">" + me) ? 1 : 0);
            }
            list.sort(Comparator.comparing(u -> -u.getIntValue("rank_value")));
            JSONObject info = list.isEmpty() ? null : new JSONObject(new LinkedHashMap<>(list.get(0)));
            if (info != null) {
                // the top guard: days since the first gift, progress of the gift value to the next level, intimacy both ways
                int from = mine ? me : info.getIntValue("id"), to = mine ? info.getIntValue("id") : me, value = d.given(from, to), level = 0;
                long first = Db.now();
                for (JSONObject g : d.gifts) if (g.getIntValue("sender_id") == from && g.getIntValue("receiver_id") == to) first = Math.min(first, g.getLongValue("created_at"));
                while (level < GUARD_LEVELS.length - 1 && value >= GUARD_LEVELS[level]) level++;
                info.put("guard_days", String.valueOf((Db.now() - first) / 86400 + 1));
                info.put("molecule", value);
                info.put("denominator", GUARD_LEVELS[level]);
                info.put("level", level + 1);
                info.put("describe", "守护等级Lv" + (level + 1));
                info.put("intimacy_text", "亲密度" + (value + d.given(to, from)) + "℃");
            }
            return page(ok("guard_info", info), "users", list, r);
        });
        s.on("/api/guards/delete", r -> {
            int me = r.me(), id = r.i("user_id", -1);
            if (r.i("confirm", 0) == 0) return ok("confirm", 1, "error_reason", "移除后对方将不再显示在守护列表中，确定移除吗？");
            d.hiddenGuards.add(id + ">" + me);
            d.hiddenGuards.add(me + ">" + id);
            return ok("confirm", 0, "error_reason", "已移除");
        });
        s.on("/api/guards/anonymous", r -> {
            String pair = r.me() + ">" + r.i("user_id", -1);
            if (r.i("status", 0) == 1) {
                d.anonymousGuards.add(pair);
            } else {
                d.anonymousGuards.remove(pair);
            }
            return ok("error_reason", r.i("status", 0) == 1 ? "已设为匿名守护" : "已取消匿名守护");
        });
    }

    /** A user's last saved 交友权限 switch of this call type (/api/purview/setting); open until turned off. */
    static boolean purviewOpen(Db d, int uid, String type) {
        boolean open = true;
        for (JSONObject record : d.records) {
            Map<?, ?> p = (Map<?, ?>) record.get("params");
            if ("/api/purview/setting".equals(record.getString("kind")) && record.getIntValue("user_id") == uid && type.equals(p.get("type"))) open = !"0".equals(p.get("value"));
        }
        return open;
    }

    static JSONObject greet(Db d, int me, int id) {
        d.stored(id);
        if (!d.visible(id, me)) throw no("无法向对方打招呼");
        if (d.greets.add(me + ">" + id)) {
            JSONObject m = o("id", d.id(), "sender_id", me, "receiver_id", id, "type", "text",
                    "content", d.seed.getString("default_greet"), "status", 1, "created_at", System.currentTimeMillis(), "hidden_for", new JSONArray());
            d.messages.add(m);
            d.push(id, "message", o("message", m, "user", d.user(me, id)));
        }
        return ok("error_reason", "招呼已发送");
    }

    static JSONObject report(Db d, MqjyServer.Req r) {
        r.me();
        if (r.s("user_id").isEmpty() && r.s("family_id").isEmpty()) throw no("请选择举报对象");
        d.record("report", r);
        if (r.i("black", 0) == 1 && r.i("user_id", -1) > 0) d.blacks.add(r.uid + ">" + r.i("user_id", -1));
        return ok("error_reason", "举报已提交，我们会尽快处理");
    }

    static String store(MqjyServer s, byte[] file) {
        String id = UUID.randomUUID().toString().replace("-", "");
        s.db.files.put(id, file);
        return s.url() + "/files/" + id;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static void feeds(MqjyServer s, Db d) {
        Api list = r -> {
            int me = r.me();
            int user = r.i("user_id", -1);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : d.feeds) {
                int author = f.getIntValue("user_id");
                if ((user < 0 || author == user) && (author == me || d.visible(author, me))
                        && (!"follow".equals(r.s("type")) || d.follows.contains(me + ">" + author))) {
                    out.add(d.feedView(f, me));
                }
            }
            return page(ok("tabs", user < 0 ? d.seed.getJSONArray("feed_tabs") : null), "feeds", out, r);
        };
        s.on("/api/feeds", list);
        s.on("/api/feeds/user", r -> {
            r.need("user_id", "参数错误");
            return list.handle(r);
        });
        s.on("/api/feeds/detail", r -> d.feedView(d.feed(r.s("id")), r.me()));
        s.on("/api/feeds/create", r -> {
            int me = r.me();
            if (r.s("content").isEmpty() && r.s("images").isEmpty()) throw no("请输入动态内容");
            JSONObject f = o("id", "f" + d.id(), "user_id", me, "content", r.s("content"),
                    "file_urls", r.s("images").isEmpty() ? new ArrayList<>() : Arrays.asList(r.s("images").split(",")),
                    "city_name", d.stored(me).getString("city_name"), "show_at_text", "刚刚", "created_at", Db.now());
            d.feeds.add(0, f);
            return d.feedView(f, me).fluentPut("error_reason", "发布成功");
        });
        s.on("/api/feeds/delete", r -> {
            JSONObject f = d.feed(r.s("id"));
            if (f.getIntValue("user_id") != r.me()) throw no("只能删除自己的动态");
            d.feeds.remove(f);
            return ok("error_reason", "已删除");
        });
        s.on("/api/feeds/comment", r -> {
            int me = r.me();
            String feed = d.feed(r.s("feed_id")).getString("id");
            JSONObject comment = o("id", d.id(), "user_id", me, "nickname", d.stored(me).getString("nickname"),
                    "avatar_url", d.stored(me).getString("avatar_url"), "sex", d.stored(me).get("sex"),
                    "content", r.need("content", "请输入评论内容"), "created_at", Db.now(), "created_at_text", "刚刚",
                    "reply_id", r.s("reply_id"), "reply_user_id", r.s("ext"));
            d.comments.computeIfAbsent(feed, k -> new ArrayList<>()).add(comment);
            return ok().fluentPutAll(comment);
        });
        s.on("/api/feeds/comments", r -> {
            List<JSONObject> all = d.comments.getOrDefault(d.feed(r.s("feed_id")).getString("id"), new ArrayList<>());
            return page(ok("num", all.size()), "comments", all, r);
        });
        // 动态通知: others' likes and comments on the viewer's feeds, newest feed first.
        s.on("/api/feeds/notices", r -> {
            int me = r.me();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : d.feeds) {
                if (f.getIntValue("user_id") != me) continue;
                String feed = f.getString("id");
                List<JSONObject> comments = d.comments.getOrDefault(feed, new ArrayList<>());
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JSONObject c = comments.get(i);
                    if (c.getIntValue("user_id") == me) continue;
                    out.add(o("id", feed, "user", d.user(c.getIntValue("user_id"), me), "content", "评论了你的动态：" + c.getString("content"),
                            "show_at_text", c.getString("created_at_text")));
                }
                for (String like : d.likes) {
                    int liker = Integer.parseInt(like.substring(like.indexOf('>') + 1));
                    if (!like.startsWith("feed:" + feed + ">") || liker == me) continue;
                    out.add(o("id", feed, "user", d.user(liker, me), "content", "赞了你的动态", "show_at_text", ""));
                }
            }
            return page(ok(), "feeds", out, r);
        });
        s.on("/api/feeds/comment_delete", r -> {
            int me = r.me();
            for (Map.Entry<String, List<JSONObject>> e : d.comments.entrySet()) {
                for (JSONObject c : e.getValue()) {
                    if (!c.getString("id").equals(r.need("id", "参数错误"))) continue;
                    if (c.getIntValue("user_id") != me && d.feed(e.getKey()).getIntValue("user_id") != me) throw no("只能删除自己的评论");
                    e.getValue().remove(c);
                    return ok("error_reason", "已删除");
                }
            }
            throw no("评论不存在");
        });
        s.on("/api/feeds/likes", r -> {
            int me = r.me();
            String feed = d.feed(r.s("feed_id")).getString("id");
            List<JSONObject> out = new ArrayList<>();
            for (String like : d.likes) {
                if (!like.startsWith("feed:" + feed + ">")) continue;
                JSONObject u = d.user(Integer.parseInt(like.substring(like.indexOf('>') + 1)), me);
                out.add(o("id", u.get("id"), "user_id", u.get("id"), "nickname", u.get("nickname"),
                        "avatar_url", u.get("avatar_url"), "sex", u.get("sex")));
            }
            return page(ok(), "comments", out, r);
        });
        s.on("/api/albums", r -> {
            int me = r.me();
            int user = r.s("user_id").isEmpty() ? me : r.i("user_id", me);
            List<JSONObject> albums = d.albums.getOrDefault(user, new ArrayList<>());
            // the example photos are shown to someone opening their own empty album
            return ok("albums", albums, "max_album_num", 8, "guide_status", user == me && albums.isEmpty() ? 1 : 0);
        });
        s.on("/api/albums/create", r -> {
            List<JSONObject> mine = d.albums.computeIfAbsent(r.me(), k -> new ArrayList<>());
            String[] urls = r.need("urls", "请选择图片").split(",");
            if (mine.size() + urls.length > 8) throw no("相册最多8张");
            List<JSONObject> added = new ArrayList<>();
            for (String url : urls) added.add(o("id", String.valueOf(d.id()), "file_url", url, "preview_url", url, "image_url", url, "status", 1));
            mine.addAll(added);
            return ok("albums", added, "max_album_num", 8);
        });
        s.on("/api/albums/delete", r -> {
            if (!d.albums.getOrDefault(r.me(), new ArrayList<>()).removeIf(a -> a.getString("id").equals(r.s("id")))) throw no("照片不存在");
            return ok("error_reason", "已删除");
        });
        s.on("/api/albums/save", r -> {
            List<JSONObject> mine = d.albums.getOrDefault(r.me(), new ArrayList<>());
            List<String> order = Arrays.asList(r.s("ids").split(","));
            mine.sort(Comparator.comparing(a -> order.contains(a.getString("id")) ? order.indexOf(a.getString("id")) : order.size()));
            return ok("error_reason", "保存成功");
        });
    }

    interface Api extends MqjyServer.Api {
    }

    static void families(MqjyServer s, Db d) {
        Api list = r -> {
            int me = r.me();
            List<JSONObject> out = new ArrayList<>();
            for (Integer id : d.families.keySet()) {
                JSONObject f = d.family(id, me);
                if (f.getString("name").contains(r.s("keyword"))) out.add(f);
            }
            if ("rank".equals(r.s("sort"))) out.sort(Comparator.comparing(f -> -f.getIntValue("user_num")));
            return page(ok("tabs", d.seed.getJSONArray("family_tabs")), "families", out, r);
        };
        s.on("/api/families", list);
        s.on("/api/families/search", r -> {
            r.need("keyword", "请输入家族名称");
            return list.handle(r);
        });
        s.on("/api/families/mine", r -> {
            Integer mine = d.familyOf(r.me());
            List<Object> families = new ArrayList<>();
            if (mine != null) families.add(d.family(mine, r.uid).fluentPut("members", d.members(mine, r.uid)));
            return ok("tabs", d.seed.getJSONArray("family_tabs"), "families", families);
        });
        s.on("/api/families/current", r -> {
            Integer mine = d.familyOf(r.me());
            if (mine == null) throw no("你还没有加入家族");
            return d.family(mine, r.uid);
        });
        s.on("/api/families/detail", r -> {
            int id = r.i("id", r.i("code", -1));
            JSONObject f = d.family(id, r.me());
            List<JSONObject> members = d.members(id, r.uid);
            return page(f, "members", members, r);
        });
        s.on("/api/families/create_info", r -> ok("error_reason", d.familyOf(r.me()) == null ? "" : "你已经加入了家族"));
        s.on("/api/families/create", r -> {
            int me = r.me();
            String name = r.need("name", "请输入家族名称");
            if (d.familyOf(me) != null) throw no("你已经加入了家族");
            for (JSONObject f : d.families.values()) if (f.getString("name").equals(name)) throw no("家族名称已被使用");
            int id = d.id();
            d.families.put(id, o("id", id, "name", name, "avatar_url", r.s("avatar_url"), "descriptions", r.s("description"),
                    "notice", r.s("notice"), "level", 1));
            d.familyMembers.put(id, new LinkedHashMap<>(Map.of(me, 1)));
            return d.family(id, me).fluentPut("error_reason", "创建成功");
        });
        s.on("/api/families/update", r -> {
            int id = r.i("id", -1);
            d.manage(id, r.me());
            JSONObject f = d.storedFamily(id);
            for (String key : new String[]{"name", "avatar_url", "notice"}) if (!r.s(key).isEmpty()) f.put(key, r.s(key));
            if (!r.s("name").isEmpty()) d.pushFamily(id, "update_name", r.s("name"));
            if (!r.s("description").isEmpty() || !r.s("descriptions").isEmpty()) f.put("descriptions", r.s("description").isEmpty() ? r.s("descriptions") : r.s("description"));
            JSONObject out = d.family(id, r.uid);
            out.put("update_type", r.s("update_type"));
            out.put("error_reason", "修改成功");
            return out;
        });
        s.on("/api/families/dissolve", r -> {
            int id = r.i("id", -1);
            d.storedFamily(id);
            if (d.role(id, r.me()) != 1) throw no("只有族长可以解散家族");
            d.pushFamily(id, "disband", "家族已解散");
            d.families.remove(id);
            d.familyMembers.remove(id);
            return ok("error_reason", "家族已解散");
        });
        s.on("/api/families/apply", r -> {
            int id = r.i("id", -1), me = r.me();
            d.storedFamily(id);
            if (d.familyOf(me) != null) throw no(d.role(id, me) >= 0 ? "你已经是家族成员" : "你已经加入了其他家族");
            d.applies.computeIfAbsent(id, k -> new HashSet<>()).add(me);
            return d.family(id, me).fluentPut("error_reason", "申请已提交，请等待族长审核");
        });
        s.on("/api/families/applications", r -> {
            int id = r.i("id", -1);
            d.manage(id, r.me());
            List<JSONObject> rows = new ArrayList<>();
            for (Integer uid : d.applies.getOrDefault(id, new HashSet<>())) rows.add(d.applicant(id, uid, r.uid));
            for (Integer uid : d.audits.getOrDefault(id, new LinkedHashMap<>()).keySet()) rows.add(d.applicant(id, uid, r.uid));
            return page(d.family(id, r.uid), "members", rows, r);
        });
        s.on("/api/families/audit", r -> {
            int id = r.i("id", -1);
            d.manage(id, r.me());
            boolean accept = "1".equals(r.s("status")) || "agree".equals(r.s("status"));
            List<JSONObject> rows = new ArrayList<>();
            for (String uid : r.need("user_ids", "请选择申请人").split(",")) {
                int user = Integer.parseInt(uid.trim());
                if (!d.applies.getOrDefault(id, new HashSet<>()).remove(user)) continue;
                if (accept && d.familyOf(user) == null) d.familyMembers.get(id).put(user, 3);
                d.audits.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(user, accept ? 1 : 2);
                rows.add(d.applicant(id, user, r.uid));
            }
            return d.family(id, r.uid).fluentPut("members", rows).fluentPut("error_reason", accept ? "已同意" : "已忽略");
        });
        s.on("/api/families/sign_in", r -> {
            int id = r.i("id", -1), me = r.me();
            JSONObject f = d.storedFamily(id);
            if (d.role(id, me) < 0) throw no("你不是家族成员");
            if (today().equals(d.stored(me).getString("family_signed_on"))) throw no("今天已经签到过了");
            d.stored(me).put("family_signed_on", today());
            f.put("active_score", f.getIntValue("active_score") + 10);
            return d.family(id, me).fluentPut("error_reason", "签到成功，家族活跃+10");
        });
        s.on("/api/families/leave", r -> {
            int id = r.i("id", -1), me = r.me();
            d.storedFamily(id);
            if (d.role(id, me) < 0) throw no("你不是家族成员");
            if (d.role(id, me) == 1) throw no("族长不能退出家族，可以解散家族");
            d.exit(id, me, "退出家族");
            return ok("error_reason", "已退出家族");
        });
        s.on("/api/families/members", r -> {
            int id = r.i("id", -1);
            JSONObject f = d.family(id, r.me());
            if ("exit_notify".equals(r.s("type"))) return page(f, "members", d.exits.getOrDefault(id, new ArrayList<>()), r);
            List<JSONObject> members = d.members(id, r.uid);
            return page(f, "members", members, r);
        });
        s.on("/api/families/member_users", r -> {
            int id = r.i("id", -1);
            d.storedFamily(id);
            List<JSONObject> members = new ArrayList<>();
            for (Integer uid : d.familyMembers.get(id).keySet()) members.add(d.member(id, uid, r.me()));
            return page(ok(), "users", members, r);
        });
        s.on("/api/families/member", r -> {
            int id = r.i("id", -1);
            d.storedFamily(id);
            return d.member(id, r.i("user_id", -1), r.me());
        });
        s.on("/api/families/role", r -> {
            int id = r.i("id", d.familyOf(r.me()) == null ? -1 : d.familyOf(r.me()));
            int user = r.i("user_id", -1);
            if (d.role(id, r.uid) != 1) throw no("只有族长可以设置长老");
            if (d.role(id, user) < 0 || user == r.uid) throw no("不能设置该成员");
            d.familyMembers.get(id).put(user, r.i("role", 0) == 1 || r.i("role", 0) == 2 ? 2 : 3);
            return ok("error_reason", "设置成功");
        });
        s.on("/api/families/kick", r -> {
            int id = r.i("id", d.familyOf(r.me()) == null ? -1 : d.familyOf(r.me()));
            int user = r.i("user_id", -1);
            d.manage(id, r.uid);
            if (d.role(id, user) < 0 || d.role(id, user) <= d.role(id, r.uid)) throw no("不能移除该成员");
            d.pushFamily(id, "kick", "被移出家族");
            d.exit(id, user, "被移出家族");
            return ok("error_reason", "已移出家族");
        });
        s.on("/api/families/forbid", r -> {
            int id = r.i("id", -1), user = r.i("user_id", -1);
            d.manage(id, r.me());
            Set<Integer> set = d.forbidden.computeIfAbsent(id, k -> new HashSet<>());
            if (r.i("status", 0) == 1) {
                set.add(user);
            } else {
                set.remove(user);
            }
            return ok("error_reason", r.i("status", 0) == 1 ? "已禁言" : "已解除禁言");
        });
        Api ranking = r -> {
            int id = r.i("id", -1);
            d.storedFamily(id);
            List<JSONObject> members = new ArrayList<>();
            for (Integer uid : d.familyMembers.get(id).keySet()) {
                JSONObject m = d.member(id, uid, r.me());
                int value = 0;
                for (JSONObject g : d.gifts) {
                    boolean sent = r.path.endsWith("loves") ? g.getIntValue("receiver_id") == uid : g.getIntValue("sender_id") == uid;
                    value += sent && (g.getString("scene").startsWith("family") && g.getIntValue("scene_id") == id) ? g.getIntValue("price") * g.getIntValue("num") : 0;
                }
                m.put("rank_value", value);
                m.put("rank_value_text", String.valueOf(value));
                members.add(m);
            }
            members.sort(Comparator.comparing(m -> -m.getIntValue("rank_value")));
            return page(ok(), "users", members, r);
        };
        s.on("/api/families/ranking", ranking);
        s.on("/api/families/loves", ranking);
        s.on("/api/families/messages", r -> {
            int id = r.i("id", -1);
            d.storedFamily(id);
            return page(ok(), "chats", d.since("family" + id, r.i("last_id", 0)), r);
        });
        s.on("/api/families/send", r -> {
            int id = r.i("id", r.i("family_id", d.familyOf(r.me()) == null ? -1 : d.familyOf(r.me())));
            if (d.role(id, r.uid) < 0) throw no("你不是家族成员");
            if (d.forbidden.getOrDefault(id, new HashSet<>()).contains(r.uid)) throw no("你已被禁言");
            JSONObject m = d.say("family" + id, r.uid, r.s("type"), r.need("content", "消息不能为空"));
            m.put("at_ids", r.s("at_ids"));
            m.put("top", r.i("top", 0));
            return ok().fluentPutAll(m);
        });
        s.on("/api/families/recall", r -> {
            for (JSONObject m : d.rooms.getOrDefault("family" + r.i("id", -1), new ArrayList<>())) {
                if (!m.getString("id").equals(r.s("chat_id"))) continue;
                JSONObject sender = m.getJSONObject("sender");
                if (sender.getIntValue("id") != r.me()) throw no("只能撤回自己的消息");
                m.put("type", "recall");
                m.put("content", sender.getString("nickname") + "撤回了一条消息");
                return ok().fluentPutAll(m);
            }
            throw no("消息不存在");
        });
    }

    static void groups(MqjyServer s, Db d) {
        s.on("/api/groups", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Integer id : d.groups.keySet()) out.add(group(d, id, r.me()));
            return page(ok(), "groups", out, r);
        });
        s.on("/api/groups/enter", r -> {
            int id = r.i("id", -1);
            d.groupMembers.get(group(d, id, r.me()).getIntValue("id")).add(r.uid);
            return group(d, id, r.uid);
        });
        s.on("/api/groups/detail", r -> group(d, r.i("id", -1), r.me()));
        s.on("/api/groups/leave", r -> {
            d.groupMembers.getOrDefault(r.i("id", -1), new HashSet<>()).remove(r.me());
            return ok("error_reason", "已退出群聊");
        });
        s.on("/api/groups/members", r -> {
            int id = group(d, r.i("id", -1), r.me()).getIntValue("id");
            // the member tabs ask for sex "0" (女神) and "1" (男神); no sex lists everyone
            int sex = r.s("sex").isEmpty() ? -1 : r.i("sex", -1);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : d.users(d.groupMembers.get(id), r.uid)) {
                if (sex == -1 || u.getIntValue("sex") == sex) {
                    u.put("forbidden", d.muted.getOrDefault(id, new HashSet<>()).contains(u.getIntValue("id")));
                    // ranking: fortune counts the gifts sent in this group, charm the gifts received
                    int value = 0;
                    for (JSONObject g : groupGifts(d, id)) value += g.getIntValue(r.s("type").equals("charm") ? "receiver_id" : "sender_id") == u.getIntValue("id") ? g.getIntValue("price") * g.getIntValue("num") : 0;
                    u.put("rank_value", value);
                    u.put("rank_value_text", String.valueOf(value));
                    out.add(u);
                }
            }
            if (!r.s("type").isEmpty()) out.sort(Comparator.comparing(u -> -u.getIntValue("rank_value")));
            return page(ok(), "users", out, r);
        });
        s.on("/api/groups/loves", r -> {
            int id = group(d, r.i("id", -1), r.me()).getIntValue("id");
            Map<String, Integer> pairs = new LinkedHashMap<>();
            for (JSONObject g : groupGifts(d, id)) pairs.merge(g.getIntValue("sender_id") + ">" + g.getIntValue("receiver_id"), g.getIntValue("price") * g.getIntValue("num"), Integer::sum);
            List<JSONObject> loves = new ArrayList<>();
            pairs.forEach((pair, value) -> loves.add(o("user", d.user(Integer.parseInt(pair.split(">")[0]), r.uid),
                    "lover", d.user(Integer.parseInt(pair.split(">")[1]), r.uid), "value", value, "value_text", String.valueOf(value))));
            loves.sort(Comparator.comparing(l -> -l.getIntValue("value")));
            return page(ok(), "users", loves, r);
        });
        s.on("/api/groups/member", r -> d.user(r.i("user_id", -1), r.me())
                .fluentPut("forbidden", d.muted.getOrDefault(r.i("id", -1), new HashSet<>()).contains(r.i("user_id", -1))));
        s.on("/api/groups/messages", r -> {
            int id = group(d, r.i("id", -1), r.me()).getIntValue("id");
            return page(ok(), "chats", d.since("group" + id, r.i("last_id", 0)), r);
        });
        s.on("/api/groups/send", r -> {
            int id = group(d, r.i("id", r.i("group_id", -1)), r.me()).getIntValue("id");
            if (!d.groupMembers.get(id).contains(r.uid)) throw no("请先加入群聊");
            if (d.muted.getOrDefault(id, new HashSet<>()).contains(r.uid)) throw no("你已被禁言");
            return ok().fluentPutAll(d.say("group" + id, r.uid, r.s("type"), r.need("content", "消息不能为空")));
        });
        s.on("/api/groups/mute", r -> {
            int id = group(d, r.i("id", -1), r.me()).getIntValue("id");
            if (d.groups.get(id).getIntValue("owner_id") != r.uid) throw no("只有群主可以禁言");
            Set<Integer> set = d.muted.computeIfAbsent(id, k -> new HashSet<>());
            boolean mute = r.i("status", 0) == 1;
            if (mute) {
                set.add(r.i("user_id", -1));
            } else {
                set.remove(r.i("user_id", -1));
            }
            return ok("user_id", r.i("user_id", -1), "status", mute ? 1 : 0, "error_reason", mute ? "已禁言" : "已解除禁言");
        });
    }

    /** Gifts given inside this group chat (any group scene). */
    static List<JSONObject> groupGifts(Db d, int id) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : d.gifts) if (g.getString("scene").startsWith("group") && g.getIntValue("scene_id") == id) list.add(g);
        return list;
    }

    static JSONObject group(Db d, int id, int viewer) {
        JSONObject g = d.groups.get(id);
        if (g == null) throw no("群聊不存在");
        JSONObject v = ok().fluentPutAll(g);
        v.put("online_user_num_text", d.groupMembers.get(id).size() + "人");
        v.put("full", d.groupMembers.get(id).size() >= g.getIntValue("max_user_num"));
        v.put("is_join", d.groupMembers.get(id).contains(viewer));
        v.put("role", g.getIntValue("owner_id") == viewer ? 1 : d.groupMembers.get(id).contains(viewer) ? 3 : 4);
        v.put("abilities", d.groupMembers.get(id).contains(viewer) ? d.mention(viewer, "web") : o("mention", o("is_available", false)));
        return v;
    }

    static void chats(MqjyServer s, Db d) {
        s.on("/api/chats", r -> {
            int me = r.me(), other = r.i("user_id", -1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : d.messages) {
                int from = m.getIntValue("sender_id"), to = m.getIntValue("receiver_id");
                if ((from == me && to == other || from == other && to == me) && !m.getJSONArray("hidden_for").contains(me)) list.add(m);
            }
            JSONObject out = list.isEmpty() ? ok() : ok().fluentPutAll(list.get(list.size() - 1));
            out.put("messages", list);
            out.put("user", d.user(other, me));
            return out;
        });
        s.on("/api/chats/refresh", s.api("/api/chats"));
        s.on("/api/chats/send", r -> {
            int me = r.me();
            int to = r.i("receiver_id", r.i("user_id", -1));
            d.stored(to);
            if (d.blacks.contains(to + ">" + me)) throw no("对方已将你拉黑，消息无法发送");
            JSONObject m = o("id", d.id(), "sender_id", me, "receiver_id", to, "type", r.s("type").isEmpty() ? "text" : r.s("type"),
                    "content", r.need("content", "消息不能为空"), "status", 1, "created_at", System.currentTimeMillis(), "hidden_for", new JSONArray());
            d.messages.add(m);
            d.push(to, "message", o("message", m, "user", d.user(me, to)));
            return ok().fluentPutAll(m).fluentPut("sender", d.user(me, me));
        });
        s.on("/api/chats/delete", r -> {
            int me = r.me(), other = r.i("user_id", -1);
            for (JSONObject m : d.messages) if (m.getIntValue("sender_id") == other || m.getIntValue("receiver_id") == other) m.getJSONArray("hidden_for").add(me);
            return ok("error_reason", "已删除");
        });
        s.on("/api/chats/read", r -> {
            int me = r.me(), other = r.i("user_id", -1);
            for (JSONObject m : d.messages) if (m.getIntValue("sender_id") == other && m.getIntValue("receiver_id") == me) m.put("status", 2);
            return ok();
        });
        s.on("/api/chats/top", r -> {
            d.stored(r.me()).put("top_" + r.s("user_id"), r.i("top", 1) == 1);
            return ok("error_reason", r.i("top", 1) == 1 ? "置顶成功" : "已取消置顶");
        });
        s.on("/api/chats/menus", r -> ok("menus", d.seed.getJSONArray("chat_menus")));
        // the push channel, a long poll: what the user's channel took (seq <= after) is dropped, the
        // rest is handed over, waiting up to "wait" seconds for something to come
        s.on("/api/push/poll", r -> {
            List<JSONObject> queue = d.pushes.computeIfAbsent(r.me(), k -> new ArrayList<>());
            long after = Long.parseLong(r.s("after").isEmpty() ? "0" : r.s("after"));
            queue.removeIf(p -> p.getLongValue("seq") <= after);
            long end = System.currentTimeMillis() + r.i("wait", 0) * 1000L;
            while (queue.isEmpty() && s.running() && d.sessions.containsKey(r.sid) && end > System.currentTimeMillis()) {
                s.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return ok("pushes", new ArrayList<>(queue));
        });
        s.on("/api/topics", r -> {
            List<Object> topics = new ArrayList<>();
            // a one-to-one chat opens the topics with its partner's id as the category: every topic
            String root = d.users.containsKey(r.i("category", 0)) ? "" : r.s("category");
            for (Object t : d.seed.getJSONArray("topics")) {
                String category = ((JSONObject) t).getString("category");
                if (r.s("sub_category").isEmpty() ? category.startsWith(root) : category.equals(r.s("sub_category"))) topics.add(t);
            }
            return ok("tab", d.seed.getJSONArray("topic_tabs"), "topics", topics);
        });
        // calls: the other side must be online (logged in) to be called
        s.on("/api/dialogs/create", r -> {
            int me = r.me(), to = r.i("user_id", -1);
            d.stored(to);
            if (d.blacks.contains(to + ">" + me)) throw no("对方已将你拉黑");
            if (!d.sessions.containsValue(to)) throw no("对方不在线，请稍后再试");
            int id = d.id();
            d.dialogs.put(id, o("id", String.valueOf(id), "sender_id", me, "receiver_id", to, "type", r.s("type"), "call_from", r.s("from"), "status", "calling"));
            d.push(to, "dialog", dialogView(d, d.dialogs.get(id), to));
            return ok("id", String.valueOf(id));
        });
        s.on("/api/dialogs/detail", r -> {
            JSONObject dialog = d.dialogs.get(r.i("id", -1));
            if (dialog == null) throw no("通话不存在");
            return ok().fluentPutAll(dialogView(d, dialog, r.uid));
        });
        // the call window saves its call: one without id is the caller's call just created, an
        // accept from the receiver connects it
        s.on("/api/dialogs/save", r -> {
            int me = r.me();
            JSONObject dialog = d.dialogs.get(r.i("id", -1));
            if (dialog == null) {
                JSONObject receiver = r.s("receiver").isEmpty() ? new JSONObject() : JSON.parseObject(r.s("receiver"));
                for (JSONObject c : d.dialogs.values()) {
                    if (c.getIntValue("sender_id") == me && c.getIntValue("receiver_id") == receiver.getIntValue("id")
                            && "calling".equals(c.getString("status")) && (dialog == null || c.getIntValue("id") > dialog.getIntValue("id"))) dialog = c;
                }
            }
            if (dialog == null || (dialog.getIntValue("sender_id") != me && dialog.getIntValue("receiver_id") != me)) throw no("通话不存在");
            if ("accept".equals(r.s("action"))) {
                if (dialog.getIntValue("receiver_id") != me || !"calling".equals(dialog.getString("status"))) throw no("通话已结束");
                dialog.put("status", "accept");
                dialog.put("accepted_at", System.currentTimeMillis());
                d.push(dialog.getIntValue("sender_id"), "dialog", dialogView(d, dialog, dialog.getIntValue("sender_id")));
            }
            return ok().fluentPutAll(dialogView(d, dialog, me));
        });
        s.on("/api/dialogs/close", r -> {
            int me = r.me();
            JSONObject dialog = d.dialogs.get(r.i("id", -1));
            if (dialog != null && !"closed".equals(dialog.getString("status"))) {
                if (dialog.containsKey("accepted_at")) dialog.put("duration", (System.currentTimeMillis() - dialog.getLongValue("accepted_at")) / 1000);
                dialog.put("status", "closed");
                dialog.put("reason", r.s("reason"));
                // the other side hears how it ended: cancelled, rejected, timed out or closed
                int other = dialog.getIntValue("sender_id") == me ? dialog.getIntValue("receiver_id") : dialog.getIntValue("sender_id");
                String action = List.of("cancel", "reject", "timeout").contains(r.s("reason")) ? r.s("reason") : "close";
                d.push(other, "dialog", dialogView(d, dialog, other).fluentPut("action", action).fluentPut("body",
                        "cancel".equals(action) ? "对方已取消" : "reject".equals(action) ? "对方已拒绝" : "通话已结束"));
            }
            return ok("id", r.s("id"), "reason", r.s("reason"));
        });
        s.on("/api/dialogs/comment_options", r -> {
            JSONObject dialog = d.dialogs.get(r.i("id", -1));
            Integer other = dialog == null ? null : dialog.getIntValue("sender_id") == r.me() ? dialog.getInteger("receiver_id") : dialog.getInteger("sender_id");
            return ok("comment_options", d.seed.getJSONArray("comment_options"), "duration", dialog == null ? 0 : dialog.getIntValue("duration"), "amount_diamond", 0,
                    "user", other == null ? null : d.user(other, r.uid));
        });
        s.on("/api/dialogs/comment", r -> {
            int me = r.me();
            JSONObject dialog = d.dialogs.get(r.i("id", -1));
            if (dialog == null || (dialog.getIntValue("sender_id") != me && dialog.getIntValue("receiver_id") != me)) throw no("通话不存在");
            if (r.i("level", 0) <= 0) throw no("请选择评分");
            dialog.put("comment", o("user_id", me, "level", r.i("level", 0), "content", r.s("content"), "option_ids", r.s("option_ids")));
            return ok("error_reason", "已提交");
        });
        for (String path : new String[]{"/api/dialogs/dismiss", "/api/dialogs/choice",
                "/api/dialogs/result", "/api/dialogs/action", "/api/speed_datings/choice"}) {
            s.on(path, r -> {
                r.me();
                d.record(path, r);
                return ok("error_reason", "已提交");
            });
        }
        s.on("/api/speed_datings/match", r -> {
            int me = r.me();
            d.datingQueue.remove((Integer) me);
            d.datingMatches.remove(me);
            for (Integer other : d.datingQueue) {
                if (d.visible(other, me)) {
                    d.datingQueue.remove(other);
                    d.datingMatches.put(me, other);
                    d.datingMatches.put(other, me);
                    return matched(d, me, other);
                }
            }
            d.datingQueue.add(me);
            return ok("title", "正在为你匹配", "sub_title", "匹配中，请稍候", "backend_wait", 1, "users", new ArrayList<>());
        });
        s.on("/api/speed_datings/switch", r -> {
            d.datingQueue.remove((Integer) r.me());
            d.datingMatches.remove(r.uid);
            return ok("title", "已退出匹配", "backend_wait", 0);
        });
        s.on("/api/speed_datings/detail", r -> d.datingMatches.containsKey(r.me()) ? matched(d, r.uid, d.datingMatches.get(r.uid))
                : ok("title", "速配", "backend_wait", d.datingQueue.contains(r.uid) ? 1 : 0, "users", new ArrayList<>()));
        s.on("/api/throw_balls", r -> {
            JSONObject me = d.stored(r.me());
            return ok("dialog_id", me.getString("throw_ball"), "describe", me.containsKey("throw_ball") ? "你的绣球正在等待有缘人" : "抛个绣球，遇见有缘人");
        });
        s.on("/api/throw_balls/switch", r -> {
            JSONObject me = d.stored(r.me());
            if ("close".equals(r.s("action"))) {
                me.remove("throw_ball");
                d.push(r.uid, "interaction", o("action", "close_throw_ball"));
            } else {
                me.put("throw_ball", String.valueOf(d.id()));
            }
            return ok();
        });
    }

    /** A speed dating match as either side reads it: both users, and the partner named in the scrolling line. */
    static JSONObject matched(Db d, int me, int other) {
        return ok("title", "匹配成功", "users", d.users(List.of(me, other), me), "backend_wait", 0,
                "contents", List.of(d.stored(other).getString("nickname") + " 和你匹配成功"));
    }

    /** A stored call as the app reads it: its state as the action, both users in full. */
    static JSONObject dialogView(Db d, JSONObject dialog, Integer viewer) {
        String status = dialog.getString("status");
        return o("id", dialog.getString("id"), "type", dialog.getString("type"), "call_from", dialog.getString("call_from"),
                "fr", "single", "action", "calling".equals(status) ? "call" : "closed".equals(status) ? "close" : status,
                "sender", d.user(dialog.getIntValue("sender_id"), viewer), "receiver", d.user(dialog.getIntValue("receiver_id"), viewer));
    }

    static void gifts(MqjyServer s, Db d) {
        s.on("/api/gifts", r -> ok("gifts", d.seed.getJSONArray("gifts"), "diamond", d.stored(r.me()).getIntValue("diamond")));
        s.on("/api/gifts/numbers", r -> ok("numbers", d.seed.getJSONArray("gift_numbers")));
        Api send = r -> {
            int me = r.me(), num = Math.max(1, r.i("num", 1));
            JSONObject gift = d.gift(r.i("gift_id", -1));
            List<Integer> receivers = new ArrayList<>();
            if (r.i("user_id", -1) == 0 && r.s("scene").startsWith("group")) {
                // user 0: every other member of the group, of the sex given
                for (JSONObject u : d.users(d.groupMembers.getOrDefault(r.i("scene_id", -1), new HashSet<>()), me)) {
                    if (u.getIntValue("id") != me && (r.s("sex").isEmpty() || u.getString("sex").equals(r.s("sex")))) receivers.add(u.getIntValue("id"));
                }
                if (receivers.isEmpty()) throw no("请选择送礼物对象");
            } else {
                receivers.add(d.stored(r.i("user_id", -1)).getIntValue("id"));
            }
            d.pay(me, gift.getIntValue("price") * num * receivers.size());
            JSONObject record = null;
            for (int to : receivers) {
                record = o("id", d.id(), "gift_id", gift.getIntValue("id"), "name", gift.getString("name"),
                        "image_url", gift.getString("image_url"), "num", num, "price", gift.getIntValue("price"), "sender_id", me,
                        "receiver_id", to, "receiver_nickname", d.stored(to).getString("nickname"),
                        "receiver_avatar_url", d.stored(to).getString("avatar_url"), "scene", r.s("scene"), "scene_id", r.i("scene_id", 0),
                        "created_at", Db.now());
                d.gifts.add(record);
            }
            return ok().fluentPutAll(record).fluentPut("error_reason", "赠送成功");
        };
        s.on("/api/gifts/send", send);
        s.on("/api/gifts/buy", send);
        s.on("/api/gifts/history", r -> {
            int user = r.s("user_id").isEmpty() ? r.me() : r.i("user_id", -1);
            r.me();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : d.gifts) if (g.getIntValue("receiver_id") == user) list.add(g);
            return ok("gifts", list);
        });
        s.on("/api/gifts/receivers", r -> {
            int me = r.me(), id = r.i("scene_id", -1);
            Iterable<Integer> ids = "group".equals(r.s("scene")) ? d.groupMembers.getOrDefault(id, new HashSet<>())
                    : d.familyMembers.getOrDefault(id, new LinkedHashMap<>()).keySet();
            List<Integer> others = new ArrayList<>();
            ids.forEach(uid -> {
                if (uid != me) others.add(uid);
            });
            return page(ok(), "users", d.users(others, me), r);
        });
        s.on("/api/televisions", r -> {
            r.me();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : d.gifts) {
                if (g.getIntValue("id") > r.i("last_id", 0)) {
                    list.add(o("id", g.getIntValue("id"), "user_id", g.getIntValue("sender_id"),
                            "content", d.stored(g.getIntValue("sender_id")).getString("nickname") + " 送给 "
                                    + g.getString("receiver_nickname") + " " + g.getString("name") + "x" + g.getIntValue("num")));
                }
            }
            // update_time: seconds until the app asks for newer items
            return ok("televisions", list, "update_time", 10);
        });
        s.on("/api/red_packets/send_info", r -> ok("scene", r.s("scene"), "min_amount", 10, "max_amount", 10000, "min_number", 1,
                "max_number", 100, "diamond_amount", d.stored(r.me()).getIntValue("diamond"), "unit_text", "钻石", "default_title", "恭喜发财，大吉大利"));
        s.on("/api/red_packets/create", r -> {
            int me = r.me(), count = r.i("count", 0), amount = r.i("amount", 0);
            if (count < 1 || count > 100) throw no("红包个数为1到100个");
            if (amount < count * 10) throw no("每个红包至少10钻石");
            d.pay(me, amount);
            int id = d.id();
            JSONObject packet = o("id", id, "scene", r.s("scene"), "scene_id", r.s("scene_id"), "amount", amount, "count", count,
                    "left", amount, "left_count", count, "title", r.s("word").isEmpty() ? "恭喜发财，大吉大利" : r.s("word"),
                    "sender_id", me, "grabbed", new JSONArray(), "status", 0);
            d.redPackets.put(id, packet);
            return ok().fluentPutAll(packet).fluentPut("error_reason", "红包已发出");
        });
        s.on("/api/red_packets/grab", r -> {
            int me = r.me();
            JSONObject p = packet(d, r.i("id", -1));
            if (p.getJSONArray("grabbed").contains(me)) throw no("你已经领过这个红包了");
            if (p.getIntValue("left_count") == 0) return ok().fluentPutAll(p).fluentPut("status", 2).fluentPut("status_text", "红包已抢完").fluentPut("amount", 0);
            int left = p.getIntValue("left"), n = p.getIntValue("left_count");
            int got = n == 1 ? left : 1 + s.random(Math.max(1, left * 2 / n - 1));
            p.put("left", left - got);
            p.put("left_count", n - 1);
            p.getJSONArray("grabbed").add(me);
            JSONObject user = d.stored(me);
            user.put("diamond", user.getIntValue("diamond") + got);
            return ok().fluentPutAll(p).fluentPut("amount", got).fluentPut("diamond_amount", got).fluentPut("status", 1)
                    .fluentPut("status_text", "领取成功");
        });
        s.on("/api/red_packets/detail", r -> ok().fluentPutAll(packet(d, r.i("id", -1))));
        s.on("/api/red_packets/close", r -> {
            packet(d, r.i("id", -1));
            return ok();
        });
        s.on("/api/payments", r -> ok("products", d.seed.getJSONArray("products"), "diamond", d.stored(r.me()).getIntValue("diamond")));
        s.on("/api/payments/create", r -> {
            r.me();
            JSONObject order = o("order_no", "O" + d.id(), "product_id", r.s("product_id"), "pay_way", r.s("pay_way"), "status", "unpaid");
            d.records.add(order);
            return ok("url", s.url() + "/m/orders/" + order.getString("order_no"), "order_no", order.getString("order_no"));
        });
        s.on("/api/orders/check", r -> {
            r.me();
            throw no("订单未支付");
        });
    }

    static JSONObject packet(Db d, int id) {
        JSONObject p = d.redPackets.get(id);
        if (p == null) throw no("红包不存在");
        return p;
    }

    static void app(MqjyServer s, Db d) {
        s.on("/api/app/client_config", r -> ok().fluentPutAll(d.seed.getJSONObject("client_config")));
        s.on("/api/app/product_channels", r -> ok().fluentPutAll(d.seed.getJSONObject("product_channels")));
        s.on("/api/app/protocol_urls", r -> ok("protocol_urls", d.seed.getJSONArray("protocol_urls")));
        s.on("/api/app/menus", r -> ok("app_menus", d.seed.getJSONObject("menus").getJSONArray(r.s("type"))));
        s.on("/api/banners", r -> ok("banners", d.seed.getJSONObject("banners").getJSONArray(r.s("type"))));
        s.on("/api/love_stories", r -> ok().fluentPutAll(d.seed.getJSONObject("love_stories")));
        s.on("/api/purview/guide", r -> ok().fluentPutAll(d.seed.getJSONObject("purview_guide")));
        s.on("/api/app/check_update", r -> {
            // the newest version's name and file when it is newer than the version the app sends
            JSONObject latest = d.seed.getJSONObject("latest_version");
            String[] have = r.s("version").split("\\."), next = latest.getString("version_name").split("\\.");
            java.util.function.ToIntFunction<String> num = v -> v.replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(v.replaceAll("\\D", ""));
            int diff = 0;
            for (int i = 0; diff == 0 && i < Math.max(have.length, next.length); i++) {
                diff = Integer.compare(i < next.length ? num.applyAsInt(next[i]) : 0, i < have.length ? num.applyAsInt(have[i]) : 0);
            }
            return diff > 0 ? ok().fluentPutAll(latest) : ok("error_reason", "已是最新版本");
        });
        s.on("/api/app/plugin_update", r -> ok("error_reason", ""));
        s.on("/api/invite/share", r -> ok().fluentPutAll(d.seed.getJSONObject("share")).fluentPut("invitation_code", "M" + r.me()));
    }
}
