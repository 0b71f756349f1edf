/*
 * Models one red packet: its routing (action, scene, scene_id), its state, the sender's display
 * data and its amount and count limits. The no-argument constructor leaves every field at its
 * default, while the three-argument one fills only the routing fields. The boolean helpers compare
 * action, scene, status and real_person_status against fixed literals, so a null or unknown value
 * yields false. All other members are plain accessors whose bean names equal the field names, so
 * getRed_id gives the property red_id.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 红包。action "send_redpacket" 表示发红包；scene: chat 单聊 / family 家族 / group 群聊 / live 直播；
 * status: 0 未领取 1 已领取 2 已过期 3 已领完
 */
public class RedPacket extends BaseProtocol {
    private int id;
    /**
     * Kept separate from id; the two are read and written independently and nothing here relates
     * them.
     */
    private int red_id;
    private String action;
    /**
     * Read by the four isFromX checks. At most one of them can be true for a given value, and any
     * other string, including null, makes all four false.
     */
    private String scene;
    private String scene_id;
    /**
     * Read by isAvailable. Because an int starts at 0, a packet whose status was never set counts
     * as available.
     */
    private int status;
    private String status_text;
    private String name;
    private String title;
    private String default_title;
    private String description;
    private String client_url;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String noble_icon_url;
    private String noble_frame_url;
    /**
     * Only the value 1 makes isRealAuthPerson true; 0, negative numbers and any other value return
     * false.
     */
    private int real_person_status;
    private boolean is_visitor;
    /**
     * amount and diamond_amount are independent ints. Nothing here converts one to the other or
     * checks either against min_amount and max_amount.
     */
    private int amount;
    private int diamond_amount;
    private String unit_text;
    private int min_amount;
    private int max_amount;
    private int min_number;
    private int max_number;
    private int show_seconds;
    private Level charm_level_info;
    private Level fortune_level_info;
    private Level live_level_info;

    public RedPacket() {
    }

    /**
     * Fills only action, scene and scene_id. For example, new RedPacket("send_redpacket", "group",
     * "42") makes isSendRedPacket and isFromGroup true, while status, amounts and sender fields
     * keep their defaults.
     */
    public RedPacket(String action, String scene, String scene_id) {
        this.action = action;
        this.scene = scene;
        this.scene_id = scene_id;
    }

    public boolean isSendRedPacket() {
        // The literal is the receiver of equals, so a null action returns false instead of
        // throwing.
        return "send_redpacket".equals(action);
    }

    public boolean isAvailable() {
        // Any non-zero code, such as 2 or 3, returns false.
        return status == 0;
    }

    public boolean isFromChat() {
        // Uses the same null-tolerant comparison as isSendRedPacket. The match is case-sensitive,
        // so "Chat" returns false.
        return "chat".equals(scene);
    }

    public boolean isFromFamily() {
        return "family".equals(scene);
    }

    public boolean isFromGroup() {
        return "group".equals(scene);
    }

    public boolean isFromLive() {
        return "live".equals(scene);
    }

    public boolean isRealAuthPerson() {
        return real_person_status == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRed_id() {
        return red_id;
    }

    public void setRed_id(int red_id) {
        this.red_id = red_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changing status here immediately changes what isAvailable reports; no other field is updated
     * with it.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDefault_title() {
        return default_title;
    }

    public void setDefault_title(String default_title) {
        this.default_title = default_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getNickname() {
        return nickname;
    }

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

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public boolean isIs_visitor() {
        return is_visitor;
    }

    /**
     * The accessor isIs_visitor keeps the is_ prefix, so the bean property stays is_visitor.
     */
    public void setIs_visitor(boolean is_visitor) {
        this.is_visitor = is_visitor;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public int getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(int min_amount) {
        this.min_amount = min_amount;
    }

    public int getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(int max_amount) {
        this.max_amount = max_amount;
    }

    public int getMin_number() {
        return min_number;
    }

    public void setMin_number(int min_number) {
        this.min_number = min_number;
    }

    public int getMax_number() {
        return max_number;
    }

    public void setMax_number(int max_number) {
        this.max_number = max_number;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }

    public Level getCharm_level_info() {
        return charm_level_info;
    }

    /**
     * Stores the given Level reference as is, so later changes to that object show through this
     * packet. The other two Level setters behave the same way.
     */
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
}
