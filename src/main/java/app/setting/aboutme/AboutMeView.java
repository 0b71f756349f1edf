/*
 * Callbacks the about-page presenter uses to push update results and channel details to its view.
 */
package app.setting.aboutme;

import com.app.iview.BaseView;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;

//关于我们

public interface AboutMeView extends BaseView {


    void showUpdate(UpdateP p);

    void showProductChannels(ProductChannels productChannels);
}
