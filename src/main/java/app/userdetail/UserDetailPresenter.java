/*
 * Minimal presenter that only holds the detail view and hands it to its BasePresenter2 base
 * through getView.
 */
package app.userdetail;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

public class UserDetailPresenter extends BasePresenter2 {

    private UserDetailView view;


    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }


    @Override
    public BaseView getView() {
        return view;
    }
}
