/*
 * Holds the profile screen's state and requests: a fixed menu list built at construction, the
 * daily sign-in entries with their list response, and the last loaded user. loadSignInList
 * replaces the stored entries, and signIn marks the matching stored entry as done before telling
 * the view. loadProfile stores the user whose top menus MenuAdapter then reads. Responses reach
 * the ProfileView only when checkResponse passes, and error responses are shown as toasts.
 */
package app.person;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class ProfilePresenter extends BasePresenter2 {

    private   ProfileView          view;
    private   UserApi     profileController;
    private   AppApi redPacketController;
    private   List<SignIn>         signIns;
    private   SignInListP          signInList;
    private   List<AppMenu>        menus    = new ArrayList<AppMenu>();
    private   User                 currentUser;

    public ProfilePresenter(ProfileView view) {
        this.view = view;
        profileController = ServiceHub.getUserApi();
        redPacketController = ServiceHub.getAppApi();
        // Starts with an empty entry list and an empty response object, so getSignIns and
        // getSignInList return non-null values before any load.
        signIns = new ArrayList<SignIn>();
        signInList = new SignInListP();
        initMenus();
    }

    private void initMenus() {
        if(menus ==null){
            menus = new ArrayList<AppMenu>();
        }
        // The five menu entries are fixed here in order; each holds a title, an app url that
        // MenuAdapter routes, and an icon resource.
        menus.add(new AppMenu("在线客服","app://online_service",R.mipmap.icon_person_service_a_mqjy));
        menus.add(new AppMenu("实名认证","app://users/idcard_auth",R.mipmap.icon_person_idcard_a_mqjy));
        menus.add(new AppMenu("意见反馈","app://advises",R.mipmap.icon_person_feedback_a_mqjy));
        menus.add(new AppMenu("我的相册","app://albums",R.mipmap.icon_person_album_a_mqjy));
        menus.add(new AppMenu("设置","app://users/setting",R.mipmap.icon_person_setting_a_mqjy));
    }

    /**
     * 加载签到列表
     */
    public void loadSignInList() {
        profileController.fetchSignIns(new RequestDataCallback<SignInListP>(false,false,this) {
            @Override
            public void dataCallback(SignInListP signInListP) {
                handleSignInList(signInListP);
            }

            public void handleSignInList(SignInListP p) {
                if (checkResponse(p, true)) {
                    if (p.getError() == 0) {
                        // The list is cleared and refilled in place, so holders of getSignIns()
                        // see the new entries.
                        signIns.clear();
                        signIns.addAll(p.getDaily_bonus());
                        signInList = p;
                        view.showSignInList(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 签到
     */
    public void signIn() {
        // The progress shown here is ended by requestDataFinish as soon as the callback runs,
        // before the response is checked.
        view.showProgress();
        profileController.loadAlbums(new RequestDataCallback<SignIn>() {

            @Override
            public void dataCallback(SignIn signIn) {
                handleSignIn(signIn);
            }

            public void handleSignIn(SignIn in) {
                view.requestDataFinish();
                if (checkResponse(in, true)) {
                    if (in.getError() == 0) {
                        // num is used as the count of days signed, so the entry to mark is num -
                        // 1. For example, num 3 marks the entry at index 2 and copies its active
                        // icon onto the response. An out-of-range num skips the marking, but the
                        // response is still shown.
                        signInList.setIs_complete(true);
                        signInList.setNum(in.getNum());
                        SignIn signIn=getSignIn(in.getNum()-1);
                        if(signIn!=null){
                            signIn.setStatus(1);
                            signIn.setDay_text("已签到");
                            in.setActive_icon(signIn.getActive_icon());
                        }
                        view.showSignIn(in);
                    } else {
                        view.showToast(in.getError_reason());
                    }
                }
            }
        });



    }

    public SignIn getSignIn(int index) {
        // Returns null instead of throwing for a negative index or one past the end of the list.
        if (signIns != null && signIns.size() > index&&index>=0) return signIns.get(index);

        return null;
    }

    /** The sign-in list has been received (its daily bonus entries are set). */
    public boolean isSignInListLoaded() {
        return signInList != null && signInList.getDaily_bonus() != null;
    }

    /**
     * 获取个人信息
     */
    public void loadProfile() {
        MLog.d("devuser","personalProfile调用");
        profileController.submitRequest( new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleUser(user);
            }

            public void handleUser(User user) {
                // Unlike the other requests, this one checks with false, and requestDataFinish
                // runs after every response whether it passed or not.
                if (checkResponse(user, false)) {
                    if (user.isSuccess()) {
                        ProfilePresenter.this.currentUser = user;
                        view.showUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    // Falls back to the cached runtime user until the profile has been loaded.
    public User getUser2() {
        if(currentUser==null){
            return BaseRuntimeData.getInstance().getUser();
        }
        return currentUser;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public AppMenu getMenu(int position) {
        return menus.get(position);
    }

    public List<AppMenu> getTopMenus() {
        // A fresh empty list is returned until a user with top menus is loaded, so changes to it
        // are not kept.
        if(currentUser!=null&&currentUser.getTop_menus()!=null){
           return currentUser.getTop_menus();
        }
        return  new ArrayList<>();
    }

    public AppMenu getTopMenu(int position) {
        if(currentUser!=null&&currentUser.getTop_menus()!=null){
            return currentUser.getTop_menus().get(position);
        }
        return null;
    }


    public SignIn getSignInAt(int index) {
        // Unlike getSignIn, this does no bounds check and throws on an index outside the list.
        return signIns.get(index);
    }

    public List<SignIn> getSignIns() {
        return signIns;
    }

    public SignInListP getSignInList() {
        return signInList;
    }


    @Override
    public BaseView getView() {
        return view;
    }
}
