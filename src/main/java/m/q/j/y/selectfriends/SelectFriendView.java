/*
 * Callbacks for a loaded friends page and a completed share.
 */
package m.q.j.y.selectfriends;

import com.app.iview.BaseView;

/**
 * 选择好友分享 - View
 */
public interface SelectFriendView extends BaseView {

    void onFriendsLoaded(boolean isLastPage);

    /** 已分享给好友 */
    void onShared();
}
