/*
 * Callbacks that AboutMePresenter uses to hand update, service channel and looked-up user results
 * to the screen.
 */
package app.aboutme;

import com.app.iview.BaseView;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;

public interface AboutMeView extends BaseView{

	void showUpdate(UpdateP p);
	void showServiceChannels(ProductChannels productChannels);
	void showUser(User user);
}
