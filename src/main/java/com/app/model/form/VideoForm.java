/*
 * A Form carrying only the video address, a public field set directly.
 */
package com.app.model.form;

/**
 * 视频播放的参数。
 */
public class VideoForm extends Form {
    public String url;
}
