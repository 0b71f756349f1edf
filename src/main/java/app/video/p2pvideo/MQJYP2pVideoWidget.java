/*
 * Builds a video-dating screen with a banner carousel, a pull-to-refresh area and a tab pager of
 * recommend and nearby user lists. After creation it sizes the banner, asks the presenter for
 * banners and the tab user list, and sets up the top bar. The presenter answers through
 * showBanners and onUserListLoaded. The first user-list answer builds the tabs once, either from
 * server tab menus or from two fixed default tabs, and a null tabMenus afterwards marks the
 * default layout. Pull-to-refresh reloads only the fragment of the visible tab.
 */
package app.video.p2pvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.recommend.P2pRecommendFragment;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.controller.ServiceHub;
import com.app.adapter.TabPagerAdapter;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import m.q.j.y.nearbyb.P2pNearbyFragment;

public class MQJYP2pVideoWidget extends BaseWidget implements P2pVideoView {

    protected SliderLayout bannerSlider;
    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;

    /**
     * Created by the first initTabs call; while it is non-null, later tab results are ignored.
     */
    protected TabPagerAdapter tabAdapter;

    /**
     * Set only by updateTabs from server menus. It stays null when the default tabs are shown, and
     * onRefresh uses that to choose how to refresh.
     */
    private List<TabMenu> tabMenus;
    /**
     * Let a refresh reach the recommend and nearby fragments directly in the default-tab layout;
     * updateTabs also assigns them when it creates new fragments.
     */
    private P2pRecommendFragment recommendFragment;
    private P2pNearbyFragment nearbyFragment;

    private P2pVideoPresenter presenter;
    private ImageView leftIcon;
    private TextView rightButton;

    /**
     * Guards the default-tab fallback so that a null result builds it at most once.
     */
    private boolean fallbackShown = false;
    private boolean waitingForTabs = true;

    public MQJYP2pVideoWidget(Context context) {
        super(context);
    }

