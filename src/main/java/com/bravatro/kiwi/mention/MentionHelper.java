package com.bravatro.kiwi.mention;

/**
 * 同 MentionSpanHelper, 监听用 setListener 设置.
 */
public class MentionHelper extends MentionSpanHelper {

    public void setListener(MentionListener listener) {
        setSpanWatcher(listener);
    }
}
