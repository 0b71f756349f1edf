/*
 * Widget showing whether teenager mode is on for the current user, with a switch and an
 * edit-password control. The mode counts as on when a per-user string kept in SPManager is
 * non-empty. onCreateContent looks up the views, onAfterCreate draws the on or off state, and
 * addViewAction wires both controls to one listener. A click builds a ChannelState whose position
 * code says which action is wanted and hands it to the presenter's dispatcher. onAfterCreate and
 * the listener read the presenter field directly, so getPresenter must have created it first.
 */
package teenagers.status;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.iview.BaseView;
import com.app.listener.ViewClickListener;
import com.app.util.SPManager;

import app.valnodex.widget.ChannelState;
import m.q.j.y.teenages.R;

public class MqjyTeenagersStatusBaseWidget extends BaseWidget implements TeenagersStatusHost {

    protected TeenagersStatusPresenter presenter;
    private ImageView icon;
    private TextView statusText;
    private TextView switchView;
    private TextView editPwdView;

    private TeenagersStatusView view = null;

    public MqjyTeenagersStatusBaseWidget(Context context) {
        super(context);
    }

    public MqjyTeenagersStatusBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyTeenagersStatusBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.teenagers_status_widget_mqjy);
        icon = findViewById(R.id.iv_teenagers_status);
        statusText = findViewById(R.id.tv_teenagers_status);
        switchView = findViewById(R.id.tv_teenagers_status_switch);
        editPwdView = findViewById(R.id.tv_edit_pwd);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The key is the user id with a fixed suffix, e.g. id 42 gives "42teenages_pwd_key";
        // TextUtils.isEmpty treats both a missing (null) value and "" as mode off.
        String teenages_pwd_key = presenter.getUser().getId() + "teenages_pwd_key";
        if (TextUtils.isEmpty(SPManager.getInstance().getString(teenages_pwd_key))) {
            icon.setImageResource(R.mipmap.icon_teenagers_status_no_mqjy);
            statusText.setText(R.string.teenagers_status_no);
            switchView.setText(R.string.teenagers_status_open);
            // INVISIBLE rather than GONE keeps the edit control's space, so the layout does not
            // shift between the two states.
            editPwdView.setVisibility(View.INVISIBLE);
            // The selected flag follows the mode: false when off, true when on.
            switchView.setSelected(false);
        } else {
            icon.setImageResource(R.mipmap.icon_teenagers_status_yes_mqjy);
            statusText.setText(R.string.teenagers_status_yes);
            switchView.setText(R.string.teenagers_status_close);
            editPwdView.setVisibility(View.VISIBLE);
            switchView.setSelected(true);
        }
    }

    @Override
    public void setWidgetView(BaseView view) {
        super.setWidgetView(view);
        // The cast throws ClassCastException if the view passed in does not implement
        // TeenagersStatusView.
        this.view = (TeenagersStatusView) view;
    }

    @Override
    protected void addViewAction() {
        // Both controls share one listener, which branches on the clicked view's id.
        switchView.setOnClickListener(clickListener);
        editPwdView.setOnClickListener(clickListener);
    }

    protected View.OnClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_teenagers_status_switch) {
                ChannelState channelState = new ChannelState();
                String teenages_pwd_key = presenter.getUser().getId() + "teenages_pwd_key";
                // Uses the same stored-value test as onAfterCreate, so the requested action
                // matches the label on screen: no password sends TYPE_NORMAL, a password sends
                // TYPE_BANNER.
                if (TextUtils.isEmpty(SPManager.getInstance().getString(teenages_pwd_key))) {
                    channelState.setPosition(ChannelState.TYPE_NORMAL);
                } else {
                    channelState.setPosition(ChannelState.TYPE_BANNER);
                }
                presenter.getDispatcher().dispatch(channelState);
            } else if (v.getId() == R.id.tv_edit_pwd) {
                ChannelState channelState = new ChannelState();
                // The edit-password control always sends TYPE_GRID, whatever the current mode.
                channelState.setPosition(ChannelState.TYPE_GRID);
                presenter.getDispatcher().dispatch(channelState);
            }
        }
    };

    @Override
    public TeenagersStatusPresenter getPresenter() {
        // Lazy creation; later calls return the same instance built around this widget.
        if (presenter == null) {
            presenter = new TeenagersStatusPresenter(this);
        }
        return this.presenter;
    }
}
