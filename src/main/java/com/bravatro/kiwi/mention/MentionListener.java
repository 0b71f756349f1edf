package com.bravatro.kiwi.mention;

/**
 * 同 MentionSpanWatcher.
 */
public class MentionListener extends MentionSpanWatcher {
}
