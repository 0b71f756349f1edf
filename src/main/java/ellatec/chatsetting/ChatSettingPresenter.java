/*
 * Holds the peer user and the chat-settings rows built from that user and the local chat record,
 * and carries out each setting action. bindUser must run first: it sets user and chatRecord and
 * rebuilds the list. Every successful remark, block or follow change updates the user and calls
 * bindUser again, so the rows and the view are redrawn. Remark, block, follow and invitation
 * actions go through UserApi with callbacks, while the pin-to-top toggle only changes the local
 * chat record.
 */
package ellatec.chatsetting;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.BaseRuntimeData;
import com.app.model.ItemBean;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.m.ellatec.R;

public class ChatSettingPresenter extends BasePresenter2 {

    private ChatSettingView view;
    /**
     * Row order is set in bindUser, and the adapter reads rows by index.
     */
    private List<ItemBean> items;
    private User user;
    private UserApi controller;
    /**
     * This is null when no local chat record exists for the user. In that case the top row is
     * hidden and toggleTop does nothing.
     */
    private ChatListDM chatRecord;

    public ChatSettingPresenter(ChatSettingView v) {
        view = v;
        items = new ArrayList<>();
        controller = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    /**
     * 绑定数据
     */
    public void bindUser(User user) {
        this.user = user;
        // Looked up before the list is cleared so the optional top row can be decided below.
        chatRecord = ChatListDM.findByUserId(user.getId());
        items.clear();
        // The info row shows the remark when it is non-empty, otherwise the nickname.
        items.add(new ItemBean(user.getAvatar_url(), TextUtils.isEmpty(user.getRemark()) ? user.getNickname() : user.getRemark(), "user_info"));
        items.add(new ItemBean(getString2(R.string.add_remark), "add_remark"));
        // With a chat record and a verified user the list has five rows: info, remark, top,
        // blacklist, report. Without either it has four. Row positions are not fixed, so the
        // adapter picks actions by each row's flag.
        if (chatRecord != null) {
            items.add(new ItemBean(chatRecord.isTop(), getString2(R.string.open_top), "setting_top"));
        }
        if (!user.isRealAuthPerson()) {
            // Added only when the user is not verified, so the boolean passed here is always
            // false.
            items.add(new ItemBean(user.isRealAuthPerson(), "邀请对方认证", "invitation_real_auth"));
        }
        // The label follows the current blacklist state, so after a toggle the rebuilt row offers
        // the reverse action.
        items.add(new ItemBean(getString2(user.isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black"));
        items.add(new ItemBean(getString2(R.string.report), "report"));

        view.refresh();
    }

    public String getString2(int resource) {
        try {
            // Falls back to an empty string if the runtime context is missing or the lookup
            // throws, so the row is still built with a blank title.
            return BaseRuntimeData.getInstance().getContext().getString(resource);
        } catch (Exception e) {
            return "";
        }
    }

    public ItemBean getItem(int index) {
        try {
            // Any out-of-range index, including -1, returns null instead of throwing, and callers
            // check for null.
            return items.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public void setItem(int index, ItemBean entity) {
        // Replaces the row in place without notifying the view. A bad index throws here.
        items.set(index, entity);
    }


    /**
     * 设置备注
     */
    public void setRemark(final String remark) {
        if (user == null) {
            return;
        }

        // TextUtils.equals treats two nulls as equal, so an unchanged remark sends no request.
        if (TextUtils.equals(user.getRemark(), remark)) {
            return;
        }

        // Paired with requestDataFinish in the callback, which runs before the result is checked.
        view.startRequestData();
        controller.updateSettings(String.valueOf(user.getId()), remark, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                handleResult(result);
            }

            public void handleResult(BaseProtocol result) {
                view.requestDataFinish();
                if (checkResult(result, true)) {
                    if (result.isSuccess()) {
                        user.setRemark(remark);
                        bindUser(user);
                    }

                    // Once checkResult passes, the server's message is shown whether or not the
                    // change succeeded.
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 拉黑或解黑
     */
    public void toggleBlacklist() {
        // Dispatches on the cached flag and reads user directly, so bindUser must have been called
        // first.
        if (user.isBlacking()) {
            //移除黑名单
            unblock();
        } else {
            //加入黑名单
            block();
        }
    }

    /**
     * 加入黑名单
     */
    public void block() {
        // On success the flag is set locally and the rows are rebuilt, which swaps the blacklist
        // label.
        controller.submitRequest(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                handleResult(result);
            }

            public void handleResult(GeneralResultP result) {
                if (checkResult(result, true)) {
                    if (result.isSuccess()) {
                        user.setBlacking(true);
                        bindUser(user);
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 移除黑名单
     */
    public void unblock() {
        // Mirrors block: on success the flag is cleared and the rows are rebuilt.
        controller.unblockUser(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                handleResult(result);
            }

            public void handleResult(GeneralResultP result) {
                if (checkResult(result, true)) {
                    if (result.isSuccess()) {
                        user.setBlacking(false);
                        bindUser(user);
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 添加或取消关注
     */
    public void toggleFollow() {
        if (user == null) {
            return;
        }
        if (user.isFollowing()) {
            unfollow();
        } else {
            follow();
        }
    }

    /**
     * 添加关注
     */
    public void follow() {
        // Success here is judged by getError() == 0 rather than isSuccess, and the toast is shown
        // before that check.
        controller.processRequest(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                handleResult(result);
            }

            public void handleResult(BaseProtocol result) {
                if (checkResult(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        user.setFollowing(true);

                        //设置成功更新一下
                        view.setFollowed(true);
                        bindUser(user);
                    }
                }
            }
        });
    }

    /**
     * 取消关注
     */
    public void unfollow() {
        // Mirrors follow, using the same error check, and clears the flag on success.
        controller.uploadData(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                handleResult(result);
            }

            public void handleResult(BaseProtocol result) {
                if (checkResult(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        user.setFollowing(false);

                        //设置成功更新一下
                        view.setFollowed(false);
                        bindUser(user);
                    }
                }
            }
        });
    }

    /**
     * 置顶或取消置顶
     */
    public void toggleTop(int index) {
        if (chatRecord == null) {
            return;
        }
        // Status 1 counts as pinned. Only the local record changes and no request is sent, so the
        // toast shows at once.
        if (chatRecord.getStatus() == 1) {
            //取消置顶
            chatRecord.setToTop(false);
            view.showToast("取消置顶成功");
            // Only the row's model flag is updated here; the switch already shows the new state
            // set by its own listener.
            view.setItemTop(index, false);
        } else {
            //置顶
            chatRecord.setToTop(true);
            view.showToast("置顶成功");
            view.setItemTop(index, true);
        }
    }

    public void report() {
        if (user == null) {
            return;
        }
        // Sends the user id as a string. Only the server message is shown and no local state
        // changes.
        controller.removeItem(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                handleResult(result);
            }

            public void handleResult(BaseProtocol result) {
                if (checkResult(result, true)) {
                     view.showToast(result.getError_reason());
                }
            }
        });

    }
}
