/*
 * Callbacks the presenter uses to redraw the list and clear the selection.
 */
package family.apply;

import com.app.iview.BaseView;

public interface FamilyApplyView extends BaseView {

    void showEmptyState(boolean isEmpty);

    void resetSelectAll();
}
