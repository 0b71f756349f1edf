/*
 * Shares a caller-built ShareParam; the same object is returned at click time, so later changes to
 * it are seen.
 */
package com.module.share;

import android.app.Activity;

import com.app.model.protocol.bean.ShareParam;

/**
 * 分享给定的内容 (ShareParam).
 */
public class ShareDialog extends BaseShareDialog {

    private final ShareParam param;

    public ShareDialog(Activity activity, ShareParam param) {
        super(activity);
        this.param = param;
    }

    @Override
    ShareParam getShareParam() {
        return param;
    }
}
