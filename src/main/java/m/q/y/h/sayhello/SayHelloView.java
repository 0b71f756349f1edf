package m.q.y.h.sayhello;

import com.bravatro.callback.RefreshView;

/**
 * 邂逅 - View。onRefreshFinished 在打招呼成功后调用。
 */
public interface SayHelloView extends RefreshView {

    /** 新的一批用户已加载 */
    void onUsersLoaded();
}
