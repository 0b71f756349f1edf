/*
 * Page of LoveStory entries that also carries title, icon and client_url strings. The paging
 * fields and isLastPaged come from CoreListProtocol and the error fields from BaseProtocol. No
 * logic is added here; each value is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LoveStory;

import java.util.List;

public class LoveStoryListP extends CoreListProtocol {
    private String title;
    private String icon;
    private String client_url;
    private List<LoveStory> love_stories;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public List<LoveStory> getLove_stories() {
        return love_stories;
    }

    public void setLove_stories(List<LoveStory> love_stories) {
        this.love_stories = love_stories;
    }
}
