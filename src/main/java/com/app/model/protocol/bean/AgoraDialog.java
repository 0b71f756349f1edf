/*
 * Describes one call event with string codes for action, type and fr plus the sender and receiver
 * User, and turns the codes into yes or no tests. Each isX test compares a fixed string with the
 * field, putting the constant on the left, so a null field gives false rather than throwing.
 * isBelongToMe is the only member that reaches outside the object: it reads the current user id
 * from RuntimeData's shared instance and matches it against both ends.
 */
package com.app.model.protocol.bean;

import com.app.model.RuntimeData;

/**
 * 一次音视频通话（对话）。action: call 呼叫 / accept 接听 / reject 拒绝 / cancel 取消 / close 挂断 / timeout 超时；
 * type: video / audio；fr: single 单聊，speed_dating 速配
 */
public class AgoraDialog {
    private String id;
    private String action;
    private String type;
    private String fr;
    private String call_from;
    private String body;
    private User sender;
    private User receiver;
    private SmallInfo small_info;
    /**
     * muteVideo, narrowDialog and iCall are plain flags that default to false and are only stored
     * and returned here.
     */
    private boolean muteVideo;
    private boolean narrowDialog;
    private boolean iCall;

    /** 小窗状态 */
    public static class SmallInfo {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public boolean isCall() {
        return "call".equals(action);
    }

    public boolean isAccept() {
        return "accept".equals(action);
    }

    public boolean isReject() {
        return "reject".equals(action);
    }

    public boolean isCancel() {
        return "cancel".equals(action);
    }

    public boolean isClose() {
        return "close".equals(action);
    }

    public boolean isTimeout() {
        return "timeout".equals(action);
    }

    /**
     * True only when fr equals speed_dating; single, any other value or null give false.
     */
    public boolean isSpeedingFast() {
        return "speed_dating".equals(fr);
    }

    /** 自己是呼叫方或被叫方 */
    public boolean isBelongToMe() {
        // A null me never matches, because String.equals(null) is false, so the method then
        // returns false.
        String me = RuntimeData.getInstance().getUserId();
        // Ids are turned into strings before comparing. Example: sender 42, receiver 7 and me
        // equal to "7" give true through the receiver check. A null sender or receiver is skipped
        // rather than dereferenced.
        return (sender != null && String.valueOf(sender.getId()).equals(me))
                || (receiver != null && String.valueOf(receiver.getId()).equals(me));
    }

    @Override
    public String toString() {
        // Includes only id, action, type and fr; the users, body, small_info and the flags stay
        // out of the text.
        return "AgoraDialog{id=" + id + ", action=" + action + ", type=" + type + ", fr=" + fr + "}";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getCall_from() {
        return call_from;
    }

    public void setCall_from(String call_from) {
        this.call_from = call_from;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public SmallInfo getSmall_info() {
        return small_info;
    }

    public void setSmall_info(SmallInfo small_info) {
        this.small_info = small_info;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public boolean isNarrowDialog() {
        return narrowDialog;
    }

    public void setNarrowDialog(boolean narrowDialog) {
        this.narrowDialog = narrowDialog;
    }

    public boolean isICall() {
        return iCall;
    }

    public void setICall(boolean iCall) {
        this.iCall = iCall;
    }
}
