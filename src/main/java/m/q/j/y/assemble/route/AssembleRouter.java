/*
 * Maps navigation and popup requests from the shared router base onto this app's own activities
 * and dialogs. Most open methods pick a screen and pass it, sometimes with an argument or request
 * code, to inherited helpers such as startActivity and startActivityForResult. Many of them choose
 * between two screen sets depending on isAuVersion(). Popups such as chat tips, recharge dialogs,
 * tip popups and the throw-ball dialog are built on the activity that RuntimeData reports as
 * current, and they are skipped when that activity is missing or unusable. Four fields keep
 * handles to dialogs or views, so some repeat requests can be filtered, the throw-ball dialog can
 * be closed later, and clearDialogs can drop stale ones.
 */
package m.q.j.y.assemble.route;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.callback.DownloadCallback;
import com.app.preview.ImagePreviewRequest;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.ThrowBallDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.module.share.LinkShareDialog;
import com.module.share.PosterShareDialog;
import com.module.share.ShareDialog;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.router.BaseRouter;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.view.TopTipView;

import m.q.j.y.assemble.R;
import m.q.j.y.assemble.activity.LoginActivity;
import m.q.j.y.assemble.activity.MQJYAboutMeActivity;
import m.q.j.y.assemble.activity.MQJYAccountSettingActivity;
import m.q.j.y.assemble.activity.MQJYAliRealNameAuthActivity;
import m.q.j.y.assemble.activity.MQJYAnchorEvaluateActivity;
import m.q.j.y.assemble.activity.MQJYBindMobileActivity;
import m.q.j.y.assemble.activity.MQJYBlackListActivity;
import m.q.j.y.assemble.activity.MQJYCreateFamilyActivity;
import m.q.j.y.assemble.activity.MQJYEditInfoActivity;
import m.q.j.y.assemble.activity.MQJYEditInfoActivityAuth;
import m.q.j.y.assemble.activity.MQJYFamilyApplyActivity;
import m.q.j.y.assemble.activity.MQJYFamilyChatActivity;
import m.q.j.y.assemble.activity.MQJYFamilyDetailActivity;
import m.q.j.y.assemble.activity.MQJYFamilyListPageActivity;
import m.q.j.y.assemble.activity.MQJYFamilyMembersActivity;
import m.q.j.y.assemble.activity.MQJYFamilyUpdateActivity;
import m.q.j.y.assemble.activity.MQJYFamilyUpdateInfoActivity;
import m.q.j.y.assemble.activity.MQJYFeeSettingActivity;
import m.q.j.y.assemble.activity.MQJYFeedBackActivity;
import m.q.j.y.assemble.activity.MQJYGoddessSettingActivity;
import m.q.j.y.assemble.activity.MQJYGroupChatActivity;
import m.q.j.y.assemble.activity.MQJYGroupChatListActivity;
import m.q.j.y.assemble.activity.MQJYGroupMembersActivity;
import m.q.j.y.assemble.activity.MQJYGuardActivity;
import m.q.j.y.assemble.activity.MQJYLivingCameraActivity;
import m.q.j.y.assemble.activity.MQJYLivingCertifActivity;
import m.q.j.y.assemble.activity.MQJYMonologueActivity;
import m.q.j.y.assemble.activity.MQJYMySettingActivity;
import m.q.j.y.assemble.activity.MQJYNetworkReportActivity;
import m.q.j.y.assemble.activity.MQJYNickNameActivity;
import m.q.j.y.assemble.activity.MQJYNobleSettingActivity;
import m.q.j.y.assemble.activity.MQJYNotificationSettingActivity;
import m.q.j.y.assemble.activity.MQJYOccupationActivity;
import m.q.j.y.assemble.activity.MQJYP2pVideoActivity;
import m.q.j.y.assemble.activity.MQJYBeltaZoActivity;
import m.q.j.y.assemble.activity.MQJYPermissionSettingActivity;
import m.q.j.y.assemble.activity.MQJYPicturePreviewActivity;
import m.q.j.y.assemble.activity.MQJYPrivacySettingActivity;
import m.q.j.y.assemble.activity.MQJYRealNameAuthenticationActivity;
import m.q.j.y.assemble.activity.MQJYRelationshipActivity;
import m.q.j.y.assemble.activity.MQJYReportActivity;
import m.q.j.y.assemble.activity.MQJYSayHelloActivity;
import m.q.j.y.assemble.activity.MQJYSelectFriendListActivity;
import m.q.j.y.assemble.activity.MQJYSpeedDatingActivity;
import m.q.j.y.assemble.activity.MQJYTagActivity;
import m.q.j.y.assemble.activity.MQJYTeenagersActivity;
import m.q.j.y.assemble.activity.MQJYTeenagersPasswordActivity;
import m.q.j.y.assemble.activity.MQJYTeenagersStatusActivity;
import m.q.j.y.assemble.activity.MQJYUserDetailActivity;
import m.q.j.y.assemble.activity.MQJYUserDetailActivityAuth;
import m.q.j.y.assemble.activity.MQJYUserGuardActivity;
import m.q.j.y.assemble.activity.MQJYUserTransitionActivity;
import m.q.j.y.assemble.activity.MQJYVideoGoddessActivity;
import m.q.j.y.assemble.activity.MQJYWatcherTabActivity;
import m.q.j.y.assemble.activity.MqjyAlbumActivityAuth;
import m.q.j.y.assemble.activity.MqjyAudioTagActivity;
import m.q.j.y.assemble.activity.MqjyChatActivity;
import m.q.j.y.assemble.activity.MqjyChatSettingActivity;
import m.q.j.y.assemble.activity.MqjyCommondWordsActivity;
import m.q.j.y.assemble.activity.MqjyCoverVideoActivity;
import m.q.j.y.assemble.activity.MqjyCreateDynamicActivity;
import m.q.j.y.assemble.activity.MqjyDynamicDetailActivity;
import m.q.j.y.assemble.activity.MqjyDynamicNotifyActivity;
import m.q.j.y.assemble.activity.MqjyFullScreenPlayActivity;
import m.q.j.y.assemble.activity.MqjyInputPhoneLoginActivity;
import m.q.j.y.assemble.activity.MqjyPelnoTorActivity;
import m.q.j.y.assemble.activity.MqjyMyAlbumActivity;
import m.q.j.y.assemble.activity.MqjyPhoneLoginActivity;
import m.q.j.y.assemble.activity.MqjySystemChatActivity;
import m.q.j.y.assemble.activity.MqjyUserDynamicActivity;
import m.q.j.y.assemble.activity.au.CallRecordAuActivity;
import m.q.j.y.assemble.activity.au.MqjyAuBeltaZoActivity;
import m.q.j.y.assemble.activity.au.MqjyAuRenreVioActivity;
import m.q.j.y.assemble.activity.au.MqjyEllaTecActivity;
import m.q.j.y.assemble.activity.au.MqjySystemEllaTecActivity;

