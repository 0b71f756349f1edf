package app.editinfo.auth;

import com.app.iview.BaseView;

/**
 * 编辑资料 - View
 */
public interface EditInfoView extends BaseView {

    /** 资料保存成功 */
    void onSaveSuccess();

    /** The editable row at this position was tapped. */
    void onSelectPosition(int position);
}
