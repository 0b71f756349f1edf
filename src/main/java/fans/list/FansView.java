/*
 * Callbacks the presenter uses to report loaded pages and follow changes.
 */
package fans.list;

import com.app.iview.BaseView;

public interface FansView extends BaseView {

    void onDataLoaded(boolean isEmptyView);

    void onFollowed(int position);

    void onUnfollowed(int position);
}
