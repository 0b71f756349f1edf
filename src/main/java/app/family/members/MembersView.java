/*
 * Presenter callback: redraw one member row, or every row on -1.
 */
package app.family.members;

import com.app.iview.BaseView;

public interface MembersView extends BaseView {

    void onMembersUpdated(int position);

}
