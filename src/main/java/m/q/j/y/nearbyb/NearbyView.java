package m.q.j.y.nearbyb;

import com.app.view.BaseView;

public interface NearbyView extends BaseView {
	/**
	 * 显示空界面
	 */
	void showEmpty(boolean is);

	/**
	 * Receives the value given to NearbyPresenter.updateCount, which the P2P adapter sets to a row
	 * position.
	 */
	void showCount(int count);
}
