/*
 * Shows the user's real-person verification and video-goddess application state and lets the user
 * apply. Every action goes to VideoGoddessPresenter, which pushes a User back through showStatus.
 * onResume asks for a fresh user each time, so the labels update after the user returns from
 * verification.
 */
package m.q.j.y.videogoddess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 视频女神入驻：显示真人认证状态和入驻状态，未申请时可以申请。
 */
public class MQJYVideoGoddessWidget extends BaseWidget implements VideoGoddessView {

    private VideoGoddessPresenter presenter;

    public MQJYVideoGoddessWidget(Context context) {
        super(context);
    }

    public MQJYVideoGoddessWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYVideoGoddessWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_video_goddess_mqjy);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_apply, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.apply();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从真人认证回来时刷新状态
        presenter.loadUser();
    }

    @Override
    public void showStatus(User user) {
        // A null user leaves the labels unchanged.
        if (user == null) {
            return;
        }
        setText(R.id.tv_real_person_status, user.isRealAuthPerson() ? "已认证" : "未认证");
        // Status 0 and 1 show fixed labels and disable the button; any other value shows the apply
        // label with the button enabled. For example, status 2 gives an enabled apply button.
        if (user.getVideo_goddess_status() == 0) {
            setText(R.id.tv_apply, "审核中");
        } else if (user.getVideo_goddess_status() == 1) {
            setText(R.id.tv_apply, "已入驻");
        } else {
            setText(R.id.tv_apply, "申请入驻");
        }
        findViewById(R.id.tv_apply).setEnabled(user.getVideo_goddess_status() != 0 && user.getVideo_goddess_status() != 1);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoGoddessPresenter(this);
        }
        return presenter;
    }
}
