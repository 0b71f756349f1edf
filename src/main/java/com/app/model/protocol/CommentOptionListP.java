/*
 * Reply bundling a list of CommentOption entries with amount_diamond and duration and one User,
 * next to the error fields from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CommentOption;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 通话结束后的评价选项
 */
public class CommentOptionListP extends BaseProtocol {
    private List<CommentOption> comment_options;
    /**
     * Both amount_diamond and duration are stored as text; this class does no number conversion,
     * so formatting or parsing is left to whoever reads them.
     */
    private String amount_diamond;
    private String duration;
    private User user;

    public List<CommentOption> getComment_options() {
        return comment_options;
    }

    public void setComment_options(List<CommentOption> comment_options) {
        this.comment_options = comment_options;
    }

    public String getAmount_diamond() {
        return amount_diamond;
    }

    public void setAmount_diamond(String amount_diamond) {
        this.amount_diamond = amount_diamond;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
