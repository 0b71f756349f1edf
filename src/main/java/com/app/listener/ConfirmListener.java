/*
 * Callback handed the dialog whose confirm action fired.
 */
package com.app.listener;

import android.app.Dialog;

/**
 * 弹窗确认
 */
public interface ConfirmListener {
    void confirm(Dialog dialog);
}
