/*
 * Holds one user's profile as a flat set of fields: identity, appearance, status codes, social
 * counts, privacy and relation flags, menus, tag groups and nested info objects. Most members are
 * plain accessors that store and return the given value or reference. A handful of derived checks
 * each read a single field (sex, role, status, real_person_status, remark or cover_url) and return
 * a boolean or a display name. getExtInfo builds an ExtInfo from the noble fields on first use and
 * then caches it, so later changes to those fields do not reach it.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.dao.bean.ExtInfo;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 用户资料。sex: 1 男 2 女；real_person_status: 1 已认证 0 审核中 -1/2 未通过；
 * role（家族内）: 1 族长 2 长老 3 成员 4 游客。
 */
public class User extends BaseProtocol {
    /**
     * Exposed both as an int through getId and as text through getStrId, which formats it with
     * String.valueOf.
     */
    private int id;
    /**
     * getShowName returns this only when remark is empty; otherwise remark wins.
     */
    private String nickname;
    private String avatar_url;
    /**
     * isMan and isWomen test this for 1 and 2. The default 0, or any other value, makes both
     * false.
     */
    private int sex;
    /**
     * Display text kept apart from sex; changing one never updates the other.
     */
    private String sex_text;
    /**
     * Age is kept as a String, not a number, alongside a separate age_text; neither is parsed
     * here.
     */
    private String age;
    private String age_text;
    /**
     * A non-empty remark replaces nickname in getShowName.
     */
    private String remark;
    /**
     * isSealAccount tests only for -1; the default 0 and every other value read as not sealed.
     */
    private int status;
    /**
     * Each *_text field, like this one, is a separate string that no setter here derives from its
     * numeric partner.
     */
    private String status_text;
    /**
     * Drives isPatriarch, isElder and isManager; the default 0 matches none of them.
     */
    private int role;
    private String role_text;
    /**
     * mobile and is_bind_mobile are independent; a non-empty mobile does not set the flag.
     */
    private String mobile;
    private String weixin_nickname;
    private String invitation_code;
    private String description;
    private String monologue;
    /**
     * city_name, location_text and the home province and city are four independent strings; none
     * is composed from the others here.
     */
    private String city_name;
    private String location_text;
    private String home_province_name;
    private String home_city_name;
    /**
     * Height and weight are kept only as display text, never as numbers.
     */
    private String height_text;
    private String weight_text;
    private String occupation;
    private String income;
    private String education;
    private String marriage;
    private String physique;
    private String attractive_part;
    private String appointment;
    private String cohabitation;
    private String living;
    private String house;
    private String car;
    /**
     * Kept as a String, so leading zeros or letters survive unchanged.
     */
    private String super_number;
    /**
     * click_url and redirect_url are two separate link fields; nothing here chooses between them.
     */
    private String click_url;
    private String redirect_url;
    private String nickname_color;
    /**
     * noble_icon_url, chat_noble_icon_url and noble_level are the three fields copied into the
     * ExtInfo that getExtInfo builds. The frame, client, full and sub noble fields are not copied.
     */
    private String noble_icon_url;
    private String noble_frame_url;
    private String noble_client_url;
    private String chat_noble_icon_url;
    private String full_noble_icon_url;
    private String sub_noble_icon_url;
    /**
     * Independent of the boolean noble; nothing here derives one from the other.
     */
    private int noble_level;
    /**
     * isNoble reads only this flag, not noble_level or any noble URL.
     */
    private boolean noble;
    private String nameplate_url;
    /**
     * The sub_ title fields are separate strings, and no default is filled in when they are null.
     */
    private String sub_nickname;
    private String sub_avatar_title;
    private String sub_audio_title;
    private String sub_base_profile_title;
    private String sub_album_title;
    private String anti_fraud_tip;
    private String chat_placeholder;
    /**
     * isVideoCover decides between video and image from this URL's suffix alone.
     */
    private String cover_url;
    /**
     * An int code kept separate from cover_url; isVideoCover ignores it.
     */
    private int cover_status;
    private String cover_status_text;
    private String cover_tips;
    private String audio_url;
    /**
     * audio_url, audio_duration and audio_status are stored separately; nothing here checks that a
     * duration accompanies a URL.
     */
    private int audio_duration;
    private int audio_status;
    private String audio_status_text;
    /**
     * is_like_audio and audio_like_num are not linked; setting the flag does not adjust the count.
     */
    private int audio_like_num;
    private boolean is_like_audio;
    private int auth_status;
    private String auth_status_text;
    /**
     * Read by isRealAuthPerson (1) and isRealAuthPersoning (0). Since 0 is also the int default, a
     * user whose status was never set reads as under review.
     */
    private int real_person_status;
    private String real_person_status_text;
    /**
     * A nested reference that may be null; nothing here ties it to real_person_status.
     */
    private RealPersonInfo real_person_info;
    private int anonymous_status;
    private int guard_status;
    /**
     * Each of the three hidden flags has two getters, isHiddenX and isHidden_x, that return the
     * same field.
     */
    private boolean hidden_my_guard;
    private boolean hidden_fraction;
    private boolean hidden_gift;
    private int id_card_status;
    private String id_card_status_text;
    private int medal_num;
    private int video_goddess_status;
    private int online_status;
    private String online_status_text;
    /**
     * The follower, following, friend and praise counts are Strings, unlike new_follow_me_num,
     * which is an int. Callers cannot do arithmetic on them without parsing.
     */
    private String follow_me_num;
    private int new_follow_me_num;
    private String my_follow_num;
    private String friend_num;
    private String praise_num;
    private String day_score;
    /**
     * rank_value is a String too, paired with a separate rank_value_text.
     */
    private String rank_value;
    private String rank_value_text;
    private int free_chat_num;
    /**
     * These two ints are stored without unit or range checks.
     */
    private int call_guide_time;
    private int call_guide_delay_time;
    private String guide_complete_data_text;
    /**
     * Typed as Object, so this holds whatever value was assigned, and callers must check its
     * runtime type before use. The same applies to newbie_task_guide.
     */
    private Object guide_complete_profile_info;
    private Object newbie_task_guide;
    /**
     * Prices are plain ints with no currency or sign handling here.
     */
    private int video_price;
    private int audio_price;
    private boolean king;
    /**
     * The visit fields are display strings; no count or time is parsed from them here.
     */
    private String visit_at_text;
    private String visit_num_text;
    private String visit_tag;
    private boolean following;
    private boolean friends;
    private boolean blacking;
    private boolean forbidden;
    private boolean select;
    /**
     * guide_follow and guide_ring are independent flags, as are is_greet and is_ringed; no setter
     * here changes one from another.
     */
    private boolean guide_follow;
    private boolean guide_ring;
    private boolean hidden_dialog_icon;
    private boolean is_bind_mobile;
    private boolean is_bind_weixin;
    private boolean is_blur;
    private boolean is_greet;
    private boolean is_ringed;
    private boolean is_visitor;
    /**
     * List fields start as null and stay null unless a setter assigns them, so callers should
     * expect null as well as empty lists.
     */
    private List<Album> albums;
    private List<Gift> user_gifts;
    /**
     * The three AppMenu lists and the two Menu lists are independent, and nothing here keeps them
     * disjoint.
     */
    private List<AppMenu> menus;
    private List<AppMenu> top_menus;
    private List<AppMenu> other_menus;
    private List<Menu> setting_menus;
    private List<Menu> account_security_menus;
    /**
     * Seven UserTag fields hold separate interest groups; each is an independent reference that
     * may be null.
     */
    private UserTag personal_tags;
    private UserTag sports;
    private UserTag musics;
    private UserTag movies;
    private UserTag books;
    private UserTag foots;
    private UserTag tours;
    /**
     * Both fields are TagInfo, so isSvga on either reports whether its tag_type equals svga.
     */
    private TagInfo tag;
    private TagInfo id_tag;
    /**
     * The Level fields are references that may each be null. Their getters return them without
     * creating defaults, unlike getExtInfo.
     */
    private Level charm_level_info;
    private Level fortune_level_info;
    private Level live_level_info;
    /**
     * liveInfo is camelCase and separate from live_level_info; both are Level but are set and read
     * through different accessors.
     */
    private Level liveInfo;
    private AssetInfo diamond_info;
    private AssetInfo gold_info;
    /**
     * role is stored on User itself, not on family, so changing family leaves isManager and the
     * other role checks unchanged.
     */
    private Family family;
    /**
     * These nested objects are likewise returned as stored, null included.
     */
    private GuardInfo guard_info;
    private IntimacyInfo intimacy_info;
    private Mount mount_info;
    private InfoCard business_card_info;
    private ChatAssistantMenu chat_assistant_menu;
    private ChatRewardGuide chat_reward_guide;
    private TaskGuide task_guide;
    private UserDynamic newest_feed;
    /**
     * Starts null and is filled either by setExtInfo or lazily on the first getExtInfo call.
     */
    private ExtInfo extInfo;

