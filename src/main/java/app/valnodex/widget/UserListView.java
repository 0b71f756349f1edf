/*
 * Declares the callbacks InteractionPresenter makes. showTelevisions carries no data; the items it
 * refers to are held in the presenter's getTelevisions list.
 */
package app.valnodex.widget;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.iview.BaseView;

import java.util.List;

public interface UserListView extends BaseView {
    void showUserList(UserListP userListP);

    void showBanners(List<Banner> banners);

    void showTelevisions();

    void onGuideDismissed();
}
