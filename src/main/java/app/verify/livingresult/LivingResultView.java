/*
 * View contract through which the presenter delivers a successful verification result.
 */
package app.verify.livingresult;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.RealPersonAuth;

public interface LivingResultView extends BaseView {
    void showResult(RealPersonAuth realPersonAuth);
}