    /** 钻石、金币等资产的展示信息 */
    public static class AssetInfo {
        /**
         * title, description, amount and recharge_url describe one balance; User uses this type
         * for both diamond_info and gold_info.
         */
        private String title;
        private String description;
        /**
         * A plain int; no range or sign check is applied when it is set.
         */
        private int amount;
        /**
         * Stored as given; AssetInfo does not validate or build the URL.
         */
        private String recharge_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getAmount() {
            return amount;
        }

        /**
         * Overwrites the stored amount, with no addition or clamping.
         */
        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getRecharge_url() {
            return recharge_url;
        }

        public void setRecharge_url(String recharge_url) {
            this.recharge_url = recharge_url;
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. So remark "" with nickname "nick" gives
     * "nick", and remark "note" gives "note". If both fields are null, the result is null.
     */
    public String getShowName() {
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    /**
     * id 1024 becomes "1024"; an unset id gives "0", never null.
     */
    public String getStrId() {
        return String.valueOf(id);
    }

    /**
     * Only 1 counts; the unset default 0 is neither man nor woman.
     */
    public boolean isMan() {
        return sex == 1;
    }

    /**
     * Only 2 counts, so isMan and isWomen are never both true.
     */
    public boolean isWomen() {
        return sex == 2;
    }

    /**
     * True only for 1; 0, -1 and 2 all return false.
     */
    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    /**
     * Together with isRealAuthPerson this splits 1 from 0; negative values and 2 make both false.
     */
    public boolean isRealAuthPersoning() {
        return real_person_status == 0;
    }

    /** 封号 */
    public boolean isSealAccount() {
        // Only -1 qualifies; other negative codes return false.
        return status == -1;
    }

    /**
     * Lowercases before matching, so "clip.MP4" counts as a video. "clip.mp4?x=1" does not,
     * because the check is a plain suffix test. A null URL returns false without calling
     * toLowerCase.
     */
    public boolean isVideoCover() {
        return cover_url != null && cover_url.toLowerCase().endsWith(".mp4");
    }

    /**
     * Reads the same field as isHidden_my_guard. By bean naming it also exposes a property
     * hiddenMyGuard next to hidden_my_guard.
     */
    public boolean isHiddenMyGuard() {
        return hidden_my_guard;
    }

    /**
     * Reads the same field as isHidden_fraction; two getters give two bean property names.
     */
    public boolean isHiddenFraction() {
        return hidden_fraction;
    }

    /**
     * Reads the same field as isHidden_gift, under a second property name.
     */
    public boolean isHiddenGift() {
        return hidden_gift;
    }

    /**
     * Only role 1; role 2 is caught by isElder instead.
     */
    public boolean isPatriarch() {
        return role == 1;
    }

    public boolean isElder() {
        return role == 2;
    }

    /**
     * Equivalent to isPatriarch() || isElder(); role 3, role 4 and an unset 0 return false.
     */
    public boolean isManager() {
        return role == 1 || role == 2;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing id also changes what getStrId returns, because that string is built on each call.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The nickname is only visible through getShowName while remark is empty.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Values other than 1 and 2 make both isMan and isWomen false; sex_text is left unchanged.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSex_text() {
        return sex_text;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge_text() {
        return age_text;
    }

    public void setAge_text(String age_text) {
        this.age_text = age_text;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Setting remark to null or "" makes getShowName fall back to nickname.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Setting -1 makes isSealAccount true; status_text is not updated to match.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public int getRole() {
        return role;
    }

    /**
     * Changes the result of isPatriarch, isElder and isManager; role_text stays as it was.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public String getRole_text() {
        return role_text;
    }

    public void setRole_text(String role_text) {
        this.role_text = role_text;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWeixin_nickname() {
        return weixin_nickname;
    }

    public void setWeixin_nickname(String weixin_nickname) {
        this.weixin_nickname = weixin_nickname;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public String getHome_province_name() {
        return home_province_name;
    }

    public void setHome_province_name(String home_province_name) {
        this.home_province_name = home_province_name;
    }

    public String getHome_city_name() {
        return home_city_name;
    }

    public void setHome_city_name(String home_city_name) {
        this.home_city_name = home_city_name;
    }

    public String getHeight_text() {
        return height_text;
    }

    public void setHeight_text(String height_text) {
        this.height_text = height_text;
    }

    public String getWeight_text() {
        return weight_text;
    }

    public void setWeight_text(String weight_text) {
        this.weight_text = weight_text;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getPhysique() {
        return physique;
    }

    public void setPhysique(String physique) {
        this.physique = physique;
    }

    public String getAttractive_part() {
        return attractive_part;
    }

    public void setAttractive_part(String attractive_part) {
        this.attractive_part = attractive_part;
    }

    public String getAppointment() {
        return appointment;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public String getCohabitation() {
        return cohabitation;
    }

    public void setCohabitation(String cohabitation) {
        this.cohabitation = cohabitation;
    }

    public String getLiving() {
        return living;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getSuper_number() {
        return super_number;
    }

    public void setSuper_number(String super_number) {
        this.super_number = super_number;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getNickname_color() {
        return nickname_color;
    }

    public void setNickname_color(String nickname_color) {
        this.nickname_color = nickname_color;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    /**
     * If getExtInfo has already run, this new value does not reach the cached ExtInfo. Only
     * setExtInfo(null) followed by getExtInfo rebuilds it.
     */
    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getNoble_client_url() {
        return noble_client_url;
    }

    public void setNoble_client_url(String noble_client_url) {
        this.noble_client_url = noble_client_url;
    }

    public String getChat_noble_icon_url() {
        return chat_noble_icon_url;
    }

    /**
     * This is the third field copied by getExtInfo, and it is subject to the same caching.
     */
    public void setChat_noble_icon_url(String chat_noble_icon_url) {
        this.chat_noble_icon_url = chat_noble_icon_url;
    }

    public String getFull_noble_icon_url() {
        return full_noble_icon_url;
    }

    public void setFull_noble_icon_url(String full_noble_icon_url) {
        this.full_noble_icon_url = full_noble_icon_url;
    }

    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public void setSub_noble_icon_url(String sub_noble_icon_url) {
        this.sub_noble_icon_url = sub_noble_icon_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    /**
     * Same caching rule as setNoble_icon_url: a later getExtInfo keeps the level captured on its
     * first call.
     */
    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public boolean isNoble() {
        return noble;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getSub_nickname() {
        return sub_nickname;
    }

    public void setSub_nickname(String sub_nickname) {
        this.sub_nickname = sub_nickname;
    }

    public String getSub_avatar_title() {
        return sub_avatar_title;
    }

    public void setSub_avatar_title(String sub_avatar_title) {
        this.sub_avatar_title = sub_avatar_title;
    }

    public String getSub_audio_title() {
        return sub_audio_title;
    }

    public void setSub_audio_title(String sub_audio_title) {
        this.sub_audio_title = sub_audio_title;
    }

    public String getSub_base_profile_title() {
        return sub_base_profile_title;
    }

    public void setSub_base_profile_title(String sub_base_profile_title) {
        this.sub_base_profile_title = sub_base_profile_title;
    }

    public String getSub_album_title() {
        return sub_album_title;
    }

    public void setSub_album_title(String sub_album_title) {
        this.sub_album_title = sub_album_title;
    }

    public String getAnti_fraud_tip() {
        return anti_fraud_tip;
    }

    public void setAnti_fraud_tip(String anti_fraud_tip) {
        this.anti_fraud_tip = anti_fraud_tip;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }

    public String getCover_url() {
        return cover_url;
    }

    /**
     * Passing null makes isVideoCover false, since the null check comes before toLowerCase.
     */
    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getCover_status() {
        return cover_status;
    }

    public void setCover_status(int cover_status) {
        this.cover_status = cover_status;
    }

    public String getCover_status_text() {
        return cover_status_text;
    }

    public void setCover_status_text(String cover_status_text) {
        this.cover_status_text = cover_status_text;
    }

    public String getCover_tips() {
        return cover_tips;
    }

    public void setCover_tips(String cover_tips) {
        this.cover_tips = cover_tips;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public String getAudio_status_text() {
        return audio_status_text;
    }

    public void setAudio_status_text(String audio_status_text) {
        this.audio_status_text = audio_status_text;
    }

    public int getAudio_like_num() {
        return audio_like_num;
    }

    public void setAudio_like_num(int audio_like_num) {
        this.audio_like_num = audio_like_num;
    }

    public boolean isIs_like_audio() {
        return is_like_audio;
    }

    /**
     * Does not touch audio_like_num.
     */
    public void setIs_like_audio(boolean is_like_audio) {
        this.is_like_audio = is_like_audio;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getAuth_status_text() {
        return auth_status_text;
    }

    public void setAuth_status_text(String auth_status_text) {
        this.auth_status_text = auth_status_text;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    /**
     * Setting 1 or 0 switches isRealAuthPerson and isRealAuthPersoning; real_person_status_text is
     * kept separately.
     */
    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public String getReal_person_status_text() {
        return real_person_status_text;
    }

    public void setReal_person_status_text(String real_person_status_text) {
        this.real_person_status_text = real_person_status_text;
    }

    public RealPersonInfo getReal_person_info() {
        return real_person_info;
    }

    public void setReal_person_info(RealPersonInfo real_person_info) {
        this.real_person_info = real_person_info;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public void setAnonymous_status(int anonymous_status) {
        this.anonymous_status = anonymous_status;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public void setGuard_status(int guard_status) {
        this.guard_status = guard_status;
    }

    /**
     * Bean getter for hidden_my_guard; isHiddenMyGuard above returns the identical value.
     */
    public boolean isHidden_my_guard() {
        return hidden_my_guard;
    }

    public void setHidden_my_guard(boolean hidden_my_guard) {
        this.hidden_my_guard = hidden_my_guard;
    }

    public boolean isHidden_fraction() {
        return hidden_fraction;
    }

    public void setHidden_fraction(boolean hidden_fraction) {
        this.hidden_fraction = hidden_fraction;
    }

    public boolean isHidden_gift() {
        return hidden_gift;
    }

    /**
     * Changes what both isHiddenGift and isHidden_gift return.
     */
    public void setHidden_gift(boolean hidden_gift) {
        this.hidden_gift = hidden_gift;
    }

    public int getId_card_status() {
        return id_card_status;
    }

    public void setId_card_status(int id_card_status) {
        this.id_card_status = id_card_status;
    }

    public String getId_card_status_text() {
        return id_card_status_text;
    }

    public void setId_card_status_text(String id_card_status_text) {
        this.id_card_status_text = id_card_status_text;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public void setMedal_num(int medal_num) {
        this.medal_num = medal_num;
    }

    public int getVideo_goddess_status() {
        return video_goddess_status;
    }

    public void setVideo_goddess_status(int video_goddess_status) {
        this.video_goddess_status = video_goddess_status;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public String getOnline_status_text() {
        return online_status_text;
    }

    public void setOnline_status_text(String online_status_text) {
        this.online_status_text = online_status_text;
    }

    public String getFollow_me_num() {
        return follow_me_num;
    }

    public void setFollow_me_num(String follow_me_num) {
        this.follow_me_num = follow_me_num;
    }

    /**
     * An int counter, unlike the String follow_me_num above it.
     */
    public int getNew_follow_me_num() {
        return new_follow_me_num;
    }

    public void setNew_follow_me_num(int new_follow_me_num) {
        this.new_follow_me_num = new_follow_me_num;
    }

    public String getMy_follow_num() {
        return my_follow_num;
    }

    public void setMy_follow_num(String my_follow_num) {
        this.my_follow_num = my_follow_num;
    }

    public String getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(String friend_num) {
        this.friend_num = friend_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getDay_score() {
        return day_score;
    }

    public void setDay_score(String day_score) {
        this.day_score = day_score;
    }

    public String getRank_value() {
        return rank_value;
    }

    public void setRank_value(String rank_value) {
        this.rank_value = rank_value;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public void setRank_value_text(String rank_value_text) {
        this.rank_value_text = rank_value_text;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    /**
     * Accepts any int, including negatives.
     */
    public void setFree_chat_num(int free_chat_num) {
        this.free_chat_num = free_chat_num;
    }

    public int getCall_guide_time() {
        return call_guide_time;
    }

    public void setCall_guide_time(int call_guide_time) {
        this.call_guide_time = call_guide_time;
    }

    public int getCall_guide_delay_time() {
        return call_guide_delay_time;
    }

    public void setCall_guide_delay_time(int call_guide_delay_time) {
        this.call_guide_delay_time = call_guide_delay_time;
    }

    public String getGuide_complete_data_text() {
        return guide_complete_data_text;
    }

    public void setGuide_complete_data_text(String guide_complete_data_text) {
        this.guide_complete_data_text = guide_complete_data_text;
    }

    public Object getGuide_complete_profile_info() {
        return guide_complete_profile_info;
    }

    /**
     * Accepts any object, including null, with no type check.
     */
    public void setGuide_complete_profile_info(Object guide_complete_profile_info) {
        this.guide_complete_profile_info = guide_complete_profile_info;
    }

    /**
     * Returns the stored object with no cast, so callers decide its type.
     */
    public Object getNewbie_task_guide() {
        return newbie_task_guide;
    }

    public void setNewbie_task_guide(Object newbie_task_guide) {
        this.newbie_task_guide = newbie_task_guide;
    }

    public int getVideo_price() {
        return video_price;
    }

    public void setVideo_price(int video_price) {
        this.video_price = video_price;
    }

    public int getAudio_price() {
        return audio_price;
    }

    public void setAudio_price(int audio_price) {
        this.audio_price = audio_price;
    }

    public boolean isKing() {
        return king;
    }

    public void setKing(boolean king) {
        this.king = king;
    }

    public String getVisit_at_text() {
        return visit_at_text;
    }

    public void setVisit_at_text(String visit_at_text) {
        this.visit_at_text = visit_at_text;
    }

    public String getVisit_num_text() {
        return visit_num_text;
    }

    public void setVisit_num_text(String visit_num_text) {
        this.visit_num_text = visit_num_text;
    }

    public String getVisit_tag() {
        return visit_tag;
    }

    public void setVisit_tag(String visit_tag) {
        this.visit_tag = visit_tag;
    }

    /**
     * following and friends are separate flags; setting one does not change the other.
     */
    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFriends() {
        return friends;
    }

    public void setFriends(boolean friends) {
        this.friends = friends;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isGuide_follow() {
        return guide_follow;
    }

    public void setGuide_follow(boolean guide_follow) {
        this.guide_follow = guide_follow;
    }

    public boolean isGuide_ring() {
        return guide_ring;
    }

    public void setGuide_ring(boolean guide_ring) {
        this.guide_ring = guide_ring;
    }

    public boolean isHidden_dialog_icon() {
        return hidden_dialog_icon;
    }

    public void setHidden_dialog_icon(boolean hidden_dialog_icon) {
        this.hidden_dialog_icon = hidden_dialog_icon;
    }

    /**
     * Named isIs_bind_mobile so the bean property stays is_bind_mobile; the other is_ flags follow
     * the same pattern.
     */
    public boolean isIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(boolean is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    /**
     * Separate from weixin_nickname; a set nickname does not imply this flag.
     */
    public boolean isIs_bind_weixin() {
        return is_bind_weixin;
    }

    public void setIs_bind_weixin(boolean is_bind_weixin) {
        this.is_bind_weixin = is_bind_weixin;
    }

    public boolean isIs_blur() {
        return is_blur;
    }

    public void setIs_blur(boolean is_blur) {
        this.is_blur = is_blur;
    }

    public boolean isIs_greet() {
        return is_greet;
    }

    public void setIs_greet(boolean is_greet) {
        this.is_greet = is_greet;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isIs_visitor() {
        return is_visitor;
    }

    public void setIs_visitor(boolean is_visitor) {
        this.is_visitor = is_visitor;
    }

    /**
     * Returns the stored list, not a copy, so edits by the caller change this user's albums.
     */
    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getAlbums.
     * The other list setters behave the same way.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    /**
     * Same as getAlbums: null until set, and the returned list is the stored one.
     */
    public List<Gift> getUser_gifts() {
        return user_gifts;
    }

    public void setUser_gifts(List<Gift> user_gifts) {
        this.user_gifts = user_gifts;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<AppMenu> menus) {
        this.menus = menus;
    }

    public List<AppMenu> getTop_menus() {
        return top_menus;
    }

    public void setTop_menus(List<AppMenu> top_menus) {
        this.top_menus = top_menus;
    }

    public List<AppMenu> getOther_menus() {
        return other_menus;
    }

    public void setOther_menus(List<AppMenu> other_menus) {
        this.other_menus = other_menus;
    }

    public List<Menu> getSetting_menus() {
        return setting_menus;
    }

    public void setSetting_menus(List<Menu> setting_menus) {
        this.setting_menus = setting_menus;
    }

    public List<Menu> getAccount_security_menus() {
        return account_security_menus;
    }

    public void setAccount_security_menus(List<Menu> account_security_menus) {
        this.account_security_menus = account_security_menus;
    }

    public UserTag getPersonal_tags() {
        return personal_tags;
    }

    /**
     * Replaces only the personal_tags reference; the other six UserTag groups are untouched.
     */
    public void setPersonal_tags(UserTag personal_tags) {
        this.personal_tags = personal_tags;
    }

    public UserTag getSports() {
        return sports;
    }

    public void setSports(UserTag sports) {
        this.sports = sports;
    }

    public UserTag getMusics() {
        return musics;
    }

    public void setMusics(UserTag musics) {
        this.musics = musics;
    }

    public UserTag getMovies() {
        return movies;
    }

    public void setMovies(UserTag movies) {
        this.movies = movies;
    }

    public UserTag getBooks() {
        return books;
    }

    public void setBooks(UserTag books) {
        this.books = books;
    }

    public UserTag getFoots() {
        return foots;
    }

    public void setFoots(UserTag foots) {
        this.foots = foots;
    }

    public UserTag getTours() {
        return tours;
    }

    public void setTours(UserTag tours) {
        this.tours = tours;
    }

    public TagInfo getTag() {
        return tag;
    }

    /**
     * Stores the TagInfo reference. A TagInfo built with its two-argument constructor has no
     * tag_type, so its isSvga is false.
     */
    public void setTag(TagInfo tag) {
        this.tag = tag;
    }

    public TagInfo getId_tag() {
        return id_tag;
    }

    public void setId_tag(TagInfo id_tag) {
        this.id_tag = id_tag;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    public Level getLiveInfo() {
        return liveInfo;
    }

    /**
     * Writes liveInfo only; live_level_info is unaffected.
     */
    public void setLiveInfo(Level liveInfo) {
        this.liveInfo = liveInfo;
    }

    public AssetInfo getDiamond_info() {
        return diamond_info;
    }

    /**
     * The same AssetInfo type serves both diamond_info and gold_info, and each setter replaces
     * only its own reference.
     */
    public void setDiamond_info(AssetInfo diamond_info) {
        this.diamond_info = diamond_info;
    }

    public AssetInfo getGold_info() {
        return gold_info;
    }

    public void setGold_info(AssetInfo gold_info) {
        this.gold_info = gold_info;
    }

    public Family getFamily() {
        return family;
    }

    /**
     * Stores the reference only; role and role_text are neither read from nor written to the
     * family.
     */
    public void setFamily(Family family) {
        this.family = family;
    }

    public GuardInfo getGuard_info() {
        return guard_info;
    }

    public void setGuard_info(GuardInfo guard_info) {
        this.guard_info = guard_info;
    }

    public IntimacyInfo getIntimacy_info() {
        return intimacy_info;
    }

    public void setIntimacy_info(IntimacyInfo intimacy_info) {
        this.intimacy_info = intimacy_info;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public void setMount_info(Mount mount_info) {
        this.mount_info = mount_info;
    }

    public InfoCard getBusiness_card_info() {
        return business_card_info;
    }

    public void setBusiness_card_info(InfoCard business_card_info) {
        this.business_card_info = business_card_info;
    }

    public ChatAssistantMenu getChat_assistant_menu() {
        return chat_assistant_menu;
    }

    public void setChat_assistant_menu(ChatAssistantMenu chat_assistant_menu) {
        this.chat_assistant_menu = chat_assistant_menu;
    }

    public ChatRewardGuide getChat_reward_guide() {
        return chat_reward_guide;
    }

    public void setChat_reward_guide(ChatRewardGuide chat_reward_guide) {
        this.chat_reward_guide = chat_reward_guide;
    }

    public TaskGuide getTask_guide() {
        return task_guide;
    }

    /**
     * Stores a TaskGuide whose four fields are plain strings; null is accepted.
     */
    public void setTask_guide(TaskGuide task_guide) {
        this.task_guide = task_guide;
    }

    public UserDynamic getNewest_feed() {
        return newest_feed;
    }

    /**
     * Replaces the reference; null is accepted and makes getNewest_feed return null.
     */
    public void setNewest_feed(UserDynamic newest_feed) {
        this.newest_feed = newest_feed;
    }

    /** 没有单独下发时，由用户自己的贵族信息组成 */
    public ExtInfo getExtInfo() {
        // On the first call with no ExtInfo set, one is built from noble_level, noble_icon_url and
        // chat_noble_icon_url. For example, level 3 with icon URL u yields an ExtInfo holding 3
        // and u, and later calls return that same instance.
        if (extInfo == null) {
            extInfo = new ExtInfo();
            extInfo.setNobleLevel(noble_level);
            extInfo.setNobleIconUrl(noble_icon_url);
            extInfo.setChatNobleIconUrl(chat_noble_icon_url);
        }
        // May be the object given to setExtInfo or the one built above. Either way it is kept in
        // the field and never rebuilt while it is non-null.
        return extInfo;
    }

    /**
     * A non-null value skips the build in getExtInfo entirely; null makes the next getExtInfo
     * rebuild from the current noble fields.
     */
    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }
}
