/*
 * Shows two guard lists, 我守护 and 守护我, as GuardFragment pages in a ViewPager tied to two
 * SlidingTabLayouts. onAfterCreate reuses fragments restored by the FragmentManager or creates new
 * ones, adds them to the adapter and binds the pager to both tab bars. onSaveInstanceState stores
 * the tags used to find those fragments again. onResume shows or hides the my-guard entry for the
 * current user, and one click listener handles back, the rules link and that entry.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.MainPagerAdapter;
import com.app.controller.ServiceHub;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.assemble.R;
import app.guard.GuardFragment;

/**
 * Description：守护
 */
public class MQJYGuardActivity extends BaseActivity {

	private MainPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private GuardFragment myGuardFragment;
	private GuardFragment guardMeFragment;
	private SlidingTabLayout tabLayout;
	private SlidingTabLayout secondTabLayout;
	private ImageView titleBackIcon;
	private ImageView questionIcon;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guard_mqjy);
		super.onCreateContent(savedInstanceState);
		setShowAd(false);

		StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
		setNeedStatistical(false);

		titleBackIcon=(ImageView)findViewById(R.id.iv_title_back);
		questionIcon=(ImageView)findViewById(R.id.iv_question);
		tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
		secondTabLayout=(SlidingTabLayout)findViewById(R.id.slidingTabLayout1);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);

		List<String> tabNames=new ArrayList<>();
		// After recreation the saved tags are read back in the order onSaveInstanceState stored
		// them: index 0 for the first page and index 1 for the second. They are then used to look
		// up the fragments the FragmentManager restored.
		if (savedInstanceState != null) {
			tabNames.add((String) savedInstanceState.getCharSequence("myGuardFragment"));
			tabNames.add((String) savedInstanceState.getCharSequence("guardMeFragment"));
			myGuardFragment = (GuardFragment) getSupportFragmentManager().findFragmentByTag(tabNames.get(0));
			guardMeFragment = (GuardFragment) getSupportFragmentManager().findFragmentByTag(tabNames.get(1));
		}
		// A fresh fragment is built only when none was found, as on first launch or when a tag
		// lookup returns null; both new fragments share the same tab bars and title icons.
		if (myGuardFragment == null) {
			myGuardFragment = new GuardFragment();
			myGuardFragment.setGuardType(GuardInfo.MY_GUARD);
			myGuardFragment.setTabViews(tabLayout, secondTabLayout,titleBackIcon,questionIcon);
		}
		if (guardMeFragment == null) {
			guardMeFragment = new GuardFragment();
			guardMeFragment.setGuardType(GuardInfo.GUARD_ME);
			guardMeFragment.setTabViews(tabLayout, secondTabLayout,titleBackIcon,questionIcon);
		}

		// The order of these calls sets the page order: position 0 is 我守护 and position 1 is 守护我.
		pagerAdapter.addFragment(myGuardFragment, "我守护");
		pagerAdapter.addFragment(guardMeFragment, "守护我");

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(3);
		// Both tab layouts follow the same pager, and all three are put on page 0 so they start in
		// step.
		tabLayout.setViewPager(viewPager);
		secondTabLayout.setViewPager(viewPager);
		viewPager.setCurrentItem(0,true);
		tabLayout.setCurrentTab(0);
		secondTabLayout.setCurrentTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so a change to the user's hide flag shows up when the user
		// returns to this screen.
		if (!BaseRuntimeData.getInstance().getUser().isHiddenMyGuard()) {
			findViewById(R.id.rl_guard).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.rl_guard).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written before super.onSaveInstanceState; the keys must match those read in
		// onAfterCreate.
		outState.putCharSequence("myGuardFragment", pagerAdapter.getFragmentName("myGuardFragment"));
		outState.putCharSequence("guardMeFragment", pagerAdapter.getFragmentName("guardMeFragment"));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void addViewAction() {
		findViewById(R.id.view_top_left).setOnClickListener(clickListener);
		findViewById(R.id.rl_guard).setOnClickListener(clickListener);
		questionIcon.setOnClickListener(clickListener);
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.view_top_left) {
				finish();
			}else if(v.getId() ==R.id.iv_question) {
				ServiceHub.getNavigator().getRouter().openUrl("url://m/guards/rule");
			}else if (v.getId() == R.id.rl_guard) {
				ServiceHub.getChatService().openMyGuard();
			}
		}
	};
}
