/*
 * View contract on top of BaseView that receives a loaded SpeedDating object and a load-finished
 * signal.
 */
package app.valnodex.widget;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.SpeedDating;

public interface SpeedDatingCallback extends BaseView {


    void onLoadFinished();

    void onSpeedDatingLoaded(SpeedDating speedDating);


}
