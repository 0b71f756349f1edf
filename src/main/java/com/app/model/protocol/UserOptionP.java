package com.app.model.protocol;

import java.util.List;

/**
 * 资料编辑的选项与限制
 */
public class UserOptionP extends BaseProtocol {
    private String action;
    private String nickname;
    private String information_progress_text;
    private int nickname_min_limit;
    private int nickname_max_limit;
    private int min_duration;
    private int max_duration;
    private boolean remark;
    private List<String> audio_tag_options;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInformation_progress_text() {
        return information_progress_text;
    }

    public void setInformation_progress_text(String information_progress_text) {
        this.information_progress_text = information_progress_text;
    }

    public int getNickname_min_limit() {
        return nickname_min_limit;
    }

    public void setNickname_min_limit(int nickname_min_limit) {
        this.nickname_min_limit = nickname_min_limit;
    }

    public int getNickname_max_limit() {
        return nickname_max_limit;
    }

    public void setNickname_max_limit(int nickname_max_limit) {
        this.nickname_max_limit = nickname_max_limit;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public boolean isRemark() {
        return remark;
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
    }

    public List<String> getAudio_tag_options() {
        return audio_tag_options;
    }

    public void setAudio_tag_options(List<String> audio_tag_options) {
        this.audio_tag_options = audio_tag_options;
    }
}
