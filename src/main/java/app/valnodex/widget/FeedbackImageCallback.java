/*
 * View contract on top of BaseView for a list screen's item, empty, loaded, removal and
 * refresh-state updates.
 */
package app.valnodex.widget;

import com.app.iview.BaseView;

public interface FeedbackImageCallback extends BaseView {
    void notifyItemChanged(int position);

    void showItemAt(int position);

    void showEmpty();

    void onLoaded();

    void onItemRemoved(int position);

    void onRefreshState(boolean refreshing);
}
