/*
 * Lets the presenter tell the list screen whether its member list is empty.
 */
package m.q.j.y.family.exitnotice;

import com.app.iview.BaseView;

public interface ExitNoticeView extends BaseView {
    void onListEmptyChanged(boolean empty);
}
