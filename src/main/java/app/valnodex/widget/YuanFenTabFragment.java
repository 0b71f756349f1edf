/*
 * Builds a screen with a banner slider, an auto-scrolling strip of television items, a red-packet
 * guide animation, a rank entry and a tabbed pager of recommend and nearby child fragments under
 * pull-to-refresh. onFirstLoad asks the presenter for banners and the user list; showUserList
 * caches the result and builds the pager once through initTabs, which hands server tabs to
 * reInitFragments or falls back to two default tabs. Television data shown by showTelevisions is
 * stepped through by the scroll callback, which runs a countdown per selected item kept in that
 * item view's tag. Visibility changes switch the static InteractionPresenter.pollingEnabled flag,
 * and a refresh is delegated to the current tab's fragment.
 */
package app.valnodex.widget;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.adapter.BaseViewHolder;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.ServiceHub;
import com.app.listener.ViewClickListener;
import com.app.model.CustomerCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.thread.ThreadManager;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.anim.ViewAnimator;

import java.util.List;

import m.q.j.y.nearbyb.NearbyFragment;
import app.recommend.RecommendFragment;
import tvnews.MqjyTvScrollView;
import tvnews.TvNewsAdapter;
import m.q.j.y.yuanfen.R;

public class YuanFenTabFragment extends BaseFragment implements OnRefreshListener, UserListView {

    protected SliderLayout bannerSlider;
    protected SlidingTabLayout tabLayout;
    protected ViewPager viewPager;

    private TextView rankView;
    private SmartRefreshLayout refreshLayout;

    protected TabPagerAdapter fragmentAdapter;
    protected InteractionPresenter presenter;

    private List<TabMenu> tabMenus; //保存tabs
    private SVGAImageView redPacketGuide;// 红包引导动画
    public NearbyFragment nearbyFragment;
    private RecommendFragment recommendFragment; //推荐页
    private boolean tabsRequested = false; //是否已经请求过tab

