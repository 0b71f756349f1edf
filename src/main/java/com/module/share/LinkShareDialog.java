/*
 * Shares a link by building a ShareParam that holds only the given share type, which the base
 * dialog hands to the friend picker.
 */
package com.module.share;

import android.app.Activity;

import com.app.model.protocol.bean.ShareParam;

/**
 * 分享链接: shareType 是分享的类型, 分享给站内好友时带给选择好友界面.
 */
public class LinkShareDialog extends BaseShareDialog {

    private final ShareParam param = new ShareParam();

    public LinkShareDialog(Activity activity, String shareType) {
        super(activity);
        param.setType(shareType);
    }

    @Override
    ShareParam getShareParam() {
        return param;
    }
}
