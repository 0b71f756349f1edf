/*
 * Hosts three fragment pages (FollowFragment, FansFragment, LorraRaFragment) in a ViewPager tied
 * to a SlidingTabLayout. onCreateContent binds the views and registers the page listener.
 * onAfterCreate then reuses fragments found in the FragmentManager after a restore, or creates new
 * ones, fills the adapter and picks the first page from the launch parameter. The current user's
 * new-follower count drives a badge on tab 1: it is shown at start when the count is above zero
 * and cleared when page 1 is selected. The question icon is visible only on page 0 and opens a
 * fixed url through the app navigator.
 */
package m.q.j.y.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.MainPagerAdapter;
import com.app.controller.ServiceHub;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.utils.UnreadMsgUtils;

import java.util.ArrayList;
import java.util.List;

import fans.myfollow.FollowFragment;
import app.lorrara.LorraRaFragment;
import fans.list.FansFragment;
import m.q.j.y.assemble.R;

import org.greenrobot.eventbus.EventBus;

public class MQJYRelationshipActivity extends BaseActivity {

    private ImageView questionIcon;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * onPageSelected gets the selected page index. Page 0 shows the question icon and
     * every other page hides it. Page 1, the fans page, clears the new-follower count, hides its
     * badge and posts event 38.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                questionIcon.setVisibility(View.VISIBLE);
            } else {
                questionIcon.setVisibility(View.GONE);
            }
            // Index 1 is FansFragment because onAfterCreate adds the pages as follow, fans,
            // friends. Reordering those addFragment calls would make this branch clear the count
            // on a different page.
            if (position==1){
                ServiceHub.getUserApi().getCurrentUser().setNew_follow_me_num(0);
                hideTabMsg(position);
                //关注数清0 并发EventBus通知
                EventBus.getDefault().post(38);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Filled in onAfterCreate, either from the FragmentManager after a restore or with new
     * instances.
     */
    private LorraRaFragment friendsFragment;
    private FollowFragment followFragment;
    private FansFragment fansFragment;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_relationship_mqjy);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        questionIcon = findViewById(R.id.iv_question);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Registered before the adapter is set, so later selections in onAfterCreate also reach
        // onPageSelected. For example, setCurrentItem(1) from the fans_fragment parameter clears
        // the count and the badge.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        //先根据key 从FragmentManager里面找 有就更新 没有就新建一个
        List<String> fragmentTags = new ArrayList<>();
        // On a fresh start this block is skipped, all three fields stay null, and the checks below
        // create new fragments. The saved tags are added in the order friends, follow, fans, so
        // indices 0, 1 and 2 match the three lookups.
        if (savedInstanceState != null) {
            fragmentTags.add((String) savedInstanceState.getCharSequence("MqjyFriendsFragment"));
            fragmentTags.add((String) savedInstanceState.getCharSequence("MqjyMyFollowFragment"));
            fragmentTags.add((String) savedInstanceState.getCharSequence("MqjyFansFragment"));

            friendsFragment = (LorraRaFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags.get(0));
            followFragment = (FollowFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags.get(1));
            fansFragment = (FansFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags.get(2));
        }
        if (fansFragment == null) {
            fansFragment = new FansFragment();
        }

        if (friendsFragment == null) {
            friendsFragment = new LorraRaFragment();
        }
        if (followFragment == null) {
            followFragment = new FollowFragment();
        }

        // Insertion order fixes the page indices: 0 follow, 1 fans, 2 friends. onPageSelected,
        // showTabMsg(1) and the parameter switch below all depend on this order.
        pagerAdapter.addFragment(followFragment, "关注");
        pagerAdapter.addFragment(fansFragment, "粉丝");
        pagerAdapter.addFragment(friendsFragment, "好友");
        viewPager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        // Read once at start; any count above zero puts the badge on tab 1.
        if(ServiceHub.getUserApi().getCurrentUser().getNew_follow_me_num()>0){
            showTabMsg(1);
        }

        // Both the pager and the tab strip are reset to page 0 first, so any parameter other than
        // the three names below leaves page 0 showing.
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);

        //根据传入参数切换到对应界面
        String paramStr = getParamStr();
        // Comparing from the constant side means a null paramStr matches no branch instead of
        // throwing.
        if ("follow_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(0);
        } else if ("fans_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(1);
        } else if ("friends_fragment".equals(paramStr)) {
            viewPager.setCurrentItem(2);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //把创建过的Fragment对应的tag记录一下
        outState.putCharSequence("MqjyFriendsFragment", pagerAdapter.getFragmentTag("MqjyFriendsFragment"));
        // These keys must stay identical to the three keys read back in onAfterCreate, or restored
        // fragments are not found and new ones are created.
        outState.putCharSequence("MqjyMyFollowFragment", pagerAdapter.getFragmentTag("MqjyMyFollowFragment"));
        outState.putCharSequence("MqjyFansFragment", pagerAdapter.getFragmentTag("MqjyFansFragment"));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        questionIcon.setOnClickListener(clickListener);
    }

    /**
     * One listener serves the back view and the question icon, branching on view id; both are
     * attached in addViewAction.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                ServiceHub.getAppController().getNavigator().openUrl("url://m/intimacy/rule");
            }
        }
    };


    /* 显示小红点 */
    private void showTabMsg(int position) {
        // The guard needs position below getTabCount(). A call made before tabLayout.setViewPager
        // has built the tabs therefore only logs an error.
        if (tabLayout.getTabCount() > position) {
            tabLayout.showMsg(position, 0);
            tabLayout.setMsgMargin(position, -12, 0);
            // The badge gets size 9 here and is set back to 8 in hideTabMsg.
            UnreadMsgUtils.setSize(tabLayout.getMsgView(position), 9);
        } else {
            MLog.e("zhangsan", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    /* 隐藏小红点 */
    private void hideTabMsg(int position) {
        // Same bounds guard as showTabMsg; an out-of-range position only logs.
        if (tabLayout.getTabCount() > position) {
            tabLayout.hideMsg(position);
            UnreadMsgUtils.setSize(tabLayout.getMsgView(position), 8);
        } else {
            MLog.e("zhangsan", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }
}
