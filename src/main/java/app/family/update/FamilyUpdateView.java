package app.family.update;

import com.app.iview.BaseView;

/**
 * 修改基本信息相关
 */

public interface FamilyUpdateView extends BaseView {

    /**
     * 返回结果
     */
    public void returnResult();
}
