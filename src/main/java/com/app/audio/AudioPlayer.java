/*
 * Declares playback operations: choosing a source, optionally with a start position, then
 * starting, seeking, pausing and checking state.
 */
package com.app.audio;

public interface AudioPlayer {

    void setSource(String url);

    void setSource(String url, long position);

    void start();

    void seekTo(int secondPosition);

    void pause();

    boolean isPlaying();

}
