/*
 * Typed listener; UserServiceFacade.deliver passes it the group name and the posted list through
 * onEvent.
 */
package com.app.event;

import java.util.List;

/**
 * 数据事件的接收方（经 UserServiceFacade 注册）
 */
public interface EventSubscriber {
    void onEvent(String group, List<Object> data);

    void onStatus(int status);
}
