/*
 * Callbacks through which the family detail presenter reports loads, updates, exits, sent join
 * requests and member group changes to the screen.
 */
package app.family.detail;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.iview.BaseView;

public interface FamilyDetailView extends BaseView {

    void reloadFamily();

    void onFamilyLoaded(Family family);

    void onFamilyUpdated(Family family);

    void onFamilyExited();

    void onApplySent();

    void onFamilyLoadFailed(Family family);

    void onMemberGroupChanged(MemberGroup memberGroup);
}