    /**
     * Created and wired in onAfterCreate; the layout manager is also used to find item views by
     * position in the scroll callback.
     */
    MqjyTvScrollView tvNewsView = null;
    MqjyTvScrollView.SmoothScrollLayoutManager tvLayoutManager = null;
    TvNewsAdapter tvAdapter = null;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_nearby_tab_mqjy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        bannerSlider = (SliderLayout) findViewById(R.id.slider);
        rankView = (TextView) findViewById(R.id.tv_rank_diamond);
        redPacketGuide = (SVGAImageView) findViewById(R.id.svga_redpacket_guide);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);

        tvNewsView = (MqjyTvScrollView) findViewById(R.id.tv_news_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
    }

    /**
     * Runs only once the fragment is added: before that it re-posts itself on the main thread
     * after 100 ms and returns, repeating until isAdded() is true.
     */
    protected   synchronized   void initTabs(final List<TabMenu> tabs)
    {
        if (!isAdded())
        {
            ThreadManager.getInstance().getMainThread().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initTabs(tabs);
                                    }
                                },
                    100);

            return;
        }
        // Only the first successful call builds the pager; later calls, such as repeated
        // showUserList results, return here and leave the existing tabs unchanged.
        if(fragmentAdapter!=null)
        {
            return;
        }

        // The adapter must exist before reInitFragments, which returns early when fragmentAdapter
        // is null.
        fragmentAdapter=new TabPagerAdapter(getChildFragmentManager());
        fragmentAdapter.bindViewPager(viewPager, tabLayout);


        if (tabs != null && tabs.size()>0){
            reInitFragments(tabs);
        }else {
            // Default tabs; tabMenus stays null on this path, which makes onRefresh pick its
            // no-menu branch.
            recommendFragment = new RecommendFragment();
            fragmentAdapter.addFragment(recommendFragment,"推荐");
            fragmentAdapter.addFragment(nearbyFragment = new NearbyFragment(), getString(R.string.nearby_person));
            fragmentAdapter.notifyTabsChanged();
        }


    }

    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        presenter.loadBanners();
        presenter.loadUserList();

    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // pollingEnabled is static, so it is shared by every user of InteractionPresenter;
        // television loading restarts only when the presenter holds no timer, so repeated visible
        // callbacks do not start a second one.
        if (isVisible) {
            // 可见状态下总是接收
            InteractionPresenter.pollingEnabled = true;
            if (presenter.getTimer() == null) {
                presenter.loadTelevisions();
            }
            MLog.d("shizhe", "onFragmentVisibleChange " + isVisible);

            // Only the visible state is forwarded to child fragments, and only to those that are
            // BaseFragment instances and currently added.
            if (fragmentAdapter != null) {
                List<Fragment> fragments = fragmentAdapter.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment && fragment.isAdded()) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        baseFragment.onFragmentVisibleChange(isVisible);
                    }
                }
            }


        } else {
            // 不可见状态下停止接收
            InteractionPresenter.pollingEnabled = false;
            MLog.d("shizhe", "onFragmentVisibleChange " + isVisible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRedPacketGuide();
        if (presenter.getTimer() == null) {// 防止轮询没？这里加个重来机会
            presenter.loadTelevisions();
        }

    }

    /**
     * 红包引导初始化
     **/
    public void refreshRedPacketGuide() {

        if (redPacketGuide == null)
            return;
        // Three states: hidden when the presenter says not to show it, animated when it has not
        // been shown yet, and a static icon after that.
        if (!presenter.shouldShowRedPacketGuide()) {
            redPacketGuide.setVisibility(View.GONE);
            return;
        } else {
            redPacketGuide.setVisibility(View.VISIBLE);
        }

        if (!presenter.hasShownRedPacketGuide()) {
            redPacketGuide.playAsset("svga_redpacket_guide.svga");
        } else {
            redPacketGuide.stopPlaying();
            redPacketGuide.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket_mqjy);
        }
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.svga_redpacket_guide,buttonClickListener);
        // Same instance registered as listener, so pulls end up in onRefresh below.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        ViewGroup.LayoutParams layoutParams=bannerSlider.getLayoutParams();
        // Banner takes the screen width minus 20dp.
        layoutParams.width= DisplayHelper.getWidthPixels()- DisplayHelper.dp2px(20);
        bannerSlider.setLayoutParams(layoutParams);

        // With no item animator, adapter refreshes redraw the strip without change animations.
        tvNewsView.setItemAnimator(null);
        tvLayoutManager = new MqjyTvScrollView.SmoothScrollLayoutManager(getContext());
        tvNewsView.setLayoutManager(tvLayoutManager);
        tvAdapter = new TvNewsAdapter(presenter);
        tvNewsView.setNestedScrollingEnabled(false);
        tvNewsView.setCallBack(tvScrollListener);
        tvNewsView.setAdapter(tvAdapter);

        // Rank entry shows only when the client config has a non-empty rank_client_url, which is
        // what its click opens.
        refreshRankVisibility();

    }

    private void refreshRankVisibility(){
        ClientConfigP configP = presenter.getClientConfig();
        if (configP != null && !TextUtils.isEmpty(configP.getRank_client_url())){
            setVisibility(rankView, View.VISIBLE);
            rankView.setOnClickListener(buttonClickListener);
        }else{
            setVisibility(rankView, View.GONE);
        }
    }


    @Override
    public void showBanners(List<Banner> mbanners) {
        if (bannerSlider == null)
            return;
        bannerSlider.bg3();

        // Each banner becomes one slider view with its image, the shared click handler, its index
        // i and its redirect URL passed through Il1.
        if (mbanners != null && mbanners.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < mbanners.size(); i++) {
                BaseSliderView view = new DiscoverySliderView(getActivity());
                view.eB0(mbanners.get(i).getImage_url()).eB0(ImageView.ScaleType.FIT_XY);
                view.setOnSliderClickListener(bannerClickListener);
                view.eB0(i);
                view.Il1(mbanners.get(i).getRedirect_url());
                bannerSlider.eB0(view);

            }
        } else bannerSlider.setVisibility(View.GONE);
        // With exactly one banner, AJ2 is called and the page indicator is hidden.
        if (mbanners != null && mbanners.size() == 1) {
            bannerSlider.AJ2();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }

    }

    @Override
    public void showTelevisions() {
        setVisibility(tvNewsView, View.VISIBLE);

        // First call reloads the adapter and jumps to the first item; later calls only resume
        // stepping when the strip was marked stopped by the last item's countdown.
        if (firstLoad) {
            tvAdapter.notifyChanged();
            tvNewsView.scrollToFirst();
            firstLoad = false;
        } else {
            // 自动滚动
            if (tvNewsView.isStoped())
                tvNewsView.scrollToNext();
        }
    }

    /**
     * Skips when there is no view or no background URL; otherwise sizes the view to screen width
     * minus 26dp, clears the old drawable so it is not shown during the load, and makes the view
     * visible on any callback value other than -1.
     */
    public void loadTvBackground(final SVGAImageView svga, Televisions televisions) {
        if (svga == null) return;
        if (televisions == null || TextUtils.isEmpty(televisions.getBg_url())) return;

        ViewGroup.LayoutParams layoutParams = svga.getLayoutParams();
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(26);
        svga.setLayoutParams(layoutParams);
        svga.setImageDrawable(null);
        svga.loadUrl(televisions.getBg_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int p) {
                if (p != -1)
                    svga.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Starts true, so the first onFinishRefresh also ends the spinner; onRefresh sets it again and
     * onFinishRefresh clears it after one finish.
     */
    private boolean refreshing = true;
    private MqjyTvScrollView.ScrollCallback tvScrollListener = new MqjyTvScrollView.ScrollCallback() {
        @Override
        public void onPageSelected(RecyclerView recyclerView, final int p) {
            // Positions outside the presenter's current television list are ignored.
            if (p < 0 || p >= presenter.getTelevisions().size())
                return;
            final Televisions televisions = presenter.getTelevision(p);
            View itemView = null;
            try {
                // Any exception from the lookup leaves itemView null, so the method returns below.
                itemView = tvLayoutManager.findViewByPosition(p);
            } catch (Exception e) {
            }
            if (itemView == null)
                return;
            final BaseViewHolder viewHolder = (BaseViewHolder) tvNewsView.getChildViewHolder(itemView);
            if (televisions == null) return;


            final AnsenTextView textView = (AnsenTextView) viewHolder.findView(R.id.tv_go_tv);
            final AnsenTextView lockText = (AnsenTextView) viewHolder.findView(R.id.tv_lock);
            final View lockLayout = viewHolder.findView(R.id.ll_lock);
            final SVGAImageView newsSvga = (SVGAImageView) viewHolder.findView(R.id.iv_news_svga);

            loadTvBackground(newsSvga, televisions);
            // Cancels a countdown left on this item view by an earlier selection, so two timers
            // never drive the same label and step the strip twice.
            CountDownTimer counterTimer1 = (CountDownTimer) itemView.getTag(R.id.yuanfen_tv_counter);
            if (counterTimer1 != null)
                counterTimer1.cancel();

            // Counts down televisions.getSeconds() seconds in 1 s ticks; the +1 rounds the label
            // up, so 4,200 ms left shows 5s and 200 ms left shows 1s.
            final CountDownTimer counterTimer = new CountDownTimer(televisions.getSeconds()*1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (lockText != null)
                        lockText.setText(String.format("锁屏中%ds", millisUntilFinished / 1000 + 1));
                }

                public void onFinish() {
                    this.cancel();
                    // On the last item the strip is marked stopped and the lock layout is swapped
                    // for the go button; on any other item the countdown ends by moving to the
                    // next one, chaining through the list.
                    if (p == presenter.getTelevisions().size() - 1) {
                        tvNewsView.setStoped(true);
                        if (lockLayout != null && textView != null) {
                            if (lockLayout.getVisibility() == View.VISIBLE) {
                                lockLayout.setVisibility(View.INVISIBLE);
                                textView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        tvNewsView.scrollToNext();
                    }
                }
            };
            counterTimer.start();
            // Stored on the item view so deselection, reselection and onDestroy can cancel it.
            itemView.setTag(R.id.yuanfen_tv_counter, counterTimer);
        }

        @Override
        public void onPageDeselected(RecyclerView recyclerView, int p) {
            if (p < 0 || p >= presenter.getTelevisions().size()) {
                return;
            }
            View itemView1 = tvLayoutManager.findViewByPosition(p);
            if (itemView1 == null)
                return;
            final SVGAImageView svgaImageView = (SVGAImageView) itemView1.findViewById(R.id.iv_news_svga);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageDrawable(null);
            }
            CountDownTimer counterTimer = (CountDownTimer) itemView1.getTag(R.id.yuanfen_tv_counter);
            if (counterTimer != null)
                counterTimer.cancel();
        }

    };

    @Override
    public void onGuideDismissed() {
        // Clears the newbie task guide on the presenter's current user.
        presenter.getCurrentUser().setNewbie_task_guide(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerSlider != null) {
            bannerSlider.Il1();
        }
        // A CountDownTimer keeps firing until cancelled, so every strip child's stored timer is
        // cancelled here.
        if (tvNewsView != null) {
            for (int i = 0; i < tvNewsView.getChildCount(); i++) {
                Object counter = tvNewsView.getChildAt(i).getTag(R.id.yuanfen_tv_counter);
                if (counter instanceof CountDownTimer)
                    ((CountDownTimer) counter).cancel();
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first call and reused afterwards.
        if (presenter == null) {
            presenter = new InteractionPresenter(this);
        }
        return presenter;
    }

    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            // Clicks with an empty URL do nothing; otherwise adSliderClick gets the first chance
            // to handle the slider, and only when it returns false is the URL opened through the
            // router.
            String url = slider.co4();
            if (!TextUtils.isEmpty(url)) {
                if (adSliderClick(slider))
                    return;
                presenter.getAppController().getRouter().openUrl(url);
            }
        }
    };


    private ViewClickListener buttonClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_top_menu) {
                Object tag = v.getTag();
                if (tag instanceof TabMenu) {
                    TabMenu tab = (TabMenu) tag;
                }
            } else if (v.getId() == R.id.svga_redpacket_guide) {
                // Saves the click time under a key made of the fixed prefix plus the current
                // user's id, then opens the task page with refresh=1.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time"+presenter.getCurrentUser().getId(), System.currentTimeMillis());
                presenter.getRouteManager().openUrl("url://m/tasks?refresh=1");
            }else if (v.getId() == R.id.tv_rank_diamond){
                if (presenter.getClientConfig() != null){
                    presenter.getAppController().getRouter().openUrl(presenter.getClientConfig().getRank_client_url());
                }
            }
        }
    };

    @Override
    protected int getCurrentFragmentIndex() {
        // Falls back to tab 0 before the tab layout exists.
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public void showUserList(UserListP p) {
        // A null result builds the default tabs only the first time, guarded by tabsRequested; a
        // non-null result is cached under "yuanfen" and its tabs passed to initTabs.
        if (p == null){
            if (!tabsRequested){
                initTabs(null);
                tabsRequested = true;
            }
            return;
        }
        ServiceHub.getUserListCache().cacheUserList("yuanfen", p);
        initTabs(p.getTabs());
    }

    private boolean firstLoad = true;

    /**
     * Storing menus in tabMenus switches onRefresh to its menu branch; menus styled "recommend" or
     * "near" reuse the adapter's existing fragment or get a new one kept in the matching field,
     * while other styles get no fragment assigned here before the whole list goes to the adapter.
     */
    @Override
    public void reInitFragments(List<TabMenu> menus) {
        if (menus == null  || fragmentAdapter == null || menus.size() == 0) return;
        this.tabMenus = menus;

        for (TabMenu menu: menus){
            if ("recommend".equals(menu.getStyle())){
                Fragment fragment = fragmentAdapter.findFragment(menu);
                if (fragment == null){
                    fragment = new RecommendFragment(menu, this);
                    recommendFragment = (RecommendFragment) fragment;
                }
                menu.setFragment(fragment);
            }else if ("near".equals(menu.getStyle())){
                Fragment fragment = fragmentAdapter.findFragment(menu);
                if (fragment == null){
                    fragment = new NearbyFragment(menu, this);
                    nearbyFragment = (NearbyFragment) fragment;
                }
                menu.setFragment(fragment);
            }
        }
        fragmentAdapter.setTabMenus(menus);
    }

    @Override
    public void customBus(Object object) {

        if (object instanceof CustomBus) {
            CustomBus bus = (CustomBus) object;
            // What code 31 fades the red-packet guide in and 32 fades it out; every CustomBus is
            // then passed on to the host activity, which the cast requires to be a BaseActivity.
            if (bus.getWhat() == 31) {
                ViewAnimator.animateVisibility(redPacketGuide, true, true);
            }

            if (bus.getWhat() == 32) {
                ViewAnimator.animateVisibility(redPacketGuide, false, true);
            }


            if (getActivity() != null) {
                BaseActivity activity = (BaseActivity) getActivity();
                activity.customBus(bus);

            }
        }
    }


    /**
     * Without menus, tab 0 reloads the recommend fragment and returns even if that fragment is not
     * added, and any other case asks the nearby fragment to check location and load. With menus,
     * for tabs [recommend, near] and current tab 1, the second menu's fragment is cast to
     * NearbyFragment and told to load; a bad index, missing fragment or wrong cast lands in the
     * catch and just ends the spinner.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayoutRef) {
        refreshing = true;
        if (tabMenus == null) {
            if (tabLayout.getCurrentTab() == 0) {
                if (recommendFragment != null) {
                    if (recommendFragment.isAdded())
                        recommendFragment.loadFirstPage();
                    return;
                }
            }
            if (nearbyFragment != null && nearbyFragment.isAdded()) {
                nearbyFragment.checkLocationAndLoad();
            }
        } else {
            try {
                TabMenu tabMenu = tabMenus.get(tabLayout.getCurrentTab());
                if ("recommend".equals(tabMenu.getStyle())) {
                    RecommendFragment rec = (RecommendFragment) tabMenu.getFragment();
                    if (rec.isAdded())
                        rec.loadFirstPage();
                } else {
                    NearbyFragment nea = (NearbyFragment) tabMenu.getFragment();
                    if (nea.isAdded())
                        nea.checkLocationAndLoad();
                }
            } catch (Exception e) {
                stopRefreshing();
            }
        }
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        // Posted so the spinner finishes on the refresh layout's message queue; the refreshing
        // flag limits this to one finish per refresh.
        if (refreshLayout != null && refreshing) {
            refreshing = false;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    /**
     * Finishes the spinner directly without clearing refreshing, so a later onFinishRefresh still
     * posts its own finish.
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
