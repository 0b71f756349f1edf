package m.q.j.y.livingcertif;

import com.app.model.protocol.bean.RealPersonAuth;
import com.app.iview.BaseView;

/**
 * 活体认证
 */
public interface LivingCertifView extends BaseView {

    /**
     * 认证结果
     */
    public void onAuthResult(RealPersonAuth realPersonAuth);
}
