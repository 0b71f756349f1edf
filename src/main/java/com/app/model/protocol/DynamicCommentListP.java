/*
 * Page of DynamicComment entries in comments plus an int num; the paging fields and isLastPaged
 * come from CoreListProtocol, and the error fields from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

/**
 * 动态的评论（或点赞）分页；num 为总数
 */
public class DynamicCommentListP extends CoreListProtocol {
    private int num;
    private List<DynamicComment> comments;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }
}
