/*
 * Styles an online-status label. A null label is skipped; otherwise whether status equals 1, and
 * the refresh flag, are passed to the label's eB0.
 */
package com.bravatro.kiwi.util;

import com.braletia.shape.AnsenTextView;

/**
 * 在线状态标签: 在线 (1) 时标签为选中样式, 其他状态为普通样式.
 */
public class OnlineStatusUtil {

    public static final int STATUS_ONLINE = 1;

    /**
     * @param refresh 是否立即重绘标签的形状
     */
    public static void applyStatusStyle(AnsenTextView textView, int status, boolean refresh) {
        if (textView == null) {
            return;
        }
        textView.eB0(status == STATUS_ONLINE, refresh);
    }
}
