/*
 * Fetches recommended users one page at a time, and each page replaces the previous batch;
 * userListP is the paging cursor passed back to the user list service.
 */
package m.q.y.h.sayhello;

import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.bravatro.data.UserSelectPresenter;

/**
 * 邂逅 - Presenter：一批一批地加载推荐用户（默认全选），选中的人一起打招呼。
 * 最后一页之后从第一页重新开始。
 */
public class SayHelloPresenter extends UserSelectPresenter {

    private SayHelloView view;
    private UserListP userListP;

    public SayHelloPresenter(SayHelloView view) {
        super(view);
        this.view = view;
    }

    /**
     * 换一批
     */
    public void loadNextBatch() {
        // After the last page the cursor is reset to null, so the next request is made the way the
        // very first one was and the batches start over.
        if (userListP != null && userListP.isLastPaged()) {
            userListP = null;
        }
        view.showProgress();
        ServiceHub.getUserListService().loadMoreUsers(userListP, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        userListP = result;
                        // The old batch is cleared before the new one is passed to
                        // setUsersSelected; a failed answer leaves the old batch and the cursor in
                        // place.
                        getUsers().clear();
                        setUsersSelected(result.getUsers());
                        view.onUsersLoaded();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }
}
