/*
 * Contract the family presenter uses to report an empty list.
 */
package app.family.recommend;

import com.app.iview.BaseView;

public interface FamilyRecommendView extends BaseView {
    void showEmptyState(boolean show);
}