import fans.list.AuMqyhFansActivity;
import fans.myfollow.AuMqyhFollowActivity;
import app.setting.aboutme.AuAboutMeMqyhActivity;
import app.setting.blacklist.AuBlackListMqyhActivity;
import setting.mysetting.AuMqyhMysettingActivity;



/**
 * The subclass only chooses targets and arguments. The launching is done by inherited helpers such
 * as startActivity, startActivityForResult, openWebUrl and getTempData.
 */
public class AssembleRouter extends BaseRouter {

    /**
     * Holds the last generic tip popup. It is replaced on each popup whose style is not
     * first_recharge and is dropped by clearDialogs once it is no longer showing.
     */
    private TipPopupDialog tipPopupDialog;
    /**
     * Holds the current chat notification banner. While it is showing, further chat tips are
     * ignored.
     */
    private TopTipView topTipView;
    /**
     * Kept so that a second web recharge request is ignored while one is already on screen.
     */
    private WebRechargeDialog rechargeWebDialog;
    /**
     * Kept so that dismissThrowBallDialog can close the dialog opened by showThrowBallDialog.
     */
    private ThrowBallDialog throwBallDialog = null;


    /**
     * Runs the base cleanup, then forgets each dialog that is no longer visible. A dialog still on
     * screen keeps its reference, so the duplicate checks and the dismiss call still see it.
     */
    @Override
    public void clearDialogs() {
        super.clearDialogs();
        if (rechargeWebDialog != null && !rechargeWebDialog.isShowing()) {
            rechargeWebDialog = null;
        }
        if (tipPopupDialog != null && !tipPopupDialog.isShowing()) {
            tipPopupDialog = null;
        }
        if (throwBallDialog != null && !throwBallDialog.isShowing()) {
            throwBallDialog = null;
        }
        // The banner is torn down even while it is displayed. Its child views are removed and the
        // reference is cleared, so the next showChatTip builds a fresh one.
        if (topTipView != null) {
            topTipView.removeAllViews();
            topTipView = null;
        }
    }

