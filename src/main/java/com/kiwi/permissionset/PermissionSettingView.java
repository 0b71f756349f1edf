package com.kiwi.permissionset;

import com.app.iview.BaseView;

public interface PermissionSettingView extends BaseView {

    /**
     * 开关保存失败，恢复到保存前的状态
     *
     * @param type 权限类型
     * @param open 未能保存的状态
     */
    void revertSwitch(String type, boolean open);
}
