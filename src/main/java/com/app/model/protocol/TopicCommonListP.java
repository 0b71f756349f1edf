/*
 * Page of Topic entries kept under fast_words, with paging and isLastPaged from CoreListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Topic;

import java.util.List;

/**
 * 常用语
 */
public class TopicCommonListP extends CoreListProtocol {
    private List<Topic> fast_words;

    public List<Topic> getFast_words() {
        return fast_words;
    }

    public void setFast_words(List<Topic> fast_words) {
        this.fast_words = fast_words;
    }
}
