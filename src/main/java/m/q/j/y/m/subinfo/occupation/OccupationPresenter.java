/*
 * Loads the current occupation and the option list from the app controller's temporary data and
 * answers which option is current. init must run once before getOptions is used; a second call
 * would append the same options again.
 */
package m.q.j.y.m.subinfo.occupation;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.EditInfoB;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职业 - Presenter。编辑资料界面打开本界面前把当前的资料项和职业选项放进临时数据
 * （"edit_info_item"、"edit_info_options"）。
 */
public class OccupationPresenter extends BasePresenter2 {

    private OccupationView view;
    private List<String> options = new ArrayList<>();
    private String current;

    public OccupationPresenter(OccupationView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public void init() {
        Object item = getAppController().getTempData("edit_info_item", true);
        // Any other type leaves current null, so isCurrent returns false for every option.
        if (item instanceof EditInfoB) {
            current = ((EditInfoB) item).getContent();
        }
        Object list = getAppController().getTempData("edit_info_options", true);
        if (list instanceof List) {
            options.addAll((List<String>) list);
        }
        // An empty list still opens the screen; the toast only tells the user there is nothing to
        // pick.
        if (options.isEmpty()) {
            view.showToast("暂无可选的职业");
        }
    }

    public List<String> getOptions() {
        return options;
    }

    public boolean isCurrent(String option) {
        return option != null && option.equals(current);
    }
}
