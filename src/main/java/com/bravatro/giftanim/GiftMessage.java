/*
 * Holds one gift event as it passes through the animation queue: identity and display fields fixed
 * by the constructor, plus state the controller changes while the gift is on screen, namely the
 * running count, combo, last update time and the numberChanged and animating flags.
 */
package com.bravatro.giftanim;

public class GiftMessage {
    private String senderName;

    private int combo;

    private int fromUserId;

    private int toUserId;

    private int giftCount;

    private String avatarUrl;

    private String displayName;
    private String thumbUrl;
    private String svgaUrl;
    /**
     * Starts at 1 and is not taken from giftCount by the constructor; merges into a shown slot add
     * to it.
     */
    private int count = 1;
    /**
     * Refreshed on every merge into a shown slot.
     */
    private long lastUpdateTime;
    private String giftId;
    /**
     * When set, the next merge clears it and redraws the number label with a scale animation.
     */
    private boolean numberChanged;
    /**
     * Set to true once the slot's exit animation starts.
     */
    private boolean animating = false;
    /**
     * Puts the message at the head of the pending queue instead of the tail.
     */
    private boolean priority;

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public GiftMessage() {
    }

    public GiftMessage(String giftId, String senderName, int fromUserId, int toUserId, String displayName,
                       String thumbUrl, String svgaUrl, int giftCount, String avatarUrl, boolean priority, int combo) {
        this.giftId = giftId;
        this.senderName = senderName;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.displayName = displayName;
        this.thumbUrl = thumbUrl;
        this.svgaUrl = svgaUrl;
        this.giftCount = giftCount;
        this.avatarUrl = avatarUrl;
        this.priority = priority;
        this.combo = combo;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getNumberChanged() {
        return numberChanged;
    }

    public void setNumberChanged(boolean numberChanged) {
        this.numberChanged = numberChanged;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean getPriority() {
        return priority;
    }

    public boolean getAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }
}
