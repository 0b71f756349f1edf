/*
 * Static lookup point for the app's services, each obtained from an implementation's getInstance
 * or through the navigator. Several accessors return the same underlying call under different
 * names. The declared types often differ from the implementing class, for example a
 * RedPacketService typed accessor backed by ProtocolUrlServiceImpl. Callers should follow the
 * method body rather than the accessor name to know which class they receive.
 */
package com.app.controller;

import com.app.controller.impl.ChatMsgServiceImpl;
import com.app.controller.impl.ChatServiceImpl;
import com.app.controller.impl.DialogHostImpl;
import com.app.controller.impl.DialogServiceImpl;
import com.app.controller.impl.FamilyServiceImpl;
import com.app.controller.impl.GiftServiceImpl;
import com.app.controller.impl.GroupChatServiceImpl;
import com.app.controller.impl.NavigatorImpl;
import com.app.controller.impl.ProtocolUrlServiceImpl;
import com.app.controller.impl.RedPacketServiceImpl;
import com.app.controller.impl.UserListServiceImpl;

/**
 * Inherits getNavigator and getImageLoader from ServiceFactory.
 */
public class ServiceHub extends ServiceFactory {
    public static ChatServiceImpl getChatService() {
        // Casts the navigator's account service to ChatServiceImpl, which throws
        // ClassCastException if it is another AccountService. getAppController, getInstance,
        // getCacheService and getUserListCache delegate here, so they return the same object as
        // this call.
        return (ChatServiceImpl) getNavigator().getAccountService();
    }

    public static FamilyService getFamilyService() {
        return FamilyServiceImpl.getInstance();
    }

    /**
     * Returns ChatMsgServiceImpl typed as ChatService, whereas getChatService returns
     * ChatServiceImpl.
     */
    public static ChatService getChatServiceImpl() {
        return ChatMsgServiceImpl.getInstance();
    }

    public static DialogService getDialogService() {
        return DialogHostImpl.getInstance();
    }

    public static UserListService getUserListService() {
        return UserListServiceImpl.getInstance();
    }

    public static GiftService getGiftService() {
        return GiftServiceImpl.getInstance();
    }

    public static GroupChatService getGroupChatService() {
        return GroupChatServiceImpl.getInstance();
    }

    public static RedPacketService getRedPacketService() {
        // Backed by ProtocolUrlServiceImpl, not RedPacketServiceImpl.
        return ProtocolUrlServiceImpl.getInstance();
    }

    public static ChatServiceImpl getAppController() {
        return getChatService();
    }

    public static ChatServiceImpl getInstance() {
        return getChatService();
    }

    public static ChatServiceImpl getCacheService() {
        return getChatService();
    }

    public static ChatServiceImpl getUserListCache() {
        return getChatService();
    }

    public static AppApi getAppApi() {
        // RedPacketServiceImpl backs AppApi here and is also returned concretely by
        // getUploadController and getUploadService.
        return RedPacketServiceImpl.getInstance();
    }

    public static UserApi getUserApi() {
        // DialogServiceImpl backs the user API; BaseApplication.reportAppStatus sends statuses
        // through it.
        return DialogServiceImpl.getInstance();
    }

    public static RedPacketServiceImpl getUploadController() {
        return RedPacketServiceImpl.getInstance();
    }

    public static RedPacketServiceImpl getUploadService() {
        return RedPacketServiceImpl.getInstance();
    }

    /**
     * Same NavigatorImpl.getInstance call as the inherited getNavigator, but typed as the concrete
     * class; unrelated to AppNavigator.getRouter, which returns a BaseRouter.
     */
    public static NavigatorImpl getRouter() {
        return NavigatorImpl.getInstance();
    }
}
