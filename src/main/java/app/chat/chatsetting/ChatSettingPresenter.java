/*
 * Holds the chat partner's User and builds the settings rows from it. Server actions (remark,
 * blacklist, follow, report) go through UserApi callbacks. On success, each of these except report
 * updates the local User and calls bindUser again, which rebuilds the rows and has the view
 * refresh them. Pinning is handled only through the local ChatListDM record, with no request.
 * bindUser must run first, because most actions read user.
 */
package app.chat.chatsetting;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.BaseRuntimeData;
import com.app.model.ItemBean;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.m.chat.R;

public class ChatSettingPresenter extends BasePresenter2 {
    private ChatSettingView view;
    /**
     * The rows are rebuilt by bindUser; the adapter's positions index straight into this list.
     */
    private List<ItemBean> items;
    private User user;
    private UserApi controller;
    /**
     * This is the stored chat record for the user. When it is null, the pin row is left out and
     * toggleTop does nothing.
     */
    private ChatListDM chatList;

    public ChatSettingPresenter(ChatSettingView view) {
        this.view = view;
        this.items = new ArrayList<>();
        this.controller = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    public void bindUser(User user) {
        this.user = user;
        chatList = ChatListDM.findByUserId(user.getId());

        // Row order: info, remark, pin if a chat record exists, invite if the user is not
        // real-authenticated, blacklist, report. For example, with a record and no real-auth there
        // are six rows, and the pin row is at index 2.
        items.clear();
        // The info row title is the remark when it is non-empty, and the nickname otherwise.
        items.add(new ItemBean(user.getAvatar_url(), TextUtils.isEmpty(user.getRemark()) ? user.getNickname() : user.getRemark(), "user_info"));
        items.add(new ItemBean(getResString(R.string.add_remark), "add_remark"));
        if(chatList!=null) {
            items.add(new ItemBean(chatList.isTop(), getResString(R.string.open_top), "setting_top"));
        }
        // This row is only added when the user is not real-authenticated, so its flag is always
        // false.
        if(!user.isRealAuthPerson())
            items.add(new ItemBean(user.isRealAuthPerson(), "邀请对方认证", "invitation_real_auth"));

        // The label switches between remove and add depending on the current blacklist state.
        items.add(new ItemBean(getResString(user.isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black"));
        items.add(new ItemBean(getResString(R.string.report), "report"));
        view.refreshItems();
    }

    /**
     * Returns an empty string if the context lookup or the resource lookup throws.
     */
    public String getResString(int resId) {
        try {
            return BaseRuntimeData.getInstance().getContext().getString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    public ItemBean getItem(int pos) {
        try {
            // An out-of-range index throws, which is caught and turned into null; callers check
            // for null.
            return items.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    public void setItem(int pos, ItemBean bean) {
        // The row is replaced without a view refresh.
        items.set(pos, bean);
    }

    public int getItemCount() {
        return items.size();
    }

    public void updateRemark(final String remark) {
        if (user == null)
            return;
        // TextUtils.equals treats two nulls as equal, so a null remark against a null input also
        // skips the request.
        if (TextUtils.equals(user.getRemark(), remark)) {
            return;
        }
        view.startRequestData();
        controller.updateSettings(String.valueOf(user.getId()), remark, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol protocol) {
                // The loading state ends before the validity check, so it closes whatever the
                // result.
                view.requestDataFinish();
                // Once the result is valid, the server's message is shown on both success and
                // failure. Only on success is the remark stored and the rows rebuilt.
                if (isResultValid(protocol, true)) {
                    if (protocol.isSuccess()) {
                        user.setRemark(remark);
                        bindUser(user);
                    }
                    view.showToast(protocol.getError_reason());
                }
            }

        });
    }

    public void toggleBlack() {
        // user is dereferenced without a check, so bindUser must have run.
        if (user.isBlacking()) {
            removeFromBlacklist();
        } else {
            addToBlacklist();
        }
    }

    public void addToBlacklist() {
        controller.submitRequest(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP generalProtocol) {
                // On success the flag is set and the rows are rebuilt, so the blacklist row's
                // label flips.
                if (isResultValid(generalProtocol, true)) {
                    if (generalProtocol.isSuccess()) {
                        user.setBlacking(true);
                        bindUser(user);
                    }
                    view.showToast(generalProtocol.getError_reason());
                }
            }
        });
    }

    public void removeFromBlacklist() {
        controller.unblockUser(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP generalProtocol) {
                // This mirrors addToBlacklist, clearing the flag instead.
                if (isResultValid(generalProtocol, true)) {
                    if (generalProtocol.isSuccess()) {
                        user.setBlacking(false);
                        bindUser(user);
                    }
                    view.showToast(generalProtocol.getError_reason());
                }
            }
        });
    }

    public void toggleFollow() {
        if (user == null)
            return;
        if (user.isFollowing()) {
            unfollow();
        } else {
            follow();
        }
    }

    public void follow() {
        controller.processRequest(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol protocol) {
                if (isResultValid(protocol, true)) {
                    view.showToast(protocol.getError_reason());
                    // Here success is judged by an error code of 0 instead of isSuccess. The
                    // message is shown first, then the follow button and rows are updated.
                    if (protocol.getError() == 0) {
                        user.setFollowing(true);
                        view.setFollowed(true);
                        bindUser(user);
                    }
                }
            }
        });
    }

    public void unfollow() {
        controller.uploadData(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol protocol) {
                if (isResultValid(protocol, true)) {
                    view.showToast(protocol.getError_reason());
                    // Same flow as follow, with the follow state cleared.
                    if (protocol.getError() == 0) {
                        user.setFollowing(false);
                        view.setFollowed(false);
                        bindUser(user);
                    }
                }
            }
        });
    }

    public void toggleTop(int pos) {
        if (chatList == null)
            return;
        // A status of 1 is treated as pinned, so the chat is unpinned; any other value pins it.
        // Only the item flag at pos is updated through the view.
        if (chatList.getStatus() == 1) {
            chatList.setToTop(false);
            view.showToast("取消置顶成功");
            view.setItemPlacedTop(pos, false);
        } else {
            chatList.setToTop(true);
            view.showToast("置顶成功");
            view.setItemPlacedTop(pos, true);
        }
    }

    public void reportUser() {
        if (user == null)
            return;
        // The adapter's invitation row calls this with the user's id as a string; only the
        // server's message is shown.
        controller.removeItem(String.valueOf(user.getId()), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol protocol) {
                if (isResultValid(protocol, true)) {
                    view.showToast(protocol.getError_reason());
                }
            }

        });
    }
}
