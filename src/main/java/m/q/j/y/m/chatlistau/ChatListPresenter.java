/*
 * Keeps the chat list data for the fragment and handles row actions. Paging works on the static
 * ChatListDM list: refresh and nextPage run on a background thread, while prePage trims the list
 * on the caller's thread. notifyDataFinish always reports back to the view on the main thread. The
 * loading flag keeps a nextPage load from starting while one is pending. Deletes change local data
 * first, then send a delete request to the server and post an Integer on the EventBus.
 */
package m.q.j.y.m.chatlistau;

import android.text.TextUtils;

import com.app.controller.ChatService;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BasePresenter2;
import com.app.thread.ThreadManager;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

import org.greenrobot.eventbus.EventBus;

public class ChatListPresenter extends BasePresenter2 {
    private static String TAG = "chatlist";

    private ChatListView view;
    private ChatService dataController;
    private UserApi chatController;
    private boolean loading = false;

    public ChatListPresenter(ChatListView view) {
        this.view = view;
        dataController = ServiceHub.getChatServiceImpl();
        chatController = ServiceHub.getUserApi();
    }

    public int getCount() {
        return ChatListDM.size();
    }

    public void refresh() {
        // A refresh clears any pending block on nextPage.
        loading = false;
        MLog.i(TAG, "firstPage forBackgroundTasks before");
        ThreadManager.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                MLog.i(TAG, "firstPage forBackgroundTasks");
                ChatListDM.firstPage();
                notifyDataFinish();
            }
        });
    }

    public void prePage(int pos) {
        loading = false;
        // Debug builds use smaller limits (15 and 20) so trimming can be tried with short lists.
        int limitIndex = MLog.debug ? 15 : 150;
        int prePageThreshold = MLog.debug ? 20 : 200;
        // Trims only when at least 200 rows lie below pos. For example, size 300 at pos 150 gives
        // 150 and returns. Size 400 at pos 150 gives 250 and calls removeAfter(250).
        if (ChatListDM.size() - pos < prePageThreshold) return;
        MLog.i(TAG, "prePage,count:" + ChatListDM.size() + ",pos" + pos);
        ChatListDM.removeAfter(ChatListDM.size() - limitIndex);
        notifyDataFinish();
    }

    public void loadMore() {
        // Passes position 20, so this loads only when the list holds at most 40 rows.
        nextPage(20);
    }

    public void nextPage(final int pos) {
        int nextPageThreshold = 20;
        // Loads only when 20 rows or fewer remain after pos. For example, size 100 at pos 70
        // leaves 30 and returns; at pos 85 it leaves 15 and loads.
        if (ChatListDM.size() - pos > nextPageThreshold) {
            loading = false;
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        MLog.i(TAG, "count:" + ChatListDM.size() + ",nextPage:" + pos);
        ThreadManager.getInstance().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                // loading is cleared only when ChatListDM.nextPage() returns true. After a false
                // result, further loads wait until refresh, prePage or a far-from-end nextPage
                // call clears it.
                if (ChatListDM.nextPage()) {
                    loading = false;
                }
                notifyDataFinish();
            }
        });
    }

    private void notifyDataFinish() {
        // Off the main thread, the method queues itself on the main thread and runs this branch
        // there.
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.refreshList(false);
        } else {
            ThreadManager.getInstance().forMainThreadTasks().execute(new Runnable() {
                @Override
                public void run() {
                    notifyDataFinish();
                }
            });
        }

    }

    public void deleteChat(ChatListDM dm) {
        if (dm == null) {
            return;
        }
        if (dm != null) {
            dm.delete();
            // Family and family-tourist chats are deleted on the server by family id, all others
            // by user id.
            if (dm.isFamily()||dm.isFamilyTourist()) {
                sendDelete(String.valueOf(dm.getExtInfo().getFamily_id()), "family");
            } else {
                sendDelete(String.valueOf(dm.getUserId()), "user");
            }
        }
        // Event 30 makes ChatListFragment refresh the list.
        EventBus.getDefault().post(30);
    }

    public void clearAll() {
        // Both database tables and the in-memory list are emptied before the view redraws. The
        // server is then told with target "-1" and a null type.
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatListDM.clear();
        view.refreshList(false);
        // 全部删除
        sendDelete("-1", null);
        EventBus.getDefault().post(10);
    }

    private void sendDelete(String targetId, String type) {
        dataController.deleteChatList(targetId, type, new RequestDataCallback(true) {
            @Override
            public void dataCallback(Object object) {
                onProtocolResult((BaseProtocol) object);
            }

            public void onProtocolResult(BaseProtocol baseProtocol) {

            }
        });
    }

    public ChatListDM getChat(int position) {
        return ChatListDM.get(position);
    }

    public void openChat(int position) {
        view.onItemClick(position);
    }

    public void handleMenuAction(String value, ChatListDM dm) {
        if (dm == null) return;
        if (TextUtils.equals(value, "cancel_top")) {
            dm.setToTop(false);
            view.showToast("取消置顶成功");
        } else if (TextUtils.equals(value, "set_top")) {
            // A chat whose status is 1 is not pinned and shows no toast.
            if (dm.getStatus() == 1) return;
            dm.setToTop(true);
            view.showToast("置顶成功");
        } else if (TextUtils.equals(value, "check")) {
            checkSecretlySee(dm);
        } else if (TextUtils.equals(value, "delete_chat")) {
            view.onDeleteChat(dm);
        }
    }

  
    public String getLastContent(int userId) {//草稿
        // The key joins the chat user id and the current user id with no separator. For example,
        // user 12 and current user 5 give "lastContent125".
        return SPManager.getInstance().getString("lastContent" + userId + getCurrentUser().getId());
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void checkSecretlySee(final ChatListDM dm) {
        chatController.uploadData(dm.getUserId(), "secretly_see", new RequestDataCallback() {

            @Override
            public void dataCallback(Object obj) {
                handleAbilities((AbilitiesP) obj);
            }

            public void handleAbilities(AbilitiesP userRequest) {
                // The result is used only when checkCallbackData accepts it.
                if (ChatListPresenter.this.checkCallbackData(userRequest, true)) {
                    if (userRequest.isSuccess()) {
                        // With no secretly_see data, the chat opens in secretly-see mode through
                        // the view. Otherwise the router opens the returned data.
                        if (userRequest.getSecretly_see() == null) {
                            view.onSecretlySee(dm);
                            return;
                        }
                        getRouter().openSecretlySee(userRequest.getSecretly_see());
                    } else {
                        view.showToast(userRequest.getError_reason());
                    }
                }
            }
        });
    }

}
