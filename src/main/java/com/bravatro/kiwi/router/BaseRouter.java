/*
 * Routes navigation for the app. One shared router, replaceable through setInstance, builds
 * intents on the current activity, or on the application context with a new task when no activity
 * is showing, and starts them plainly or for a result. openUrl splits links into app routes,
 * server pages and web addresses, and handleRoute maps known route paths onto open hooks. Many
 * hooks here have empty bodies, so only a router that overrides them opens anything. Wrappers such
 * as openUserDetail(int) or bindMobile call those hooks, so overriding one hook covers them.
 */
package com.bravatro.kiwi.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.BaseActivity;
import com.app.callback.DownloadCallback;
import com.app.controller.ServiceFactory;
import com.app.controller.impl.ChatServiceImpl;
import com.app.event.ObjectListener;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.preview.ImagePreviewRequest;

/**
 * The app's navigator. The framework calls these hooks; the app's router (named by the manifest's
 * "app_router" meta-data) maps them onto its screens and dialogs. Screens are started on the
 * current activity, with their parameter put into the intent by BaseActivity.putParam.
 */
public class BaseRouter {

    /**
     * getInstance creates this lazily as a plain BaseRouter unless setInstance has put one in
     * first. A later setInstance replaces it for every caller.
     */
    private static BaseRouter instance;
    private InterAction interaction;

    /** Hands dialog clicks (a URL, or a route) back to the router, which opens them. */
    protected ObjectListener dialogCallback = new ObjectListener() {
        @Override
        public boolean matches(Object object) {
            if (object instanceof String) {
                dispatch(object);
            }
            return object instanceof String;
        }

        @Override
        public void dispatch(Object object) {
            // A non-String would fail this cast; matches calls dispatch only after its instanceof
            // check.
            openUrl((String) object);
        }
    };

    public static BaseRouter getInstance() {
        if (instance == null) {
            instance = new BaseRouter();
        }
        return instance;
    }

    public static void setInstance(BaseRouter router) {
        instance = router;
    }

    /** The Au variant of the screens is used when the client config says so. */
    public boolean isAuVersion() {
        Object config = ServiceFactory.getNavigator().getValue("auth_version", false);
        // True only when the stored value is a ClientConfigP whose auth-version flag is set. Any
        // other value, including null, gives false.
        return config instanceof ClientConfigP && ((ClientConfigP) config).isIs_auth_version();
    }

    /** The app's in-memory values, which the opened screen reads back. */
    public com.app.controller.impl.ChatServiceImpl getTempData() {
        return com.app.controller.ServiceHub.getChatService();
    }

    public AppCompatActivity getCurrentActivity() {
        // May be null when no activity is showing; intent, start, openWebUrl and dial all check
        // for that.
        return RuntimeData.getInstance().getCurrentActivity();
    }

    private Intent intent(Class<? extends Activity> target) {
        Activity activity = getCurrentActivity();
        Intent intent;
        if (activity != null) {
            intent = new Intent(activity, target);
        } else {
            intent = new Intent(RuntimeData.getInstance().getContext(), target);
            // An application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only on this fallback path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void start(Intent intent, int requestCode) {
        Activity activity = getCurrentActivity();
        // A requestCode above 0 asks for a result, which needs an activity. With 0 or below, or
        // with no current activity, the screen opens plainly and no result comes back.
        if (activity != null && requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivity(intent);
        } else {
            RuntimeData.getInstance().getContext().startActivity(intent);
        }
    }

    public void startActivity(Class<? extends Activity> target) {
        // Uses requestCode 0, so the opened screen never returns a result here.
        start(intent(target), 0);
    }

    public void startActivity(Class<? extends Activity> target, int flags) {
        Intent intent = intent(target);
        // The caller's flags are added to the NEW_TASK flag that intent may already have set, not
        // put in its place.
        intent.addFlags(flags);
        start(intent, 0);
    }

    public void startActivity(Class<? extends Activity> target, Object param) {
        startActivity(target, param, 0);
    }

    public void startActivity(Class<? extends Activity> target, Object param, int requestCode) {
        Intent intent = intent(target);
        // param travels in the intent through BaseActivity.putParam; a requestCode of 0 starts the
        // screen without waiting for a result.
        BaseActivity.putParam(intent, param);
        start(intent, requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> target, int requestCode) {
        // requestCode should be above 0; with 0 or below, start opens the screen without a result.
        start(intent(target), requestCode);
    }

    public void clearDialogs() {
    }

    public void openUrl(String url) {
        openUrl(url, false);
    }

    /**
     * "app://" routes go to handleRoute, "url://" paths are pages of the server, and http(s) URLs
     * are opened as they are.
     */
    public void openUrl(String url, boolean inApp) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("app://")) {
            handleRoute(url, url.substring("app://".length()), null);
        } else if (url.startsWith("url://")) {
            openWebUrl(RuntimeData.getInstance().getWebViewUrl(url.substring("url://".length())));
        } else {
            openWebUrl(url);
        }
    }

