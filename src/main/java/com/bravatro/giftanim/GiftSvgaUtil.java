/*
 * Builds the SVGA URL queued for a gift by appending a frameSize query parameter picked from
 * whether the current user is involved, the SDK level and a low-memory flag, and reads that value
 * back before playback.
 */
package com.bravatro.giftanim;

import android.os.Build;
import android.text.TextUtils;

import com.app.model.RuntimeData;

public class GiftSvgaUtil {
    public static String buildSvgaUrl(GiftMessage message) {
        if (message == null) {
            return "";
        }
        String svgaUrl = message.getSvgaUrl();
        if (TextUtils.isEmpty(svgaUrl)) {
            return "";
        }

        // The int ids are compared as strings with the current user id. Gifts the user sent or
        // received get -1, or 400 under low memory; others depend on SDK level, e.g. level 27
        // without low memory gives 300, and below 23 it is always 100.
        boolean isSelfGift = TextUtils.equals(String.valueOf(message.getToUserId()), RuntimeData.getInstance().getUserId()) ||
                TextUtils.equals(String.valueOf(message.getFromUserId()), RuntimeData.getInstance().getUserId());
        int frameSize;
        if (!isSelfGift) {
            if (Build.VERSION.SDK_INT >= 28) {
                frameSize = RuntimeData.getInstance().isLowMemory() ? 200 : 400;
            } else if (Build.VERSION.SDK_INT >= 26) {
                frameSize = RuntimeData.getInstance().isLowMemory() ? 150 : 300;
            } else if (Build.VERSION.SDK_INT < 23) {
                frameSize = 100;
            } else {
                frameSize = RuntimeData.getInstance().isLowMemory() ? 150 : 200;
            }
        } else {
            frameSize = RuntimeData.getInstance().isLowMemory() ? 400 : -1;
        }
        return appendFrameSize(svgaUrl, frameSize);
    }

    /**
     * Parses the text after the last frameSize= marker, so the appended value wins:
     * "a.svga?frameSize=300" gives 300. Empty input, no marker or a non-integer tail each give -1.
     */
    public static int parseFrameSize(String svgaUrl) {
        if (TextUtils.isEmpty(svgaUrl)) {
            return -1;
        }
        String[] split = svgaUrl.split("frameSize=");
        try {
            if (split.length > 1) {
                return Integer.parseInt(split[split.length - 1]);
            }
            return -1;
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Joins with & when the URL already has a query string, otherwise starts one with ?.
     */
    private static String appendFrameSize(String svgaUrl, int frameSize) {
        if (svgaUrl.contains("?")) {
            return svgaUrl + "&frameSize=" + frameSize;
        }
        return svgaUrl + "?frameSize=" + frameSize;
    }
}
