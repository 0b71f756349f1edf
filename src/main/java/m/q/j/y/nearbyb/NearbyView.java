package m.q.j.y.nearbyb;

import com.app.iview.BaseView;

public interface NearbyView extends BaseView {
	/**
	 * 数据已加载；isEmpty 为 true 时显示空界面
	 */
	void onDataLoaded(boolean isEmpty);

	/**
	 * Receives the value given to NearbyPresenter.updateCount, which the P2P adapter sets to a row
	 * position.
	 */
	void showCount(int count);
}