    public void openWebUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // Needed because start falls back to the application context when no activity is
            // showing, and this intent was not built by intent().
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failure to start, such as ActivityNotFoundException when no app can handle the
        // address, is printed and swallowed, so a bad link does not crash the caller.
        try {
            start(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app routes that the framework knows; true when the path was one of them.
     */
    public boolean handleRoute(String fullpath, String path, DownloadCallback callback) {
        Uri uri = Uri.parse(fullpath);
        String route = uri.getHost() + uri.getPath();
        // A true result means the path was recognized and its hook called, not that a screen
        // opened; on this base class many of those hooks are empty.
        switch (route) {
            case "users/complete_profile":
                openBeltaZo();
                return true;
            case "users/bind_mobile":
                openBindMobile();
                return true;
            case "users/setting":
                openMySetting();
                return true;
            case "users/real_person_auth":
                openLivingCertif();
                return true;
            case "users/quick_reply":
                openCommonWords();
                return true;
            case "users/cover_video":
                openCoverVideo();
                return true;
            case "users/profile":
                String userId = uri.getQueryParameter("user_id");
                // "42" opens user 42. A missing, empty or non-digit user_id such as "4a" makes the
                // route count as unknown.
                if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
                    openUserDetailById(Integer.parseInt(userId));
                    return true;
                }
                return false;
            case "users/dialog":
                // the list page stored its users and the chosen index before opening the link
                openUserTransition();
                return true;
            // The three firends routes open one relationship hook and pick the fragment by the key
            // passed.
            case "firends":
                openRelationship("friends_fragment");
                return true;
            case "firends/follow":
                openRelationship("follow_fragment");
                return true;
            case "firends/fans":
                openRelationship("fans_fragment");
                return true;
            case "online_service":
                com.app.controller.ServiceHub.getChatService().openOnlineService(1);
                return true;
            case "users/idcard_auth":
                openRealNameAuth("normal_verify");
                return true;
            case "advises":
                openFeedback();
                return true;
            case "albums":
                openMyAlbum();
                return true;
            default:
                // Unknown routes return false and nothing opens.
                return false;
        }
    }

    /** The interaction that the open chat screen shows; a chat starts with none. */
    public void setInteraction(InterAction interaction) {
        this.interaction = interaction;
    }

    /** The chat screen closed. */
    public void release() {
        interaction = null;
    }

    /** Goes on to the next step of completing the profile. */
    public void proceed() {
        openAuBeltaZo();
    }

    public void toInputPhoneLogin() {
        openInputPhoneLogin();
    }

    public void toNextStep(String phone) {
        openPhoneLogin(phone);
    }

    /**
     * toCompleteProfile, openCompleteProfile and the complete_profile route all end in
     * openBeltaZo, so overriding that one hook covers them.
     */
    public void toCompleteProfile() {
        openBeltaZo();
    }

    public void openCompleteProfile() {
        openBeltaZo();
    }

    /**
     * Methods with empty bodies from here on are hooks. An app router overrides the ones it
     * supports; on a plain BaseRouter, calling them has no effect.
     */
    public void showChatTip(Notify notify) {
    }

    public boolean canShowRedPacket(RedPacket redPacket) {
        // Returns false for every packet unless a subclass overrides it.
        return false;
    }

    public void showRecharge(Recharge recharge) {
    }

    public void showTipPopup(TipPopup tipPopup) {
    }

    public void showAgoraDialog() {
    }

    public void showPopup(TipPopup tipPopup) {
    }

    public void openMainActivity(String tab) {
    }

    public void openRealNameAuth(String authType) {
    }

    public void openLogin() {
    }

    public void openInputPhoneLogin() {
    }

    public void openPhoneLogin(String channel) {
    }

    public void openBeltaZo() {
    }

    public void openAuBeltaZo() {
    }

    public void openWatcherTab() {
    }

    public void openEditInfo() {
    }

    public void openUserEditInfo(User user) {
    }

    public void openTag() {
    }

    public void openOccupation() {
    }

    public void openNickName(String nickname) {
    }

    public void openNickNameWithOption(UserOptionP userOptionP, String nickName) {
    }

    public void openMonologue(String monologue) {
    }

    public void openAudioTag() {
    }

    public void openCreateDynamic() {
    }

    public void openPelnoTor() {
    }

    public void openUserDynamic(UserForm userForm) {
    }

    public void openDynamicNotify() {
    }

    public void openFullScreenPlay(VideoForm videoForm) {
    }

    public void openRelationship(String type) {
    }

    public void openPicturePreview(ImagePreviewRequest request) {
    }

    public void openLivingCertif() {
    }

    public void openLivingCamera() {
    }

    public void openChatByUserId(int userId) {
    }

    public void openChat(UserForm userForm) {
    }

    public void openUserDetailById(int userId) {
    }

    public void openUserDetail(UserForm userForm) {
    }

    /** The chat screens open a user, a chat or a report by the user's id. */
    public void openUserDetail(int userId) {
        // openUserDetail(int), openChat(int) and report each forward to an id-based hook, so a
        // subclass overrides only openUserDetailById, openChatByUserId and reportUserById.
        openUserDetailById(userId);
    }

    public void openChat(int userId) {
        openChatByUserId(userId);
    }

    public void report(int userId) {
        reportUserById(userId);
    }

    /** Called when a chat screen closes. */
    public void onChatClosed() {
    }

    /** The assistant (1) and service (2) conversations. */
    public void openSystemChat(int userId) {
        // Both system conversations open like any chat by id, and the id is passed unchanged.
        openChatByUserId(userId);
    }

    /** The page that lets the user look at a chat partner secretly. */
    public void openSecretlySee(String url) {
        openUrl(url);
    }

    /** A family conversation opens the family chat. */
    public void openFamily(Family family) {
        openFamilyChat(family);
    }

    /** A family by its id opens its detail page. */
    public void openFamily(String familyId) {
        openFamilyDetail(familyId);
    }

    public void bindMobile() {
        openBindMobile();
    }

    public void openBlacklist() {
        openBlackList();
    }

    /** After a logout the login screen opens. */
    public void afterLogout() {
        openLogin();
    }

    /** A user list kept while its screen is away, under the screen's key. */
    public void saveCachedList(String key, UserListP list) {
        // The lists live in the ChatServiceImpl singleton, not in the router, so they outlive a
        // router replaced by setInstance. Use the same key to save, check, read and remove.
        ChatServiceImpl.getInstance().cacheUserList(key, list);
    }

    public boolean hasCachedList(String key) {
        return ChatServiceImpl.getInstance().hasUserList(key);
    }

    public UserListP getCachedList(String key) {
        return ChatServiceImpl.getInstance().getUserList(key);
    }

    public void removeCachedList(String key) {
        ChatServiceImpl.getInstance().removeUserList(key);
    }

    /** Opens the links of banners and messages: app routes, server pages or web pages. */
    public BaseRouter getUriHandler() {
        // Returns this router itself, so links go through openUrl and any override of it.
        return this;
    }

    public void openUri(String uri) {
        openUrl(uri);
    }

    public void openMySetting() {
    }

    public void openAccountSetting() {
    }

    public void openAboutMe() {
    }

    public void openFeeSetting() {
    }

    public void openPrivacySetting() {
    }

    public void openBlackList() {
    }

    public void openBindMobile() {
    }

    public void openMyAlbum() {
    }

    public void openAlbum(String id) {
    }

    public void openAlbumAuth(String id) {
    }

    public void openCommonWords() {
    }

    public void openBeautySettings() {
    }

    public void openSpeedDating(String sourceTab) {
    }

    public void openGroupChat(GroupChat groupChat) {
    }

    public void openGroupChatList() {
    }

    public void openGroupMembers(GroupChat groupChat) {
    }

    public void openFeedback() {
    }

    public void reportUserById(int userId) {
    }

    public void openReport(UserForm userForm) {
    }

    public void openGuard() {
    }

    public void showShareDialog(final String shareType) {
    }

    public void showShareParam(final ShareParam param) {
    }

    public void openUserGuard(int userId) {
    }

    public void openNobleSettings() {
    }

    public void openCoverVideo() {
    }

    public void openNotificationSettings() {
    }

    public void onUserSet(User user) {
    }

    public void openFamilyList(String userId) {
    }

    public void openFamilyMembers(Family family) {
    }

    public void openCreateFamily() {
    }

    public void openDynamicDetailById(String dynamicId) {
    }

    public void openDynamicDetail(UserForm userForm) {
    }

    public void openTeenagersStatus() {
    }

    public void openTeenagersPassword(Form form) {
    }

    public void openTeenagers() {
    }

    public void openSelectFriend(ShareParam shareParam) {
    }

    public void openFamilyDetail(String id) {
    }

    public void openFamilyApply(String id) {
    }

    public void openFamilyUpdate(Family family,int requestCode) {
    }

    public void openFamilyChatWithPacket(int familyId,String packet) {
    }

    public void openFamilyChat(Family family) {
    }

    public void showThrowBallDialog(ThrowBallDialogInfo info) {
    }

    public void openP2pVideo() {
    }

    public void openUserTransition() {
    }

    public void openVideoGoddess() {
    }

    public void openSayHello() {
    }

    public void openAnchorEvaluate(String userId) {
    }

    public void openChatSettings(User user) {
    }

    public void dismissThrowBallDialog() {
    }

    public boolean isMainActivityShowing() {
        return false;
    }

    public void openNetworkReport() {
    }

    /** The greet dialog's "购买聊天卡": chat cards are bought on the diamond products page. */
    public void openBuyFreeChat() {
        openUrl("url://m/products/diamond");
    }

    /** Opens the phone's dialer with the number filled in. */
    public void dial(String number) {
        // ACTION_DIAL only fills the number into the dialer and leaves placing the call to the
        // user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Without a current activity, start uses the application context, which needs a new task.
        if (getCurrentActivity() == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start(intent, 0);
    }

    public void openPermissionSetting() {
    }

    public void openGoddessSetting() {
    }

    public void openFamilyUpdateInfo(Family family, int REQUEST_FAMILY) {
    }

    public void openCallRecord() {
    }
}
