/*
 * Holds a single image path string with a getter and setter and no other state.
 */
package com.app.model.protocol.bean;

/**
 * 一个表情；image 为 assets 里的图片路径
 */
public class Emoticon {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
