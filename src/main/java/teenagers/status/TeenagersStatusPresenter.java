package teenagers.status;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

public class TeenagersStatusPresenter extends BasePresenter2 {

    private TeenagersStatusHost host;

    public TeenagersStatusPresenter(TeenagersStatusHost widget) {
        this.host = widget;
    }


    /**
     * The host widget doubles as the view this presenter drives.
     */
    @Override
    public BaseView getView() {
        return host;
    }
}
