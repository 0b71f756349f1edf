/*
 * Display callbacks for a user detail screen: several ways to show a user, dynamics with their
 * total, and an empty state.
 */
package app.auth.userdetail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

import java.util.List;

public interface UserDetailView extends BaseView {
    void showDetail(User user);

    void showUser(User user);

    void showEmptyState();

    void showProfile(User user);

    void showDynamics(List<Dynamic> dynamics, int total);
}
