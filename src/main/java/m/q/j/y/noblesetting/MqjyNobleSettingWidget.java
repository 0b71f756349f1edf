/*
 * Shows the user's noble state. On each resume the widget asks the presenter to reload the user.
 * The presenter calls showNoble first with the cached user and again with the fetched one. A noble
 * user sees the icon, the level and a renew label; other users see the icon hidden and an open
 * label. The button sends the user to the noble page through the presenter.
 */
package m.q.j.y.noblesetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 贵族设置：显示自己的贵族标识和等级，未开通时可去开通。
 */
public class MqjyNobleSettingWidget extends BaseWidget implements NobleSettingView {

    private NobleSettingPresenter presenter;
    private ImageView nobleIcon;

    public MqjyNobleSettingWidget(Context context) {
        super(context);
    }

    public MqjyNobleSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyNobleSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_noble_setting_mqjy);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_open_noble, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // presenter is set in getPresenter, which must already have run by the time clicks
                // arrive.
                presenter.openNoble();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从贵族页面回来时重新读取资料
        presenter.loadUser();
    }

    @Override
    public void showNoble(User user) {
        // The cached user can be null before any load, and then nothing is redrawn.
        if (user == null) {
            return;
        }
        if (user.isNoble()) {
            // An empty icon url skips loading, but the icon view is still made visible with
            // whatever image it held.
            if (!TextUtils.isEmpty(user.getFull_noble_icon_url())) {
                imagePresenter.displayImage(user.getFull_noble_icon_url(), nobleIcon);
            }
            setVisibility(R.id.iv_noble, View.VISIBLE);
            setText(R.id.tv_noble_status, "贵族等级 " + user.getNoble_level());
            setText(R.id.tv_open_noble, "续费贵族");
        } else {
            setVisibility(R.id.iv_noble, View.GONE);
            setText(R.id.tv_noble_status, "您还不是贵族");
            setText(R.id.tv_open_noble, "开通贵族");
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NobleSettingPresenter(this);
        }
        return presenter;
    }
}
