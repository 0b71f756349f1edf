/*
 * Calls the members presenter makes back into its page for selection and empty-state updates.
 */
package app.groupchat.members;

import com.app.iview.BaseView;

public interface  MembersFragmentView extends BaseView {

    void onSelectionChanged();

    void showEmptyState( boolean isEmpty );

    void clearSelection();
}
