/*
 * Share menu with four targets: only the first, in-app friends, performs a share by handing the
 * subclass's ShareParam to BaseRouter.openSelectFriend, and the others show a not-supported toast.
 * show posts its work to the main looper, so it can be called from any thread; getShareParam is
 * read only when an item is clicked.
 */
package com.module.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.app.model.protocol.bean.ShareParam;
import com.bravatro.kiwi.router.BaseRouter;

/**
 * 分享面板: 分享给站内好友走路由的 openSelectFriend; 站外的微信, 朋友圈, QQ 在本应用里不可用,
 * 选中时提示用户. 可以在任何线程调用 show, 面板总在主线程建立和显示.
 */
abstract class BaseShareDialog {

    /**
     * Order matters: index 0 is the one handled, and the other entries also supply the name in the
     * toast.
     */
    private static final String[] TARGETS = {"站内好友", "微信好友", "朋友圈", "QQ"};

    private final Activity activity;

    BaseShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 要分享的内容.
     */
    abstract ShareParam getShareParam();

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted runnable runs, since the Activity may finish between
                // show and then.
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("分享到")
                        .setItems(TARGETS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    BaseRouter.getInstance().openSelectFriend(getShareParam());
                                } else {
                                    // For example, which 2 shows "暂不支持分享到朋友圈".
                                    Toast.makeText(activity, "暂不支持分享到" + TARGETS[which], Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }
}
