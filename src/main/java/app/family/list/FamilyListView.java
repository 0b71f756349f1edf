/*
 * View contract for the family square screen: the presenter pushes banners, tabs and the user's
 * own family here, or calls showNoFamily when there is none.
 */
package app.family.list;

import com.app.iview.BaseView;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;

import java.util.List;

public interface FamilyListView extends BaseView {

    default void showMessage(String title, String content) {}



    /**
     * The style argument tells the view which banner area the list belongs to.
     */
    void showBanners(List<Banner> banners, String style);


    void showFamily(Family family);


    void showTabs(FamilyListP model);


    default void onSearch(String keyword) {
    }

    /**
     * 无家族
     */
    void showNoFamily();
}
