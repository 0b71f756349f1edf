/*
 * Hosts the visitor list page under a titled bar with a back button. The widget has no presenter
 * of its own. It only places RenleNexFragment into fl_container once, tagged so that a recreated
 * activity reuses the fragment that was restored.
 */
package m.q.j.y.watchertab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;

import app.renlenex.RenleNexFragment;
import m.q.j.y.assemble.R;

/**
 * 谁看过我：标题栏加访客列表页（RenleNexFragment）。
 */
public class MqjyWatcherTabWidgetMqjy extends BaseWidget {

    private static final String FRAGMENT_TAG = "RenleNexFragment";

    public MqjyWatcherTabWidgetMqjy(Context context) {
        super(context);
    }

    public MqjyWatcherTabWidgetMqjy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyWatcherTabWidgetMqjy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_watcher_tab_mqjy);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setText(R.id.txt_top_center, "谁看过我");
        // Without a host activity there is no FragmentManager, so the title is set but no list is
        // added.
        if (getActivity() == null) {
            return;
        }
        // 重建时 FragmentManager 已经恢复了列表页，不再重复添加
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            // replace clears anything already in fl_container. commitAllowingStateLoss lets the
            // transaction run even after the activity has saved its state, at the cost that it may
            // be lost if the activity is then restored.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, new RenleNexFragment(), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    /**
     * 列表的数据由 RenleNexFragment 自己的 presenter 加载
     */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
