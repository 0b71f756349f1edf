/*
 * Callbacks through which registered receivers get grouped data lists and integer events.
 */
package com.app.sync;

import java.util.List;

/**
 * 数据事件的接收方（经 com.app.event.UserServiceFacade 注册）
 */
public interface SyncDataListener {
    void onDataChanged(String group, List list);

    void onEvent(int event);
}
