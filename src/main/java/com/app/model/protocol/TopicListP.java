/*
 * Reply holding a list of TopicTab entries in tab and a list of Topic entries in topics; it
 * extends BaseProtocol directly, so there are no paging fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.List;

public class TopicListP extends BaseProtocol {
    private List<TopicTab> tab;
    private List<Topic> topics;

    public List<TopicTab> getTab() {
        return tab;
    }

    public void setTab(List<TopicTab> tab) {
        this.tab = tab;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
