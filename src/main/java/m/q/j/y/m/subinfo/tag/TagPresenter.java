/*
 * Keeps three lists: the options to show, the tags selected now, and a copy of the selection as
 * loaded, which serves to detect changes. init fills them from temporary data once. toggle edits
 * only the selection, and getSelectedText joins it for the result.
 */
package m.q.j.y.m.subinfo.tag;

import android.text.TextUtils;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.EditInfoB;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签 - Presenter。编辑资料界面打开本界面前把当前的标签项和它的选项放进临时数据
 * （"edit_info_item"、"edit_info_options"）。选中的标签用逗号连接后返回。
 */
public class TagPresenter extends BasePresenter2 {

    private TagView view;
    private EditInfoB item;
    private List<String> options = new ArrayList<>();
    private List<String> selected = new ArrayList<>();
    private List<String> original = new ArrayList<>();

    public TagPresenter(TagView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public void init() {
        Object data = getAppController().getTempData("edit_info_item", true);
        if (data instanceof EditInfoB) {
            item = (EditInfoB) data;
            if (!item.isTagDataEmpty()) {
                selected.addAll(item.getTagData().getList());
                // original is a separate list, so later toggles on selected leave this baseline
                // unchanged.
                original.addAll(selected);
            }
        }
        Object list = getAppController().getTempData("edit_info_options", true);
        if (list instanceof List) {
            options.addAll((List<String>) list);
        }
        // 已选但不在选项里的标签也显示出来
        for (String tag : selected) {
            if (!options.contains(tag)) {
                options.add(tag);
            }
        }
    }

    public String getTitle() {
        return item == null ? "" : item.getTitle();
    }

    public List<String> getOptions() {
        return options;
    }

    public boolean isSelected(String tag) {
        return selected.contains(tag);
    }

    public void toggle(String tag) {
        if (selected.contains(tag)) {
            // remove(Object) drops the first equal entry and keeps the order of the rest.
            selected.remove(tag);
        } else {
            selected.add(tag);
        }
    }

    public boolean hasChanged() {
        // Order is ignored. With original [a, b], a selection of [b, a] has the same size and
        // passes containsAll, so this returns false. A selection of [a, c] fails containsAll and
        // returns true.
        return selected.size() != original.size() || !selected.containsAll(original);
    }

    public String getSelectedText() {
        // Joins in selection order, e.g. [music, travel] gives "music,travel".
        return TextUtils.join(",", selected);
    }
}
