/*
 * Callbacks the presenter uses to show the visitor list, route item clicks and open the greet
 * dialog.
 */
package app.renlenex;

import com.app.model.protocol.UserListP;
import com.app.iview.BaseView;

public interface RenleNexView extends BaseView {

    void showUserList(UserListP responseObj);

    void onItemClick(int position);

    void showGreetDialog(int position, String greetText);
}
