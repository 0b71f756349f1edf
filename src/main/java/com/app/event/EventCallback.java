/*
 * Listener that UserServiceFacade.deliver calls through onEvent on the main thread.
 */
package com.app.event;

import java.util.List;

/**
 * 数据事件的接收方（经 UserServiceFacade 注册）
 */
public interface EventCallback {
    void onEvent(String group, List list);

    void onSelected(int position);
}
