/*
 * Callbacks through which P2pRecommendPresenter reports emptiness and clicks.
 */
package app.recommend;

import com.app.iview.BaseView;

public interface RecommendView2 extends BaseView {

    public void onEmptyChanged(boolean isEmpty);

    public void onUserClick(int index);

}
