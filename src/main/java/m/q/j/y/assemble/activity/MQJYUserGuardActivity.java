/*
 * Screen with a sliding tab strip over a ViewPager of GuardFragment pages. onCreateContent finds
 * the views and builds the adapter. onAfterCreate reuses fragments that the FragmentManager
 * restored, found by the tags that onSaveInstanceState wrote, or else creates a MY_GUARD fragment
 * and a GUARD_ME fragment. It then adds the MY_GUARD fragment to the adapter under the title 守护
 * and binds adapter, pager and tabs, with the starting page taken from the string parameter. One
 * click listener closes the screen or opens the guard-rule page through the router.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.MainPagerAdapter;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.assemble.R;
import app.guard.GuardFragment;

public class MQJYUserGuardActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private MainPagerAdapter pagerAdapter;
    private ImageView backImage, questionImage;
    private GuardFragment myGuardFragment;
    private GuardFragment guardMeFragment;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_guard_mqjy);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        backImage = (ImageView) findViewById(R.id.iv_title_back);
        questionImage = (ImageView) findViewById(R.id.iv_question);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter uses the support FragmentManager, the same manager that onAfterCreate
        // searches for restored fragments by tag.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        setNeedStatistical(false);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> tags = new ArrayList<>();
        // On a fresh launch savedInstanceState is null, so both fields stay null and new fragments
        // are built below. After recreation the saved tags find the fragments the manager already
        // restored, so a second copy is not created.
        if (null != savedInstanceState) {
            tags.add((String) savedInstanceState.getCharSequence("myGuardFragment"));
            tags.add((String) savedInstanceState.getCharSequence("guardMeFragment"));
            // If no fragment is found under a saved tag, the field stays null and the creation
            // branches below fill it.
            myGuardFragment = (GuardFragment) getSupportFragmentManager().findFragmentByTag(tags.get(0));
            guardMeFragment = (GuardFragment) getSupportFragmentManager().findFragmentByTag(tags.get(1));
        }
        if (null == myGuardFragment) {
            myGuardFragment = new GuardFragment();
            myGuardFragment.setGuardType(GuardInfo.MY_GUARD);
        }
        if (null == guardMeFragment) {
            guardMeFragment = new GuardFragment();
            guardMeFragment.setGuardType(GuardInfo.GUARD_ME);
        }
        // The parameter must be decimal page-index text: "0" selects the first page, and
        // Integer.parseInt throws NumberFormatException on null or non-numeric text.
        String tab = getParamStr();
        pagerAdapter.addFragment(myGuardFragment, "守护");

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(Integer.parseInt(tab));
        // Keeps up to three pages on each side of the current page alive instead of destroying
        // them when they scroll out of view.
        viewPager.setOffscreenPageLimit(3);
        // The tabs are bound after the adapter is set because they are built from the pager's
        // adapter and its page titles.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * A single listener serves the top-left view and the question icon and branches on the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                // Opens the guard-rules page by URL through the app router instead of starting an
                // activity directly.
                com.app.controller.ServiceFactory.getNavigator().getRouter().openUrl("url://m/guards/rule");
            }
        }
    };


    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        questionImage.setOnClickListener(clickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the adapter's page tags under the same keys that onAfterCreate reads back after
        // recreation.
        outState.putCharSequence("myGuardFragment", pagerAdapter.getPageTag("myGuardFragment"));
        outState.putCharSequence("guardMeFragment", pagerAdapter.getPageTag("guardMeFragment"));
        super.onSaveInstanceState(outState);
    }
}
