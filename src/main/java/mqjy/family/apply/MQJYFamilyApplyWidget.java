/*
 * Screen with two tabs, join requests and exit notices, each a fragment built from the same string
 * parameter passed to the widget. onCreateContent finds the views and creates the pager adapter,
 * and onAfterCreate then fills it and attaches it, so the adapter must already exist by then. With
 * an empty parameter no tabs are added and the pager stays without an adapter.
 */
package mqjy.family.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.MainPagerAdapter;
import com.app.presenter.BasePresenter;
import com.flyco.tablayout.SlidingTabLayout;

import m.q.j.y.family.R;
import family.apply.FamilyApplyFragment;
import m.q.j.y.family.exitnotice.FamilyExitNoticeFragment;

public class MQJYFamilyApplyWidget extends BaseWidget implements ApplyView {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private ApplyPresenter presenter;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_apply_mqjy);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Pages are hosted through the activity's fragment manager.
        pagerAdapter = new MainPagerAdapter(mActivity.getSupportFragmentManager());
    }

    @Override
    protected void addViewAction() {
    }

    public MQJYFamilyApplyWidget(Context context) {
        super(context);
    }

    public MQJYFamilyApplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYFamilyApplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String paramStr = getParamStr();
        if (TextUtils.isEmpty(paramStr)) {
            return;
        }
        pagerAdapter.addFragment(FamilyApplyFragment.newInstance("auth", paramStr), "加入申请");
        pagerAdapter.addFragment(FamilyExitNoticeFragment.newInstance("exit_notify", paramStr), "退出通知");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        // Bound after the adapter is set, so the tabs can take their titles from it.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once, on first request, and reused afterwards.
        if (this.presenter == null) {
            this.presenter = new ApplyPresenter(this);
        }
        return this.presenter;
    }
}
