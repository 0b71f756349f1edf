/*
 * Callback the create screen receives once the server confirms a new family.
 */
package mqjy.family.create;

import com.app.model.protocol.bean.Family;
import com.app.iview.BaseView;

public interface CreateFamilyView extends BaseView {
    void onFamilyCreated(Family family);
}
