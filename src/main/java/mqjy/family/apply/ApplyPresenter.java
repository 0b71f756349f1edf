/*
 * Minimal presenter that only hands the apply screen's view to the base presenter.
 */
package mqjy.family.apply;

import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

public class ApplyPresenter extends BasePresenter2 {

    private ApplyView view;

    public ApplyPresenter(ApplyView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }
}
