package m.q.j.y.m.editinfo;

import com.app.iview.BaseView;

/**
 * 编辑基本资料 - View
 */
public interface EditInfoView extends BaseView {

    /** 资料保存成功 */
    void onSaveSuccess();

    /** 点了第 step 项（可编辑的项），开始编辑它 */
    void onStepChanged(int step);

    /** 资料完成度 */
    void showInformationProgress(String text);

    /** 去真人认证 */
    void openRealPersonAuth();
}
