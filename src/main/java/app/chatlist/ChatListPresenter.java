/*
 * Drives the conversation list screen: conversations live in the static ChatListDM store, read a
 * page at a time on a background thread, and every load ends in notifyDataFinish, which hands
 * control back to the page on the main thread. Header menus and banners are fetched from the
 * server into two lists that ChatListAdapter reads directly. The constructor subscribes to the
 * push channel's status group, which onDestroy unregisters. Deleting conversations changes local
 * storage at once and informs the server without waiting for its answer.
 */
package app.chatlist;

import android.text.TextUtils;

import com.app.controller.AppApi;
import com.app.controller.ChatService;
import com.app.controller.ServiceHub;
import com.app.event.EventSubscriber;
import com.app.event.UserServiceFacade;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.thread.ThreadManager;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表: the conversations come from the local ChatListDM store, a page at a time; the header
 * shows the hot menus (热门) and banners from the server.
 */
public class ChatListPresenter extends BasePresenter2 implements EventSubscriber {
    private static final String TAG = "chatlist";

    private ChatListView view;
    private ChatService chatService;
    private AppApi appApi;
    private List<Menu> menus = new ArrayList<>();
    private List<Banner> banners = new ArrayList<>();
    /**
     * Guards loadMore against overlapping page reads; it is set on the calling thread and cleared
     * on the background thread once the page is read.
     */
    private boolean loading = false;

    public ChatListPresenter(ChatListView view) {
        this.view = view;
        chatService = ServiceHub.getChatServiceImpl();
        appApi = ServiceHub.getAppApi();
        // 推送通道的连接状态（"ws"）: 连接提示条跟着它
        UserServiceFacade.getInstance().register(getClass(), "ws", true, this);
    }

