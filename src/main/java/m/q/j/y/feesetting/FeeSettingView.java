package m.q.j.y.feesetting;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

/**
 * 计费设置 - View
 */
public interface FeeSettingView extends BaseView {

    /** 显示当前的价格 */
    void showFee(User user);

    /** 保存成功 */
    void onSaveSuccess();
}
