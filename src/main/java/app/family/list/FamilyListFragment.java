/*
 * Runs a family plaza screen that shows the user's own family card, two banner sliders, a tabbed
 * pager of recommendation fragments and a top menu of matching actions, with pull-to-refresh.
 * FamilyListPresenter is created lazily in getPresenter, makes the requests and reports back
 * through the view methods showFamily, showNoFamily, showBanners and showTabs. Views are found in
 * onCreateContent and hidden in onAfterCreate until data arrives, and the first requests go out
 * from onFirstLoad. EventBus events, subscribed from onCreateContent until onDestroy, switch the
 * top menu between matching and plain titles, and confirm dialogs send the user's close choices
 * back to the presenter.
 */
package app.family.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.family.recommend.FamilyRecommendFragment;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseFragment;
import com.app.controller.ServiceHub;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.CreateFamilyDialog;
import com.app.thread.ThreadManager;
import com.app.adapter.TabPagerAdapter;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.view.DrawTextView;

import java.util.List;
import java.util.Objects;

import m.q.j.y.family.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FamilyListFragment extends BaseFragment implements FamilyListView {

    private SliderLayout activitySlider;
    private TextView announcementText;
    private ImageView avatarImage;
    private RecyclerView avatarRecycler;
    private SliderLayout bannerSlider;
    private DrawTextView detailText;
    private LevelView levelView;
    private RecyclerView topMenuRecycler;
    private SlidingTabLayout tabLayout;
    private TabPagerAdapter tabAdapter;
    private TextView nameText;
    private TextView personNumberText;
    private AutoSvgaImageView tagSvga;
    private ViewPager viewPager;
    private TextView vitalityText;
    private FamilyListPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Holds the pager fragment found on the most recent pull-to-refresh, cast to
     * FamilyRecommendFragment.
     */
    private FamilyRecommendFragment currentTabFragment;
    /**
     * Adapter of the top menu recycler; the event handlers and refreshList drive it through
     * showMatching and resetTitles.
     */
    private FamilyTopMenuAdapter actionHandler;
    private CreateFamilyDialog searchDialog;
    private ConstraintLayout rootLayout;
    /**
     * Stops a null tab list from setting up the empty pager more than once.
     */
    private boolean emptyTabsShown;
    /**
     * Routes clicks by view id: the search area opens the dialog, the family card opens the family
     * only when the presenter holds one, and the create button asks the presenter for the current
     * family.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_right) {
                showSearchDialog();
            } else if (id == R.id.cl_family_root) {
                if (presenter.getFamily() != null) {
                    presenter.getRouter().openFamily(presenter.getFamily());
                }
            } else if (id == R.id.tv_create_family) {
                presenter.loadCurrentFamily();
            }
        }
    };

    private BaseSliderView.OnSliderClickListener bannerClickListener
            = new BaseSliderView.OnSliderClickListener() {

        @Override
        public void onSliderClick(BaseSliderView slider) {
            // An empty string from co4 is ignored; any other value goes to the chat service's
            // handleUrl.
            String url = slider.co4();
            if (!TextUtils.isEmpty(url))
                presenter.getServiceHub().getChatService().handleUrl(url);
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the super call, so the base class already has the content view
        // when it runs.
        setContentView(R.layout.widget_family_list_mqjy);
        super.onCreateContent(savedInstanceState);

        rootLayout = (ConstraintLayout) findViewById(R.id.cl_family_root);
        bannerSlider = findViewById(R.id.slider);
        activitySlider = findViewById(R.id.slider_activity);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        avatarImage = findViewById(R.id.iv_family_avatar);
        levelView = findViewById(R.id.tv_family_level);
        nameText = findViewById(R.id.tv_family_name);
        announcementText = findViewById(R.id.tv_family_announcement);
        personNumberText = findViewById(R.id.tv_person_number);
        vitalityText = findViewById(R.id.tv_vitality_number);
        avatarRecycler = findViewById(R.id.rv_family_avatar);
        detailText = findViewById(R.id.tv_family_detail);
        tagSvga = findViewById(R.id.svga_tag);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Refresh is on and load-more is off; requestDataFinish ends the refresh animation.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        topMenuRecycler = findViewById(R.id.recyclerview_top_menu);
        // The adapter takes the presenter field as it is at this point, and getPresenter is what
        // fills that field.
        actionHandler = new FamilyTopMenuAdapter(presenter);
        topMenuRecycler.setAdapter(actionHandler);
        // Matched by unregister in onDestroy; both event handlers below need this registration to
        // receive anything.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setRightPic(R.mipmap.icon_search, clickListener);
        setVisibility(R.id.iv_top_right, View.VISIBLE);
        setVisibility(R.id.view_top_right, View.VISIBLE);

        setText(R.id.txt_top_center, "家族广场");
        // The family card and both sliders start hidden; showFamily and showBanners make them
        // visible once data arrives.
        setVisibility(rootLayout, View.GONE);
        setVisibility(bannerSlider, View.GONE);
        setVisibility(activitySlider, View.GONE);
    }

    @Override
    public void onFirstLoad() {
        className = "FamilyListPageFragment";
        // Three requests start together: the activity banners, the family list and the user's own
        // family.
        presenter.loadBanners("family_activity");
        presenter.loadMoreFamilies();
        presenter.loadMyFamily();
        MLog.d("jordan", "FamilyListPageFragment onFirstLoad ");
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // Reloads the user's family each time the page becomes visible, then passes the visibility
        // change to each added BaseFragment in the tab adapter; before the tabs exist only the
        // reload happens.
        if (visible) {
            presenter.loadMyFamily();
        }
        if (tabAdapter == null)
            return;
        for (Fragment item : tabAdapter.getFragments()) {
            if (item instanceof com.app.activity.BaseFragment) {
                if (item.isAdded()) {
                    ((com.app.activity.BaseFragment) item).onFragmentVisibleChange(visible);
                }
            }
        }
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_create_family, clickListener);
        setViewClickListener(R.id.cl_family_root, clickListener);
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    }

    private void showSearchDialog() {
        // The dialog is built once and reused; a submitted id goes to presenter.leaveFamily, and
        // dismissing it does nothing.
        if (searchDialog == null) {
            searchDialog = new CreateFamilyDialog(getContext(), new CreateFamilyDialog.SearchListener() {

                @Override
                public void onSearch(String id) {
                    presenter.leaveFamily(id);
                }

                @Override
                public void onDismiss(String id) {

                }
            });
        }
        searchDialog.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showFamily(Family family) {
        // A null family only hides the card, leaving the create button as it was; a real family
        // hides the create button and the family banner slider, shows the card and binds it.
        if (family == null) {
            setVisibility(rootLayout, View.GONE);
            return;
        }
        setVisibility(R.id.tv_create_family, View.GONE);
        setVisibility(bannerSlider, View.GONE);
        setVisibility(rootLayout, View.VISIBLE);
        bindFamily(family);
    }

    @Override
    public void showNoFamily() {
        setVisibility(rootLayout, View.GONE);
        // The create button shows only while presenter.isInFamily() is false.
        setVisibility(R.id.tv_create_family, !presenter.isInFamily() ? View.VISIBLE : View.GONE);
    }

    private void bindFamily(Family family) {
        setText(nameText, family.getName());
        setText(announcementText, family.getDescriptions());
        setText(vitalityText, family.getActive_score_text());
        setText(personNumberText, String.valueOf(family.getUser_num()));
        // The default avatar shows until the image loads, or if it cannot be loaded.
        imageLoader.displayImage(family.getAvatar_url(), avatarImage, R.mipmap.icon_default_avatar);

        levelView.setLevel(family.getLevel_info());

        TagInfo tagInfo = family.getTag();
        // The tag view is hidden first so that a family without a tag does not keep the previous
        // family's tag on screen; an SVGA tag is played and any other tag is loaded as a plain
        // image.
        setVisibility(R.id.svga_tag, View.GONE);
        if (tagInfo != null) {
            if (tagInfo.isSvga())
                tagSvga.loadSvga(tagInfo.getTag_url());
            else
                imageLoader.displayImage(tagInfo.getTag_url(), tagSvga);
            setVisibility(R.id.svga_tag, View.VISIBLE);
        }

        // Each bind installs a new horizontal layout manager and a new FamilyMemberAdapter, which
        // is given the presenter rather than the family.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatarRecycler.setLayoutManager(layoutManager);

        avatarRecycler.setAdapter(new FamilyMemberAdapter(presenter));
    }

    @Override
    public void showBanners(List<Banner> banners, String type) {
        SliderLayout slider = getSliderFor(type);
        // After onDestroy both slider fields are null, so late banner results return here without
        // touching any views.
        if (null == slider)
            return;
        slider.bg3();

        if (banners != null && banners.size() > 0) {
            slider.setVisibility(View.VISIBLE);
            // Each banner becomes one DiscoverySliderView with a FIT_XY image, the shared click
            // listener, its index and its redirect url; an empty or null list hides the slider
            // instead.
            for (int i = 0; i < banners.size(); ++i) {
                BaseSliderView sliderView = new DiscoverySliderView(getActivity());
                sliderView.eB0(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerClickListener);
                sliderView.eB0(i);
                sliderView.Il1(banners.get(i).getRedirect_url());
                slider.eB0(sliderView);
            }
        } else {
            slider.setVisibility(View.GONE);
        }
        // With exactly one banner, AJ2 is called and the page indicator hidden; for example, a
        // one-item list gives a visible slider with one view and no dots.
        if (banners != null && banners.size() == 1) {
            slider.AJ2();
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }

    }

    public SliderLayout getSliderFor(String type) {
        // Only "family" selects the top banner slider; any other type, including the
        // "family_activity" sent from onFirstLoad or null, goes to the activity slider.
        if ("family".equals(type)) {
            return bannerSlider;
        } else {
            return activitySlider;
        }
    }

    /**
     * 初始化fragements
     */
    @Override
    public void showTabs(FamilyListP familyListP) {
        if (familyListP == null) {
            // A null list sets up an empty pager on the first call only; a non-null result is
            // saved with the navigator under "family_list" before the tabs are built.
            if (!emptyTabsShown) {
                setupTabs((List<TabMenu>) null);
                //唯一Fragment 只初始化一次
                emptyTabsShown = true;
            }
            return;
        }
        ServiceHub.getNavigator().saveData("family_list", familyListP);
        setupTabs(familyListP.getTabs());
    }

    protected synchronized void setupTabs(final List<TabMenu> tabs) {
        // Until the fragment is added, the call is posted again every 100 ms on the thread
        // manager's handler, with the same tab list.
        if (!isAdded()) {
            ThreadManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupTabs(tabs);
                }
            }, 100);
            return;
        }

        // The adapter is built only once, so after the first call, whether it came from a null or
        // a real list, later tab lists go no further than this check.
        if (tabAdapter != null)
            return;
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabAdapter.setup(viewPager, tabLayout);
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        }
    }

    @Override
    public void reInitFragments(List<TabMenu> tabs) {
        // Does nothing for a null or empty list, or before setupTabs has created the adapter.
        if (tabs == null || tabAdapter == null || tabs.size() == 0)
            return;
        for (TabMenu item : tabs) {
            // The adapter's existing fragment for a menu is reused, and a new
            // FamilyRecommendFragment is made only when none exists; each menu then carries its
            // fragment before the whole list goes to setMenus.
            Fragment fragment = tabAdapter.getFragment(item);
            if (fragment == null) {
                fragment = FamilyRecommendFragment.newInstance(item);
            }
            item.setFragment(fragment);
        }
        tabAdapter.setMenus(tabs);
    }


    @Override
    public BasePresenter getPresenter() {
        // The presenter and image loader are both created here on first request, so imageLoader is
        // set once getPresenter has run.
        if (presenter == null)
            presenter = new FamilyListPresenter(this);
        if (imageLoader == null)
            imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Before the tabs exist, a pull does nothing; after that it reloads the user's family and
        // asks the current tab's fragment, looked up by the tab layout's current index, to load
        // its data.
        if (tabAdapter == null)
            return;
        presenter.loadMyFamily();
        currentTabFragment = (FamilyRecommendFragment) tabAdapter.getFragment(tabLayout.getCurrentTab());
        if (currentTabFragment != null)
            currentTabFragment.loadData();
    }

    @Override
    public void onDestroy() {
        // The sliders are nulled after co4 so that showBanners stops at its null check, the tab
        // adapter is released, and the bus is left before the super call.
        if (bannerSlider != null) {
            bannerSlider.co4();
            bannerSlider = null;
        }
        if (tabAdapter != null) {
            tabAdapter.release();
        }
        if (activitySlider != null) {
            activitySlider.co4();
            activitySlider = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Starts matching again for video or audio, then refreshes the top menu.
     */
    private void handleSpeedClosed(String pendingType) {
        // Only "video" or "audio" restarts matching; any other value, null included, only resets
        // the menu titles.
        if (TextUtils.equals(pendingType, "video") || TextUtils.equals(pendingType, "audio"))
            presenter.matchSpeedDating(pendingType);
        refreshList();
    }

    private void refreshList() {
        // Returns the top menu to its plain titles.
        actionHandler.resetTitles();
    }

    @Subscribe
    public void onEventMainThread(Integer type) {
        // 20 marks the "throw_ball" entry as matching, 6 clears the presenter's pending type and
        // resets the titles, and any other value except 21 is ignored.
        if (type == 20) {
            actionHandler.showMatching("throw_ball");
        } else if (type == 6) {
            presenter.setPendingType(null);
            refreshList();
        } else if (type == 21) {
            // the throw ball was closed: it no longer shows as matching
            refreshList();
        }
    }

    @Subscribe
    public void onEventMainThread(CustomBus eventBus) {
        // Only what == 8 is handled: the event's own action is shown as matching when present,
        // otherwise the presenter's pending type, and nothing happens when both are empty.
        if (eventBus.what == 8) {
            String speedType = presenter.getPendingType();
            if (!TextUtils.isEmpty(eventBus.getAction())) {
                actionHandler.showMatching(eventBus.getAction());
            } else if (!TextUtils.isEmpty(speedType)) {
                actionHandler.showMatching(speedType);
            }
        }
    }

    @Override
    public void onSearch(String id) {
        // Passes the id on as the pending type for handleSpeedClosed.
        handleSpeedClosed(id);
    }

    @Override
    public void showMessage(String pendingType, String title) {

        // A new dialog is built on each call, and requireNonNull throws when the fragment has no
        // activity; pendingType is passed with the title and closeListener, whose handlers compare
        // their tid against fixed strings.
        ConfirmDialog closeDialog = new ConfirmDialog(Objects.requireNonNull(getActivity()), title,
                pendingType, closeListener);
        closeDialog.setLeftButtonText("取消");
        closeDialog.setLeftButtonColor(getResources().getColor(R.color.other_color));
        closeDialog.setRightButtonText("确定");
        closeDialog.setRightButtonColor(0xFFFF3395);
        closeDialog.setMessageGravity(0);
        closeDialog.show();
    }

    ConfirmDialog.ConfirmDialogListener dialogListener = new ConfirmDialog.ConfirmDialogListener() {

        @Override
        public void onConfirm(String tid) {

            // Passes the dialog's tid straight to closeSpeedDating; cancelling does nothing.
            presenter.closeSpeedDating(tid);

        }

        @Override
        public void onCancel(String tid, String confirmText) {
        }

    };
    ConfirmDialog.ConfirmDialogListener closeListener = new ConfirmDialog.ConfirmDialogListener() {

        @Override
        public void onConfirm(String tid) {
            // Each known tid maps to one presenter call: the throw ball leaves matching for the
            // pending type, and the video and voice ids end speed dating with "video" or "voice";
            // other tids do nothing.
            if (TextUtils.equals(tid, "close_throw_ball")) {
                presenter.leaveMatching(presenter.getPendingType());
            } else if (TextUtils.equals(tid, "close_video_speed")) {
                presenter.endSpeedDating("video");
            } else if (TextUtils.equals(tid, "close_voice_speed")) {
                presenter.endSpeedDating("voice");
            }
        }

        @Override
        public void onCancel(String tid, String confirmText) {
            if (TextUtils.equals(tid, "close_throw_ball")) {
                // Posting 6 reaches this fragment's own integer handler, which clears the pending
                // type and resets the menu titles.
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onDismiss(String tid) {
            // Dismissing the throw ball dialog has the same effect as cancelling it.
            if (TextUtils.equals(tid, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }
    };
}