    public MQJYP2pVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYP2pVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.p2pvideo_widget_mqjy);
        bannerSlider = (SliderLayout)findViewById(R.id.slider);
        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        tabLayout = (SlidingTabLayout)findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(2);
        leftIcon = (ImageView)findViewById(R.id.iv_top_left);
        rightButton = (TextView)findViewById(R.id.btn_top_right);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onAfterCreate() {
        // presenter is only set by getPresenter, so the load calls below need getPresenter to have
        // run before this method.
        super.onAfterCreate();
        ViewGroup.LayoutParams params = bannerSlider.getLayoutParams();
        // The banner is screen width minus 20dp wide and 89dp high; for example, at density 3 on a
        // 1080px-wide screen that is 1020px by 267px.
        params.width  = DisplayHelper.getWidthPixels()-DisplayHelper.dp2px(20);
        params.height = DisplayHelper.dp2px(89);
        bannerSlider.setLayoutParams(params);

        //加载视频分类的广告位
        presenter.loadVideoCategories();

        //加载 各视频子项
        presenter.loadUsers();

        leftIcon.setImageResource(R.mipmap.icon_back_black);
        setText(R.id.txt_top_center, "视频约会");
        // Only women get the right button, and its label depends on the goddess status.
        updateGoddessButton();
    }

    @Override
    protected void addViewAction() {
        // Pull-down gestures go to onRefresh below.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        setViewOnClick(R.id.view_top_left, topBarClickListener);
        setViewOnClick(R.id.view_top_right, topBarClickListener);

    }
    private ViewClickListener topBarClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                // 女神申请才这么做
                User user = BaseRuntimeData.getInstance().getUser();
                // Status 0 only shows a waiting toast, status 1 opens goddess settings, and any
                // other value starts a new application.
                if (user.getVideo_goddess_status() == 0) {
                    showToast("入驻申请审核中，请耐心等待");
                    return;
                } else if (user.getVideo_goddess_status() == 1) {
                    ServiceHub.getChatService().goddessSettings();
                } else {
                    ServiceHub.getChatService().applyForGoddess();
                }
            }
        }
    };
    public void updateGoddessButton() {
        User me = presenter.getCurrentUser();
        // For anyone else the button keeps the visibility the layout gave it.
        if(me.isWomen()) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setTextColor(getResources().getColor(R.color.mainColor));
            rightButton.setTextSize(15);
            // Only status 1 shows the settings label; 0 and every other value keep the application
            // label, matching the click handling above.
            if (me.getVideo_goddess_status() != 1) {
                rightButton.setText(R.string.video_goddess);
            } else {
                rightButton.setText(R.string.goddess_setting);
            }
        }
    }
    @Override
    public BasePresenter getPresenter() {
        // The presenter is created lazily on the first call and reused afterwards.
        if (this.presenter == null) {
            this.presenter = new P2pVideoPresenter(this);
        }
        return this.presenter;
    }

    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {

            String url = slider.co4();
            // An empty link makes the tap do nothing. Otherwise handleBannerClick gets the first
            // chance, and the URL handler opens the link only if that returns false.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (handleBannerClick(slider)) {
                return;
            }
            presenter.getRouter().getUriHandler().openUrl(url);
        }
    };

    /**
     * Hook for subclasses, where returning true consumes the tap; here it always returns false, so
     * every non-empty link is opened.
     */
    public boolean handleBannerClick(BaseSliderView slider) {
        return false;
    }

    // 显示广告位
    @Override
    public void showBanners(List<Banner> banners) {
        // onDestroy nulls the slider, so a banner response arriving after that is ignored.
        if (bannerSlider == null) return;
        bannerSlider.bg3();
        if (banners == null || banners.size() <= 0) {
            bannerSlider.setVisibility(GONE);
        } else {
            bannerSlider.setVisibility(VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                // One slide per banner, each tagged with its index and redirect URL so the click
                // listener can read them.
                DiscoverySliderView sliderView = new DiscoverySliderView(getActivity());
                sliderView.eB0(banners.get(i).getImage_url())
                    .eB0(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerClickListener);
                sliderView.eB0(i);
                sliderView.Il1(banners.get(i).getRedirect_url());
                bannerSlider.addSlider(sliderView);
            }
        }
        // With exactly one banner the page indicator is hidden.
        if (banners != null && banners.size() == 1) {
            bannerSlider.AJ2();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }
    @Override
    public void onUserListLoaded(UserListP p){
        waitingForTabs = false;
        // A null result falls back to the default tabs, and only once.
        if(p == null) {
            if(!fallbackShown) {
                // 没有数据时仍显示推荐/附近tab
               initTabs(null);
                fallbackShown = true;
            }
            return;
        }
        // Caches the list under the "p2pvideo" key before building the tabs.
        ServiceHub.getUserListCache().saveList("p2pvideo", p);
        initTabs(p.getTabs());
    }

    public void initTabs(List<TabMenu> menus) {
        // Only the first call builds the pager; a later result, even with different menus, leaves
        // the tabs unchanged.
        if(tabAdapter != null) return;
        tabAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        tabAdapter.setup(viewPager, tabLayout);

        if(menus != null && menus.size() > 0) {
            updateTabs(menus);
            // A single server tab hides the strip. For example, menus [recommend] show one page
            // with no tab bar, while [recommend, near] show both.
            if(menus.size() == 1 && tabLayout != null) {
                tabLayout.setVisibility(GONE);
            } else if(tabLayout != null) {
                tabLayout.setVisibility(VISIBLE);
            }
        } else {
            // 没有tab数据时默认显示推荐和附近
            recommendFragment = new P2pRecommendFragment();
            tabAdapter.addTab(recommendFragment, "推荐");
            recommendFragment.setTipView(rightButton);
            nearbyFragment = new P2pNearbyFragment();
            tabAdapter.addTab(nearbyFragment, getString(R.string.nearby_person));
            tabAdapter.notifyDataChanged();
        }
    }

    public void updateTabs(List<TabMenu> menus) {
        if (menus == null || tabAdapter == null || menus.size() == 0) return;
        this.tabMenus = menus;
        // Only the "recommend" and "near" styles get a fragment here; menus of other styles are
        // passed to the adapter without one.
        for (TabMenu menu : menus) {
            if ("recommend".equals(menu.getStyle())) {
                // Reuses a fragment the adapter already holds for this menu, so a repeated call
                // does not create a second instance.
                Fragment fragment = tabAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = new P2pRecommendFragment(menu);
                    recommendFragment = (P2pRecommendFragment) fragment;
                    recommendFragment.setTipView(rightButton);
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                Fragment fragment = tabAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = new P2pNearbyFragment(menu);
                    nearbyFragment = (P2pNearbyFragment) fragment;
                }
                menu.setFragment(fragment);
            }
        }
        tabAdapter.setMenus(menus);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (tabMenus == null) {
            // In the default layout tab 0 is recommend, and any other index refreshes nearby; a
            // fragment that is not yet added is skipped.
            if (((tabLayout.getCurrentTab() == 0)) && recommendFragment != null) {
                // 当前是推荐tab
                if (recommendFragment.isAdded()) recommendFragment.loadFirstPage();
            } else if (nearbyFragment != null) {
                if (nearbyFragment.isAdded()) nearbyFragment.checkLocationAndLoad();
            }
            // The spinner closes on a fixed 1.5-second timer, not when the fragment's load
            // actually finishes.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh();
                }
            }, 1500);
        } else {
            refreshCurrentTab();
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh();
                }
            }, 1500);
        }
    }

    private void refreshCurrentTab() {
        try {
            // The tab index maps straight into tabMenus, and any style other than "near" is
            // treated as recommend. Any exception, such as an index beyond the list or a null
            // fragment, is swallowed, so the refresh simply does nothing.
            int index = tabLayout.getCurrentTab();
            TabMenu menu = tabMenus.get(index);
            if("near".equals(menu.getStyle())) {
                P2pNearbyFragment fragment = (P2pNearbyFragment) menu.getFragment();
                if(fragment.isAdded()) {
                    fragment.checkLocationAndLoad();
                }
            } else {
                P2pRecommendFragment fragment = (P2pRecommendFragment) menu.getFragment();
                if(fragment.isAdded()) {
                    fragment.loadFirstPage();
                }
            }
        } catch (Exception e) {
        }
    }
  
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the slider also makes a late showBanners call return early.
        if(bannerSlider != null) {
            bannerSlider.co4();
            bannerSlider = null;
        }
        // Each menu is destroyed and the list is cleared.
        if(tabMenus != null) {
            for(TabMenu menu : tabMenus) {
                menu.destroy();
            }
            tabMenus.clear();
        }
    }
}
