/*
 * Callbacks the presenter uses after saving a profile or fetching a nickname.
 */
package app.beltazo;

import com.app.iview.BaseView;

public interface BeltaZoView  extends BaseView {

    public void onProfileSaved();

    void showNickname(String trim);
}
