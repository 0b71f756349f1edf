/*
 * Loads the user's friends page by page and sends the chosen share as a text chat message.
 * friendListP holds the last page answer and serves as the paging cursor: null means the next load
 * is a first page, which replaces the list instead of extending it. friends is the list the
 * widget's adapter reads. shareTo needs setShareParam to have been called first; without it
 * nothing is sent.
 */
package m.q.j.y.selectfriends;

import com.alibaba.fastjson.JSON;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友分享 - Presenter：分页加载好友（互相关注），把分享的内容作为一条私聊消息发给选中的好友。
 */
public class SelectFriendPresenter extends BasePresenter2 {

    private SelectFriendView view;
    private ShareParam shareParam;
    private UserListP friendListP;
    private List<User> friends = new ArrayList<>();

    public SelectFriendPresenter(SelectFriendView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setShareParam(ShareParam shareParam) {
        this.shareParam = shareParam;
    }

    public List<User> getFriends() {
        return friends;
    }

    public User getFriend(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        return position >= 0 && position < friends.size() ? friends.get(position) : null;
    }

    public void refresh() {
        friendListP = null;
        load();
    }

    public void loadMore() {
        // Before any page has loaded, friendListP is null, so a load-more request fetches the
        // first page.
        if (friendListP != null && friendListP.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load();
    }

    private void load() {
        // Captured before the request, so the callback still knows which kind of load it answers
        // even if a refresh resets friendListP in the meantime.
        final boolean firstPage = friendListP == null;
        ServiceHub.getUserApi().fetchDetail(firstPage ? new UserListP() : friendListP, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // Called for every answer before the checks, so the indicator stops each time; a
                // failed or error answer leaves the list and the cursor as they were.
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        friendListP = result;
                        if (firstPage) {
                            friends.clear();
                        }
                        if (result.getUsers() != null) {
                            friends.addAll(result.getUsers());
                        }
                        view.onFriendsLoaded(result.isLastPaged());
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /** 分享的文字：分享的是什么和它的 id */
    private String getShareText() {
        if (shareParam == null) {
            return "";
        }
        // Only the exact type string family picks the family wording; any other type, null
        // included, gives the generic wording, followed by the id.
        String what = "family".equals(shareParam.getType()) ? "家族" : "内容";
        return "分享了一个" + what + "给你，ID：" + shareParam.getId();
    }

    public void shareTo(User friend) {
        // A missing friend, share content or signed-in user ends the call silently, with no
        // message and no feedback.
        if (friend == null || shareParam == null || getCurrentUser() == null) {
            return;
        }
        Chat.Content content = new Chat.Content();
        content.setContent(getShareText());
        final ChatMsgDM message = new ChatMsgDM();
        message.setSender_id(getCurrentUser().getId());
        message.setSender(getCurrentUser());
        message.setReceiver_id(friend.getId());
        message.setReceiver(friend);
        message.setType(Chat.TYPE_TEXT);
        message.setContent(JSON.toJSONString(content));
        // The message is stored with status 0 before sending; the callback moves the same object
        // to 1 with the server id, or to -1, and saves it again with update.
        message.setStatus(0);
        message.create();
        view.showProgress();
        ServiceHub.getChatServiceImpl().sendMessage(message, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                view.requestDataFinish();
                if (chat != null && chat.getId() != null) {
                    message.setServer_id(chat.getId());
                    message.setStatus(1);
                    message.update(true);
                    view.showToast("分享成功");
                    view.onShared();
                } else {
                    message.setStatus(-1);
                    message.update(true);
                    view.showToast("分享失败，请重试");
                }
            }
        });
    }
}
