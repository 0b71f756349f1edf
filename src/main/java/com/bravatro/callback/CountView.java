/*
 * Screen callback that receives an updated count value.
 */
package com.bravatro.callback;

import com.app.iview.BaseView;

/**
 * 计数界面
 */
public interface CountView extends BaseView {
    void onCountChanged(int count);
}
