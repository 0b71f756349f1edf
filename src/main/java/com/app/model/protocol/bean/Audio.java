/*
 * Carries an audio clip's URL and its int duration. Chat.getAudio parses a message's JSON content
 * into this type.
 */
package com.app.model.protocol.bean;

public class Audio {
    private String audio_url;
    private int duration;

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
