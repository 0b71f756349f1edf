package setting.mysetting;

import com.app.iview.BaseView;

/**
 * Set UI to implement callback interface
 **/
public interface SettingView extends BaseView {

}
