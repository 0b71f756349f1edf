/*
 * Callbacks through which RecommendUserPresenter hands banner lists and the list's empty state
 * back to the screen.
 */
package app.lorlevel;

import com.app.model.protocol.bean.Banner;
import com.app.iview.BaseView;

import java.util.List;

public interface RecommendView extends BaseView {

    /**
     * 显示banner广告栏
     *
     * @param banners
     */
    public void showBanners(List<Banner> banners);

    /**
     * 根据数据是否为空更新视图状态
     *
     * @param empty
     */
    public void updateEmptyState(boolean empty);

}
