/*
 * Callback through which the presenter tells the editing screen that its save succeeded.
 */
package m.q.j.y.m.addcommonwords;

import com.app.iview.BaseView;

public interface AddCommonWordsView extends BaseView {

    void onSaveSuccess();

}
