/*
 * Backs the personal page. loadUserInfo fetches the user through UserApi, caches it as currentUser
 * and hands it to the view to render. The menu getters read the top, other or main menu list from
 * that cached user, and give an empty list or null until a load succeeds. getCurrentUser falls
 * back to the runtime user before then. Two flags are read from SPManager under keys suffixed with
 * the login user's id, so each account keeps its own value.
 */
package app.person2;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PersonPresenter extends BasePresenter2 {

    private PersonView view;
    private UserApi dataController;
    /**
     * Set only by a successful loadUserInfo; null before that.
     */
    private User currentUser;  //当前用户

    public PersonPresenter(PersonView view) {
        this.view = view;
        this.dataController = ServiceHub.getUserApi();
    }

    /**
     * 加载用户数据
     */
    public void loadUserInfo() {
        dataController.submitRequest(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onUserLoaded((User) obj);
            }

            public void onUserLoaded(User user) {
                if (checkResponse(user, false)) {
                    if (user.isSuccess()) {
                        // Replaced only on success, so a failed reload keeps the previous user's
                        // menus.
                        currentUser = user;
                        view.renderUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                // Runs for every response, including failures, after any render or toast.
                view.requestDataFinish();
            }
        });
    }


    public User getCurrentUser() {
        // Before any successful load, this returns the runtime user instead of null.
        return currentUser == null ? (User) BaseRuntimeData.getInstance().getUser() : currentUser;
    }

    /**
     * 获取菜单列表
     */
    public List<AppMenu> getMenus(MenuType menuType) {
        List<AppMenu> menus;
        if (menuType == MenuType.TOP) {
            // A missing user or list gives a new empty list rather than null.
            menus = currentUser != null && currentUser.getTop_menus() != null ? currentUser.getTop_menus() : new ArrayList<AppMenu>();
        } else if (menuType == MenuType.OTHER) {
            menus = currentUser != null && currentUser.getOther_menus() != null ? currentUser.getOther_menus() : new ArrayList<AppMenu>();
        } else {
            // Any other MenuType, including null, falls through to the main menu list.
            menus = currentUser != null && currentUser.getMenus() != null ? currentUser.getMenus() : new ArrayList<AppMenu>();
        }
        return menus;
    }

    /**
     * 获取菜单
     */
    public AppMenu getMenu(int position) {
        if (currentUser != null && currentUser.getMenus() != null) {
            // No bounds check here, so List.get throws for an out-of-range position. The method
            // returns null only when the user or the list is missing.
            return currentUser.getMenus().get(position);
        }
        return null;
    }

    /**
     * 获取顶部菜单
     */
    public AppMenu getTopMenu(int position) {
        if (currentUser != null && currentUser.getTop_menus() != null) {
            return currentUser.getTop_menus().get(position);
        }
        return null;
    }

    /**
     * 获取底部菜单
     */
    public AppMenu getOtherMenu(int position) {
        if (currentUser != null && currentUser.getOther_menus() != null) {
            return currentUser.getOther_menus().get(position);
        }
        return null;
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public boolean hasClickedProductBills() {
        // Defaults to false when nothing has been stored under this user's key.
        return SPManager.getInstance().getBoolean("m_products_bills_hasclick" + getLoginUser().getId(), false);
    }


    public boolean isRedPacketGuideShownToday() {
        long last = SPManager.getInstance().getLong("last_show_redpacket_guide_time" + getLoginUser().getId());
        // A stored 0 counts as never shown. Otherwise the result is true only when Util.isToday
        // accepts the saved time.
        return last !=0 && Util.isToday(last);
    }


}
