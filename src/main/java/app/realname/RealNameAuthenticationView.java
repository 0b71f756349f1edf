/*
 * View contract through which the presenter delivers identity-card verification results.
 */
package app.realname;

import com.app.model.protocol.bean.UploadIdCard;
import com.app.iview.BaseView;

public interface RealNameAuthenticationView extends BaseView {

    void showIdCardResult(UploadIdCard idCardP);

}
