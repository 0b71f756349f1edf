/*
 * Builds a logout confirmation dialog once. The positive button calls onConfirm, the neutral
 * button calls onSelect with the home tab index 0, and the negative button only closes. With a
 * null callback, every button just closes the dialog.
 */
package com.bravatro.kiwi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 退出登录确认: "退出登录" 交给 onConfirm, "回到首页" 交给 onSelect (首页的页签序号).
 */
public class LogoutDialog {

    /**
     * Matches the index of "home" in MainActivity.TABS.
     */
    private static final int TAB_HOME = 0;

    /**
     * Created in the constructor, so show can be called repeatedly on the same dialog.
     */
    private final AlertDialog dialog;

    public LogoutDialog(Context context, final Callback callback) {
        dialog = new AlertDialog.Builder(context)
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNeutralButton("回到首页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onSelect(TAB_HOME);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface Callback {
        void onConfirm();

        void onSelect(int backType);
    }
}