    @Override
    public void onEvent(String group, List<Object> data) {
        // Only a Boolean true as first element counts as connected; false, null or any other value
        // shows the connecting state.
        if (Boolean.TRUE.equals(data.get(0))) {
            view.showConnected();
        } else {
            view.showConnecting();
        }
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserServiceFacade.getInstance().unregister(getClass());
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getCount() {
        return ChatListDM.size();
    }

    public ChatListDM getChat(int position) {
        return ChatListDM.get(position);
    }

    /** 加载第一页: read on a background thread, shown on the main thread. */
    public void reloadFirstPage() {
        // Clearing the flag first lets a later loadMore start even if an earlier page read is
        // still running.
        loading = false;
        ThreadManager.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                ChatListDM.firstPage();
                notifyDataFinish();
            }
        });
    }

    /** 加载下一页 (pull up). */
    public void loadMore() {
        if (loading) {
            // Even when a read is already running the page is told loading finished, so its
            // load-more indicator stops.
            notifyDataFinish();
            return;
        }
        loading = true;
        ThreadManager.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                ChatListDM.nextPage();
                loading = false;
                notifyDataFinish();
            }
        });
    }

    /** Scrolling down: the next page is read once fewer than 20 rows are left below pos. */
    public void loadNextPage(int pos) {
        // Reads on only when 20 or fewer rows lie below pos: with 100 rows, pos 85 leaves 15 and
        // loads, pos 70 leaves 30 and returns. A negative pos is ignored.
        if (pos < 0 || ChatListDM.size() - pos > 20) {
            return;
        }
        loadMore();
    }

    /** Scrolling back up far enough: the rows read beyond the first pages are let go again. */
    public void loadPrePage(int pos) {
        int limitIndex = MLog.debug ? 15 : 150;
        int prePageThreshold = MLog.debug ? 20 : 200;
        // With 500 rows in a release build, pos 250 leaves 250 below, at least 200, so rows after
        // index 350 (500 minus 150) are removed; pos 350 leaves 150 and nothing changes.
        if (pos < 0 || ChatListDM.size() - pos < prePageThreshold) {
            return;
        }
        ChatListDM.removeAfter(ChatListDM.size() - limitIndex);
        notifyDataFinish();
    }

    private void notifyDataFinish() {
        // Called from the loaders' background thread it re-posts itself to the main thread, where
        // the view may be touched; there it ends the refresh and shows the list only if the store
        // holds rows.
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.setListVisible(ChatListDM.size() > 0);
        } else {
            ThreadManager.getInstance().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    notifyDataFinish();
                }
            });
        }
    }

    /** A row was tapped. */
    public void openChat(int position) {
        view.notifyItemChanged(position);
    }

    /** A row was held: the page asks before deleting. */
    public void onChatLongClick(int position) {
        ChatListDM dm = getChat(position);
        if (dm != null) {
            view.confirmDelete(dm);
        }
    }

    /** The avatar of a row was tapped. */
    public void openChatUser(int position) {
        ChatListDM dm = getChat(position);
        // Only a one-to-one user conversation opens the partner dialog; any other kind, or a
        // missing row, falls back to openChat.
        if (dm != null && dm.isUser()) {
            view.showChatDialog(dm);
        } else {
            openChat(position);
        }
    }

    public void deleteChat(ChatListDM dm) {
        if (dm == null) {
            return;
        }
        // The row is removed locally before the server is told, so the list changes at once
        // whatever the request returns.
        dm.delete();
        if (dm.isFamily() || dm.isFamilyTourist()) {
            // Family conversations, member or tourist, are deleted on the server by family id with
            // type "family"; all others by the partner's user id with type "user".
            sendDelete(String.valueOf(dm.getExtInfo().getFamily_id()), "family");
        } else {
            sendDelete(String.valueOf(dm.getUserId()), "user");
        }
        view.setListVisible(ChatListDM.size() > 0);
        // EventBus subscribers receive integer event 30 after a single deletion; clearing all
        // posts 10 instead.
        EventBus.getDefault().post(30);
    }

    /** 清空全部会话 */
    public void clearAllChats() {
        // Both tables are emptied in storage and the in-memory store is cleared, so the adapter
        // has nothing left to show.
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatListDM.clear();
        view.setListVisible(false);
        // Target "-1" with no type is the request for every conversation.
        sendDelete("-1", null);
        EventBus.getDefault().post(10);
    }

    private void sendDelete(String targetId, String type) {
        chatService.deleteChatList(targetId, type, new RequestDataCallback<BaseProtocol>(true));
    }

    /** 草稿 kept by the chat page for this partner. */
    public String getLastContent(int userId) {
        User self = getCurrentUser();
        // The key joins the partner id and the current user's id so drafts stay per account:
        // partner 12 and self 34 give "lastContent1234"; with no user only the partner id is used.
        return SPManager.getInstance().getString("lastContent" + userId + (self == null ? "" : self.getId()));
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /** 加载会话列表中的热门, and the complete-profile tip of the current user. */
    public void loadMenus() {
        User self = getCurrentUser();
        view.showGuideText(self == null ? null : self.getGuide_complete_data_text());
        chatService.loadMenu(new RequestDataCallback<MenuListP>() {
            @Override
            public void dataCallback(MenuListP p) {
                // Menus are replaced only on an accepted answer; a failed request keeps the menus
                // already held, and a null list from the server leaves them empty.
                if (checkCallbackData(p, false) && p.isErrorNone()) {
                    menus.clear();
                    if (p.getMenus() != null) {
                        menus.addAll(p.getMenus());
                    }
                    view.refreshList();
                }
            }
        });
    }

    public void loadMenusIfEmpty() {
        if (menus.isEmpty()) {
            loadMenus();
        }
    }

    public void loadBanners() {
        appApi.loadBanners(new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP p) {
                // Banners are replaced only when the answer passes the check and reports error 0;
                // showBanners then receives the same list object the header adapter reads.
                if (checkCallbackData(p, false) && p.getError() == 0) {
                    banners.clear();
                    if (p.getBanners() != null) {
                        banners.addAll(p.getBanners());
                    }
                    view.showBanners(banners);
                }
            }
        });
    }

    public void openBanner(Banner banner) {
        if (banner != null && !TextUtils.isEmpty(banner.getRedirect_url())) {
            getAppController().openUrl(banner.getRedirect_url());
        }
    }

    private String noticeKey() {
        User self = getCurrentUser();
        return "chat_list_notice_day_" + (self == null ? "" : self.getId());
    }

    private static String today() {
        // Locale.US keeps the eight-digit year-month-day string in ASCII digits whatever the
        // device language, so stored and compared values match.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** 今日不再提醒: the notification tip stays hidden for the rest of the day. */
    public boolean isNoticeShownToday() {
        // The tip counts as handled only while the stored day for this user equals today, so it
        // returns on the next calendar day.
        return TextUtils.equals(SPManager.getInstance().getString(noticeKey()), today());
    }

    public void markNoticeShownToday() {
        SPManager.getInstance().putString(noticeKey(), today());
    }

    /** Tells the server whether system notifications are on (1) or off (0), when that changed. */
    public void updatePushStatus(final int status) {
        User self = getCurrentUser();
        if (self == null) {
            return;
        }
        final String key = "push_status_" + self.getId();
        // The last status sent is cached per user, so an unchanged status sends nothing.
        if (TextUtils.equals(SPManager.getInstance().getString(key), String.valueOf(status))) {
            return;
        }
        ServiceHub.getNavigator().requestPurviewSetting(String.valueOf(self.getId()), "push_status",
                "notification", status, new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP p) {
                        if (p != null && p.isErrorNone()) {
                            // The status is stored only after the server accepts it, so a failed
                            // request is tried again on the next call.
                            SPManager.getInstance().putString(key, String.valueOf(status));
                        }
                    }
                });
    }
}
