/*
 * Callbacks the family management presenter makes: onExit after a successful family update and
 * onDissolve after a successful quit.
 */
package obmetro;

import com.app.iview.BaseView;

public interface FamilyManageView extends BaseView {

    void onExit();

    void onDissolve();
}