    /**
     * The checks run in a fixed order: app in the background, a banner already showing, then no
     * current activity. Any of them drops the notification outright; it is not queued for later.
     */
    @Override
    public void showChatTip(Notify notify) {
        if (RuntimeData.getInstance().isBack()) {
            MLog.d("rowan", "showChatTip 软件在后台");
            return;
        }
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        //判断topTipView是否正在显示，正在显示过滤消息
        if (topTipView != null && topTipView.isShowing()) {
            MLog.d("rowan", "shtv_contentowChatTip 正在显示中");
            return;
        }
        if (currentActivity == null) return;
        // A new view is created for each notification from layout_chat_top_tip, and it replaces
        // the previous reference.
        topTipView = new TopTipView(currentActivity);
        topTipView.init(R.layout.layout_chat_top_tip, currentActivity);
        topTipView.showNotify(notify);
    }

    /**
     * Allows a red packet only when the user is already on the matching chat screen. The source
     * flags are tested in the order family, group, chat, and the first true one decides. For
     * example, a family packet while MqjyChatActivity is current returns false. redPacket must be
     * non-null.
     */
    @Override
    public boolean canShowRedPacket(RedPacket redPacket) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        //家族红包
        if (redPacket.isFromFamily()) {
            return currentActivity instanceof MQJYFamilyChatActivity;
        }
        //群聊红包
        if (redPacket.isFromGroup()) {
            return currentActivity instanceof MQJYGroupChatActivity;
        }
        //单聊红包
        if (redPacket.isFromChat()) {
            return currentActivity instanceof MqjyChatActivity;
        }
        // A packet with none of the three source flags set is never shown.
        return false;
    }

    /**
     * Dispatches by recharge kind with fixed precedence: the web dialog first, then the diamond
     * dialog, then an external web URL. A null recharge, or one that matches none of the three
     * kinds, does nothing.
     */
    @Override
    public void showRecharge(Recharge recharge) {
        if (recharge == null) return;
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showDiamondRecharge(recharge);
        } else if (recharge.isRechargeWeb()) {
            // The statistics event is recorded before the URL opens, and only in this branch.
            RuntimeData.getInstance().addStatisticalEvent("recharge", "web");
            openWebUrl(recharge.getRecharge_url());
        }

    }

    /**
     * 网络支付
     */
    private void showWebRecharge(Recharge recharge) {
        // The activity is checked first, then whether a web recharge dialog is already visible.
        // This path therefore never stacks two of them.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
		if (!Util.isActivityUseable(currentActivity))
			return;
        if (rechargeWebDialog != null && rechargeWebDialog.isShowing()) {
            return;
        }
        rechargeWebDialog = new WebRechargeDialog(currentActivity);
        rechargeWebDialog.bindRecharge(recharge);
        // The inherited dialogCallback is passed to the dialog as its listener.
        rechargeWebDialog.setListener(dialogCallback);
        rechargeWebDialog.show();
    }

    /**
     * Unlike the web variant, no reference is kept and there is no duplicate check. Each call
     * opens another dialog, and clearDialogs never touches it.
     */
    private void showDiamondRecharge(Recharge recharge) {
        if (recharge == null) return;
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity))
            return;
        RechargeDialog rechargeDialog = new RechargeDialog(currentActivity);
        rechargeDialog.setRecharge(recharge);
        rechargeDialog.show();
    }

    /**
     * Style first_recharge opens a FirstRechargeDialog that is not stored. Any other style,
     * including null, builds a TipPopupDialog that overwrites tipPopupDialog without closing an
     * earlier one.
     */
    @Override
    public void showTipPopup(TipPopup tipPopup) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if(!Util.isActivityUseable(currentActivity)) return;
        if(tipPopup == null) return;
        if("first_recharge".equals(tipPopup.getStyle())){
            new FirstRechargeDialog(currentActivity,tipPopup).show();
        }else {
            tipPopupDialog = new TipPopupDialog(currentActivity,tipPopup);
            // The click interceptor is the same inherited dialogCallback that the web recharge
            // dialog uses.
            tipPopupDialog.setClickInterceptor(dialogCallback);
            tipPopupDialog.show();
        }
    }

    /**
     * Re-shows the call dialog held by CallDialogManager only if it exists and is not closed,
     * cancelled or rejected, and the manager does not mark it hidden. Any of those conditions
     * makes the call a no-op.
     */
    @Override
    public void showAgoraDialog() {
        AgoraDialog dialog = CallDialogManager.getInstance().getCurrentDialog();
        if (dialog == null ||
                dialog.isClose() ||
                dialog.isCancel() ||
                dialog.isReject() ||
                CallDialogManager.getInstance().isDialogHidden()) {
            return;
        }
        CallDialogManager.getInstance().showDialog(dialog);
    }

    /**
     * Behaves exactly as showTipPopup.
     */
    @Override
    public void showPopup(TipPopup tipPopup) {
        showTipPopup(tipPopup);
    }

    /**
     * Lets the base router try the path first. When the base router does not handle it, the main
     * screen opens instead. The method therefore always returns true, and callers cannot tell an
     * unknown route from a handled one.
     */
    @Override
    public boolean handleRoute(String fullpath, String path, DownloadCallback callback) {
        boolean result = super.handleRoute(fullpath, path, callback);
        if (result) {
            return true;
        }
        startActivity(MainActivity.class);
        return true;
    }

    @Override
    public void openMainActivity(String tab) {
        startActivity(MainActivity.class, tab);
    }

    /**
     * When isAuVersion() is true, authType is ignored and the generic authentication screen opens
     * without it. Otherwise only ali_face_verify and normal_verify open a screen, each receiving
     * authType. Any other value, including null, opens nothing.
     */
    @Override
    public void openRealNameAuth(String authType) {
        if (isAuVersion()) {
            startActivity(MQJYRealNameAuthenticationActivity.class);
        } else {
            if (TextUtils.equals(authType, "ali_face_verify")) {
                startActivity(MQJYAliRealNameAuthActivity.class, authType);
            } else if (TextUtils.equals(authType, "normal_verify")) {
                startActivity(MQJYRealNameAuthenticationActivity.class, authType);
            }
        }
    }

    @Override
    public void openLogin() {
        // The new-task and clear-task flags make the login screen the only activity in its task,
        // so back cannot return to screens opened before it.
        startActivity(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void openInputPhoneLogin() {
        startActivity(MqjyInputPhoneLoginActivity.class);
    }

    @Override
    public void openPhoneLogin(String channel) {
        startActivity(MqjyPhoneLoginActivity.class, channel);
    }

    /**
     * Opens MqjyAuRenreVioActivity when isAuVersion() is true, else MQJYBeltaZoActivity.
     * openAuBeltaZo below opens a third class with no version check.
     */
    @Override
    public void openBeltaZo() {
        if (isAuVersion()) {
            startActivity(MqjyAuRenreVioActivity.class);
        } else {
            startActivity(MQJYBeltaZoActivity.class);
        }
    }

    @Override
    public void openAuBeltaZo() {
        startActivity(MqjyAuBeltaZoActivity.class);
    }

    @Override
    public void openWatcherTab() {
        startActivity(MQJYWatcherTabActivity.class);
    }

    /**
     * Both editor variants use request code 26, so a result handler receives the same code
     * whichever one was opened.
     */
    @Override
    public void openEditInfo() {
        if (isAuVersion()) {
            startActivityForResult(MQJYEditInfoActivityAuth.class, 26);
        } else {
            startActivityForResult(MQJYEditInfoActivity.class, 26);
        }
    }

    /**
     * Unlike openEditInfo, this passes the user and opens without a request code.
     */
    @Override
    public void openUserEditInfo(User user) {
        if (isAuVersion()) {
            startActivity(MQJYEditInfoActivityAuth.class, user);
        } else {
            startActivity(MQJYEditInfoActivity.class, user);
        }
    }

    @Override
    public void openTag() {
        startActivityForResult(MQJYTagActivity.class, 18);
    }

    @Override
    public void openOccupation() {
        startActivityForResult(MQJYOccupationActivity.class, 19);
    }

    @Override
    public void openNickName(String nickname) {
        startActivity(MQJYNickNameActivity.class, nickname, 17);
    }

    /**
     * A null option object is replaced with a new one. Otherwise the caller's object is changed in
     * place, because its nickname is overwritten before launch.
     */
    @Override
    public void openNickNameWithOption(UserOptionP userOptionP, String nickName) {
        if (userOptionP == null) {
            userOptionP = new UserOptionP();
        }
        userOptionP.setNickname(nickName);
        startActivity(MQJYNickNameActivity.class, userOptionP, 17);
    }

    @Override
    public void openMonologue(String monologue) {
        startActivity(MQJYMonologueActivity.class, monologue, 16);
    }

    @Override
    public void openAudioTag() {
        startActivityForResult(MqjyAudioTagActivity.class, 16);
    }

    /**
     * Clears the per-user guide flag before opening the editor. The key is the user id followed by
     * show_create_dynamic_guide; for example, user id 1001 gives 1001show_create_dynamic_guide, so
     * each account keeps its own flag.
     */
    @Override
    public void openCreateDynamic() {
        SPManager.getInstance().putBoolean(RuntimeData.getInstance().getUserId() + "show_create_dynamic_guide", false);
        startActivity(MqjyCreateDynamicActivity.class);
    }

    @Override
    public void openPelnoTor() {
        startActivity(MqjyPelnoTorActivity.class);
    }

    @Override
    public void openUserDynamic(UserForm userForm) {
            startActivity(MqjyUserDynamicActivity.class, userForm);
    }

    @Override
    public void openDynamicNotify() {
        startActivity(MqjyDynamicNotifyActivity.class);
    }

    @Override
    public void openFullScreenPlay(VideoForm videoForm) {
        // While CallDialogManager.checkBusy() returns true the request is dropped silently.
        // openBeautySettings and openSpeedDating use the same gate.
        if (CallDialogManager.getInstance().checkBusy())
            return;
        startActivity(MqjyFullScreenPlayActivity.class, videoForm);
    }

    /**
     * When isAuVersion() is true, type must be non-null because equals is called on it.
     * follow_fragment opens AuMqyhFollowActivity, and every other value opens AuMqyhFansActivity.
     * Otherwise type is passed unchanged to MQJYRelationshipActivity.
     */
    @Override
    public void openRelationship(String type) {
        if (isAuVersion()){

            if (type.equals("follow_fragment")){
                startActivity(AuMqyhFollowActivity.class);
            }else{
                startActivity(AuMqyhFansActivity.class);
            }
        }else {
            startActivity(MQJYRelationshipActivity.class, type);
        }
    }


    @Override
    public void openPicturePreview(ImagePreviewRequest request) {
        startActivity(MQJYPicturePreviewActivity.class, request, 25);
    }

    @Override
    public void openLivingCertif() {
        startActivity(MQJYLivingCertifActivity.class);
    }

    @Override
    public void openLivingCamera() {
        startActivityForResult(MQJYLivingCameraActivity.class, 21);
    }

    /**
     * Builds a UserForm holding only the id, with empty strings for the two text fields, and
     * reuses the routing in openChat.
     */
    @Override
    public void openChatByUserId(int userId) {
        UserForm userForm = new UserForm(userId, "", "");
        openChat(userForm);
    }

    /**
     * Ids 1 and 2 go to a system chat screen that receives the id as a string; for example, 2
     * becomes "2". Every other id gets the normal chat screen with the whole form. Each branch
     * picks its class by isAuVersion().
     */
    @Override
    public void openChat(UserForm userForm) {
        // Opening a chat with the logged-in user is ignored. This comparison needs a non-null form
        // and a user held by BaseRuntimeData, otherwise it throws.
        if (userForm.userid == BaseRuntimeData.getInstance().getUser().getId()){
            return;
        }
        if (userForm.userid == 1 || userForm.userid == 2){
            if (isAuVersion()){
                startActivity(MqjySystemEllaTecActivity.class, String.valueOf(userForm.userid));
            }else {
                startActivity(MqjySystemChatActivity.class, String.valueOf(userForm.userid));
            }

        }else {
            if (isAuVersion()){
                startActivity(MqjyEllaTecActivity.class, userForm);
            }else {
                startActivity(MqjyChatActivity.class, userForm);
            }
        }
    }

    /**
     * Same pattern as openChatByUserId: an id-only form with empty strings, routed through
     * openUserDetail.
     */
    @Override
    public void openUserDetailById(int userId) {
        UserForm userForm = new UserForm(userId, "", "");
        openUserDetail(userForm);
    }

    /**
     * Both variants receive the form with 29 as the third argument.
     */
    @Override
    public void openUserDetail(UserForm userForm) {
        if (isAuVersion()){
            startActivity(MQJYUserDetailActivityAuth.class, userForm, 29);
        }else {
            startActivity(MQJYUserDetailActivity.class, userForm, 29);
        }

    }

    @Override
    public void openMySetting() {
        if (isAuVersion()){
            startActivity(AuMqyhMysettingActivity.class);
        }else {
            startActivity(MQJYMySettingActivity.class);
        }

    }

    @Override
    public void openAccountSetting() {
        startActivity(MQJYAccountSettingActivity.class);
    }

    @Override
    public void openAboutMe() {
        if (isAuVersion()) {
            startActivity(AuAboutMeMqyhActivity.class);
        } else {
            startActivity(MQJYAboutMeActivity.class);
        }
    }

    @Override
    public void openFeeSetting() {
        startActivity(MQJYFeeSettingActivity.class);
    }

    @Override
    public void openPrivacySetting() {
        startActivity(MQJYPrivacySettingActivity.class);
    }

    @Override
    public void openBlackList() {
        if (isAuVersion()) {
            startActivity(AuBlackListMqyhActivity.class);
        } else {
            startActivity(MQJYBlackListActivity.class);
        }
    }

    @Override
    public void openBindMobile() {
        startActivity(MQJYBindMobileActivity.class);
    }

    @Override
    public void openMyAlbum() {
        // The empty id only reaches a screen on the isAuVersion() path, because the other path
        // ignores the id.
        openAlbum("");
    }

    /**
     * When isAuVersion() is true, the id goes to openAlbumAuth. Otherwise MqjyMyAlbumActivity
     * opens for a result with request code 27, and the id is not used.
     */
    public void openAlbum(String id) {
        if (isAuVersion()) {
            openAlbumAuth(id);
        } else {
            startActivityForResult(MqjyMyAlbumActivity.class, 27);
        }
    }

    @Override
    public void openAlbumAuth(String id) {
        startActivity(MqjyAlbumActivityAuth.class,id);
    }

    @Override
    public void openCommonWords() {
        startActivityForResult(MqjyCommondWordsActivity.class, 28);
    }

    @Override
    public void openBeautySettings() {
        if (CallDialogManager.getInstance().checkBusy())
            return;
        startActivity(BeautyOptionsSettingActivity.class);

    }

    @Override
    public void openSpeedDating(String sourceTab) {
        if (CallDialogManager.getInstance().checkBusy())
            return;
        startActivity(MQJYSpeedDatingActivity.class, sourceTab);
    }

    @Override
    public void openGroupChat(GroupChat groupChat) {
        // The group is handed over through the base router's temp data under the key groupChat,
        // not as a launch argument. That key must match wherever the entry is read.
        getTempData().put("groupChat", groupChat);
        startActivity(MQJYGroupChatActivity.class);
    }

    @Override
    public void openGroupChatList() {
        startActivity(MQJYGroupChatListActivity.class);
    }

    @Override
    public void openGroupMembers(GroupChat groupChat) {
        startActivity(MQJYGroupMembersActivity.class, groupChat);
    }

    @Override
    public void openFeedback() {
        if (isAuVersion()) {
            startActivity(MQJYFeedBackActivity.class);
        } else {
            startActivity(MQJYFeedBackActivity.class);
        }
    }

    @Override
    public void reportUserById(int userId) {
        // Builds a report form with from set to report_user and sends it through openReport.
        UserForm userForm = new UserForm();
        userForm.setUserid(userId);
        userForm.setFrom("report_user");
        openReport(userForm);
    }

    @Override
    public void openReport(UserForm userForm) {
        startActivity(MQJYReportActivity.class, userForm);
    }

    @Override
    public void openGuard() {
        startActivity(MQJYGuardActivity.class);
    }

    @Override
    public void showShareDialog(final String shareType) {
        // Posting to the main looper lets callers on any thread use this. The current activity is
        // read when the task runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
				if (!Util.isActivityUseable(currentActivity))
					return;
				// The poster and link checks are independent, and any other shareType shows
				// nothing.
				if (TextUtils.equals(shareType, "poster")) {
					PosterShareDialog posterShareDialog = new PosterShareDialog(currentActivity, shareType);
					posterShareDialog.show();
				}
				if (TextUtils.equals(shareType, "link")) {
					LinkShareDialog linkShareDialog = new LinkShareDialog(currentActivity, shareType);
					linkShareDialog.show();
				}
			}
		});

    }

    @Override
    public void showShareParam(final ShareParam param) {
		// Uses the same main-thread posting and activity check as showShareDialog, then shows a
		// ShareDialog built from the full parameters.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
				if (!Util.isActivityUseable(currentActivity))
					return;
				new ShareDialog(currentActivity, param).show();
			}
		});
    }

    @Override
    public void openUserGuard(int userId) {
        // The int id becomes a string by concatenation; for example, 42 becomes "42".
        startActivity(MQJYUserGuardActivity.class, "" + userId);
    }

    @Override
    public void openNobleSettings() {
        startActivity(MQJYNobleSettingActivity.class);
    }

    @Override
    public void openCoverVideo() {
        startActivity(MqjyCoverVideoActivity.class);
    }

    @Override
    public void openNotificationSettings() {
        startActivity(MQJYNotificationSettingActivity.class);
    }

    @Override
    public void onUserSet(User user) {
    }

    @Override
    public void openFamilyList(String userId) {
        startActivity(MQJYFamilyListPageActivity.class,userId);
    }

    @Override
    public void openFamilyMembers(Family family) {
        startActivity(MQJYFamilyMembersActivity.class, family);
    }

    @Override
    public void openCreateFamily() {
        startActivity(MQJYCreateFamilyActivity.class);
    }

    @Override
    public void openDynamicDetailById(String dynamicId) {
        openDynamicDetail(new UserForm(dynamicId, false));
    }

    @Override
    public void openDynamicDetail(UserForm userForm) {
        startActivity(MqjyDynamicDetailActivity.class, userForm);
    }

    @Override
    public void openTeenagersStatus() {
        startActivity(MQJYTeenagersStatusActivity.class);
    }

    @Override
    public void openTeenagersPassword(Form form) {
        startActivity(MQJYTeenagersPasswordActivity.class, form);
    }

    @Override
    public void openTeenagers() {
        startActivity(MQJYTeenagersActivity.class, true);
    }

    @Override
    public void openSelectFriend(ShareParam shareParam) {
        startActivity(MQJYSelectFriendListActivity.class, shareParam);
    }

    @Override
    public void openFamilyDetail(String id){
		startActivity(MQJYFamilyDetailActivity.class,id);
    }

    @Override
    public void openFamilyApply(String id) {
        startActivity(MQJYFamilyApplyActivity.class,id);
    }

    @Override
    public void openFamilyUpdate(Family family,int requestCode) {
        // The caller's request code is passed through unchanged as the third argument, as in
        // openFamilyUpdateInfo.
        startActivity(MQJYFamilyUpdateActivity.class,family,requestCode);
    }

    @Override
    public void openFamilyChatWithPacket(int familyId,String packet) {
        // The Family carries only the id and the red packet id, so the chat screen gets no other
        // family fields from this call.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(packet);
        startActivity(MQJYFamilyChatActivity.class,family);
    }

    @Override
    public void openFamilyChat(Family family) {
        startActivity(MQJYFamilyChatActivity.class,family);
    }

    @Override
    public void showThrowBallDialog(ThrowBallDialogInfo info) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // The instanceof check also rules out a null activity. A new dialog overwrites
        // throwBallDialog without dismissing an older one.
        if (info != null && currentActivity instanceof SimpleCoreActivity) {
            throwBallDialog = new ThrowBallDialog(currentActivity, info);
            throwBallDialog.show();
        }
    }

    @Override
    public void openP2pVideo() {
        startActivity(MQJYP2pVideoActivity.class);
    }

    @Override
    public void openUserTransition() {
        startActivity(MQJYUserTransitionActivity.class);
    }

    @Override
    public void openVideoGoddess() {
        startActivity(MQJYVideoGoddessActivity.class);
    }

    @Override
    public void openSayHello() {
        startActivity(MQJYSayHelloActivity.class);
    }

    @Override
    public void openAnchorEvaluate(String userId) {
        startActivity(MQJYAnchorEvaluateActivity.class, userId);
    }

    @Override
    public void openChatSettings(User user) {
        startActivity(MqjyChatSettingActivity.class, user);
    }

    @Override
    public void dismissThrowBallDialog() {
        // Acts only on a dialog that is still showing. A stored but hidden dialog keeps its
        // reference until clearDialogs drops it.
        if (throwBallDialog != null && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    @Override
    public boolean isMainActivityShowing() {
        // False when RuntimeData holds no current activity or any screen other than MainActivity.
        return RuntimeData.getInstance().getCurrentActivity() instanceof MainActivity;
    }

    @Override
    public void openNetworkReport() {
        startActivity(MQJYNetworkReportActivity.class);
    }

    @Override
    public void openPermissionSetting() {
        startActivity(MQJYPermissionSettingActivity.class);
    }

    @Override
    public void openGoddessSetting() {
        startActivity(MQJYGoddessSettingActivity.class);
    }

    @Override
    public void openFamilyUpdateInfo(Family family, int REQUEST_FAMILY) {
        startActivity(MQJYFamilyUpdateInfoActivity.class,family,REQUEST_FAMILY);
    }

    @Override
    public void openCallRecord() {
        // Only the Au version opens a screen; otherwise this call has no effect.
        if (isAuVersion()){
            startActivity(CallRecordAuActivity.class);
        }
    }
}
