/*
 * Drives the family management screen: it keeps the Family given to bindFamily and a local
 * chat-list record, sends quit and update requests through the family service, and reports results
 * to the FamilyManageView. bindFamily must run first, because every request reads the family id
 * and the pin and no-disturb methods read the chat-list record it loads or creates. An avatar
 * change takes two steps: uploadAvatar uploads the file on a background thread and then passes the
 * returned url to updateFamily. Server replies pass through checkCallbackData before the view is
 * told of success or shown the error reason.
 */
package obmetro;

import android.text.TextUtils;

import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

public class FamilyManagePresenter extends BasePresenter2 {

    private FamilyManageView view;
    private FamilyService controller;
    /**
     * Chat-list record found by the fixed user id 3. It is null until bindFamily runs, and stays
     * null after it if no record exists and the role check there fails.
     */
    private ChatListDM chatList;
    private Family family;

    public FamilyManagePresenter(FamilyManageView familyView) {
        this.view = familyView;
        controller = ServiceHub.getFamilyService();
    }


    public void quitFamily() {
        // On success the view's onDissolve runs, and on failure the server's error reason is shown
        // as a toast. The view hears nothing when checkCallbackData rejects the reply.
        controller.quitFamily(String.valueOf(family.getId()), new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                BaseProtocol protocol = (BaseProtocol) obj;
                onProtocol(protocol);
            }

            public void onProtocol(BaseProtocol obj) {
                if (checkCallbackData(obj, true)) {
                    if (obj.isSuccess()) {
                        view.onDissolve();
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }

            }
        });

    }


    /**
     * The upload runs on a new thread and updateFamily is called from that thread. An empty url is
     * reported to the view and is not passed on.
     */
    public void uploadAvatar(final String avatarPath) {
        // Progress is cleared by requestDataFinish in updateFamily's callback once the server
        // answers.
        view.showProgress();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // uploadFile returns the url directly rather than through a callback, which is why
                // it runs off the calling thread.
                String url = ServiceHub.getAppApi().uploadFile(avatarPath, "family");

                if (TextUtils.isEmpty(url)){
                    MLog.i("ansen","阿里云上传失败");
                    onAvatarUploadFailed();
                    return;
                }
                // Only the avatar changes; the nickname and third field are passed as null.
                updateFamily(url, null, null);
            }
        }).start();

    }

    public void updateFamily(String avatar_url, String nickname, String parm) {
        // Callers pass null for the fields they leave unchanged. For example, uploadAvatar passes
        // (url, null, null). The fifth argument is always an empty string here.
        controller.updateFamily(String.valueOf(family.getId()), avatar_url,
                nickname,parm, "",  new RequestDataCallback<Family>(false,true,this) {
                    @Override
                    public void dataCallback(Family family) {
                        onFamilyResult(family);
                    }

                    public void onFamilyResult(Family family) {
                        // Progress ends before the reply is checked, so it is cleared even when
                        // checkCallbackData rejects the reply.
                        view.requestDataFinish();
                        if (checkCallbackData(family, false)) {
                            // On success onExit closes the screen, and the error-reason toast is
                            // shown whether or not the update succeeded.
                            if (family.isSuccess())
                                view.onExit();
                            view.showToast(family.getError_reason());
                        }
                    }
                });
    }


    public boolean isNoDisturb() {
        return chatList.getExtInfo().isDontDisturb();
    }

    /**
     * 屏蔽
     */
    public void setNoDisturb(boolean isNoDisturb) {
        // The flag is written into the record's JSON form before update saves the record.
        chatList.getExtInfo().setDontDisturb(isNoDisturb);
        chatList.extInfoToJsonString();
        chatList.update();
    }

    public boolean isTop() {
        return chatList.isTop();
    }

    /**
     * 取消置顶
     */
    public void cancelTop() {
        // Does nothing when bindFamily neither found nor created a record.
        if (chatList == null) {
            return;
        }
        chatList.setToTop(false);
        view.showToast("取消置顶成功");
    }

    /**
     * 置顶
     */
    public void setTop() {
        if (chatList == null) {
            return;
        }
        chatList.setToTop(true);
        view.showToast("置顶成功");
    }

    public void bindFamily(Family family) {
        this.family = family;
        // The lookup uses the fixed id 3, not the family id.
        this.chatList = ChatListDM.findByUserId(3);
        if (chatList == null) {
            // A record is created only for a patriarch, elder or member. For anyone else chatList
            // stays null.
            if ((family.isPatriarch() || family.isElder() || family.isInFamily())) {
                chatList = new ChatListDM();
                chatList.setNickName(family.getName());
                chatList.setUpdatedAt(System.currentTimeMillis());
                chatList.setAvatar_url(family.getAvatar_url());
                chatList.setGroupId(-3);
                ExtInfo info = new ExtInfo();
                info.setLevel(family.getLevel_info().getLevel());
                info.setLevelUrl(family.getLevel_info().getLevel_icon_url());
                info.setFamily_id(family.getId());
                // Level, level icon url and family id are stored together as one JSON string in
                // the record's ext field.
                chatList.setExt(info.toJsonString());
                chatList.create();
            }
        }

    }

    public String getFamilyIdString() {
        return String.valueOf(family.getId());
    }

    public Family getFamily() {
        return family;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
