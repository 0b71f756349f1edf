/*
 * Holds a tag's type and image URL plus an optional title and value, with isSvga as the only
 * check.
 */
package com.app.model.protocol.bean;

/**
 * 标签：图片或 svga 标签，也用作资料页的“标题：值”一行
 */
public class TagInfo {
    private String tag_type;
    private String tag_url;
    private String tagtitle;
    private String tagvalue;

    public TagInfo() {
    }

    /**
     * Leaves tag_type and tag_url null, so a title/value row built this way reports isSvga as
     * false.
     */
    public TagInfo(String tagtitle, String tagvalue) {
        this.tagtitle = tagtitle;
        this.tagvalue = tagvalue;
    }

    public boolean isSvga() {
        // Exact, case-sensitive match on the literal; both null and "SVGA" give false.
        return "svga".equals(tag_type);
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getTagtitle() {
        return tagtitle;
    }

    public void setTagtitle(String tagtitle) {
        this.tagtitle = tagtitle;
    }

    public String getTagvalue() {
        return tagvalue;
    }

    public void setTagvalue(String tagvalue) {
        this.tagvalue = tagvalue;
    }
}
