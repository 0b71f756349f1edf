/*
 * Minimal presenter for the members widget: it holds the GiftMembersView and returns it from
 * getView, so the base presenter has a view.
 */
package app.groupchat.members;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

public class MembersWidgetPresenter extends BasePresenter2 {
    private GiftMembersView view;

    public MembersWidgetPresenter( GiftMembersView view ) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
