/*
 * Shows a group's leaderboards in a bottom-sheet dialog with three tabs: fortune and charm share
 * one user list topped by a three-slot podium header, and love uses a second list with its own
 * header view. A tab click or switchType first sets the presenter's type, then resetTabs clears
 * both data lists and shows the matching list, then the presenter loads. Results come back through
 * onRankDataLoaded or onLoveDataLoaded, and each one returns early while the other kind of tab is
 * selected. When it runs, it toggles the empty placeholder, ends the load-more footer based on the
 * page's last-page flag, and rebinds the header and adapter. Tapping a podium avatar sends a
 * follow request for that ranked user.
 */
package m.q.j.y.groupchat.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.util.ViewAnimator;

import java.util.List;

import m.q.j.y.groupchat.R;

/**
 * Acts as the presenter's view. RankingView callbacks push data in, and OnRefreshLoadMoreListener
 * lets the refresh layout ask for further pages.
 */
public class MQJYGroupRankingDialog extends BaseDialog implements OnRefreshLoadMoreListener, RankingView {
    public View rootView;
    public SwipeRecyclerView loveRecyclerView;
    public SwipeRecyclerView userRecyclerView;
    private RankingPresenter presenter;
    public LoveRankAdapter loveAdapter;
    public UserRankAdapter userAdapter;
    private SmartRefreshLayout refreshLayout;
    private TextView fortuneTab, charmTab, loveTab;
    protected View headerView;
    protected ImageView goldAvatar, silverAvatar, bronzeAvatar;
    protected TextView goldNickname, silverNickname, bronzeNickname;
    private ImageLoader imageLoader;
    protected TextView goldCharmValue, silverCharmValue, bronzeCharmValue;
    private LevelView goldLevel, silverLevel, bronzeLevel;
    /**
     * The per-slot groups show or hide a whole podium entry. emptyGroup is the placeholder shown
     * when the current tab returned no rows.
     */
    private Group goldGroup, silverGroup, bronzeGroup, emptyGroup;
    private AnsenImageView goldNoble, silverNoble, bronzeNoble;
    private AnsenTextView goldAge, silverAge, bronzeAge;
    private AutoSvgaImageView goldTagView, silverTagView, bronzeTagView;
    private SVGAImageView goldNameplate, silverNameplate, bronzeNameplate;
    /**
     * Found inside the love list's header container and handed the presenter in setupAdapters. It
     * displays the list passed to setLoveData.
     */
    private MQJYLoveRankingHeaderView loveHeaderView;

    /**
     * One listener serves the backdrop, the three tabs and the three podium avatars, and it
     * branches on view id. Each tab branch calls setType before resetTabs because resetTabs reads
     * presenter.getType() to decide which tab to select and which list to show. If the order were
     * swapped, the previous tab would stay highlighted.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_fortune) {
                presenter.setType(RankingPresenter.FORTUNE);
                resetTabs();
                presenter.loadData();
            } else if (v.getId() == R.id.tv_charm) {
                presenter.setType(RankingPresenter.CHARM);
                resetTabs();
                presenter.loadData();
            } else if (v.getId() == R.id.tv_love) {
                presenter.setType(RankingPresenter.LOVE);
                resetTabs();
                presenter.loadData();
            } else if (v.getId() == R.id.iv_gold_medal) {
                followUser(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                followUser(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                followUser(2);
            }
        }
    };

    /**
     * setContentView must run before initViews, because every findViewById there needs the
     * inflated layout. The window is made full width, as tall as its content and pinned to the
     * bottom edge, so the dialog opens as a bottom sheet. It can be dismissed by back press or by
     * touching outside.
     */
    public MQJYGroupRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_group_ranking_mqjy);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Entry point for showing a group's ranking. It stores the group id, always starts on the
     * fortune tab whatever tab was open before, and then reloads through the same reset-then-load
     * order the tab clicks use.
     */
    public void switchType(int groupId) {
        presenter.setGroupId(groupId);
        presenter.setType(RankingPresenter.FORTUNE);
        resetTabs();
        presenter.loadData();
    }

    /**
     * Both lists get a vertical LinearLayoutManager with no item animator. setupAdapters runs
     * before the click listeners are attached, so the header views exist before any tab can be
     * clicked.
     */
    public void initViews() {
        rootView = findViewById(R.id.rl_root);
        fortuneTab = (TextView) findViewById(R.id.tv_fortune);
        charmTab = (TextView) findViewById(R.id.tv_charm);
        loveTab = (TextView) findViewById(R.id.tv_love);
        userRecyclerView = (SwipeRecyclerView) findViewById(R.id.user_recyclerview);
        loveRecyclerView = (SwipeRecyclerView) findViewById(R.id.love_recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        emptyGroup = (Group) findViewById(R.id.g_empty);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        userRecyclerView.setItemAnimator(null);
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loveRecyclerView.setItemAnimator(null);
        loveRecyclerView.setHasFixedSize(true);
        loveRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // setupAdapters passes the current presenter field to the love header and both adapters.
        // If createPresenter has not run yet, that field is null at this point.
        setupAdapters();
        rootView.setOnClickListener(clickListener);
        fortuneTab.setOnClickListener(clickListener);
        charmTab.setOnClickListener(clickListener);
        loveTab.setOnClickListener(clickListener);
    }

    /**
     * Ends both refresh and load-more. The paging state is taken from the rank page even when the
     * love tab is selected: finishLoadMoreWithNoMoreData disables further paging once that page
     * reports it is the last.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.finishRefresh();
        if (presenter.getRankPage().isLastPaged())
            refreshLayout.finishLoadMoreWithNoMoreData();
        else
            refreshLayout.finishLoadMore();
    }

    /**
     * Fires when the user scrolls past the end of the visible list. The presenter decides which
     * page and which list to fetch next.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    /**
     * Pull-to-refresh triggers no reload here. It only closes the indicator 200 ms later, posted
     * on rootView so it runs on the UI thread. The outer class is named explicitly because the
     * parameter shadows the refreshLayout field.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MQJYGroupRankingDialog.this.refreshLayout.finishRefresh();
            }
        }, 200);
    }

    /**
     * position is a podium index. A null or empty list, or a null user at that index, sends
     * nothing. An index past the list end throws inside the try, and the empty catch turns that
     * into a silent no-op. For example, with one ranked user and position 2, get throws and
     * nothing is sent.
     */
    private void followUser(int position) {
        List<User> users = presenter.getRankUsers();
        if (users == null || users.isEmpty()) {
            return;
        }
        try {
            User user = users.get(position);
            if (user == null) {
                return;
            }
            presenter.getFollowPresenter().follow(user.getId());
        } catch (Exception e) {
        }
    }

    /**
     * Creates the presenter at most once, even if this is called again. A new ImageLoader is built
     * on every call, and bindTopThree depends on it for avatars and noble icons.
     */
    @Override
    public BasePresenter createPresenter() {
        if (null == presenter) {
            presenter = new RankingPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * Returns early while the love tab is selected, so a rank result arriving then changes
     * nothing. Otherwise it shows the empty placeholder when emptyData is true, settles refresh
     * and load-more from the rank page, rebinds the podium, then refreshes the list adapter.
     */
    @Override
    public void onRankDataLoaded(boolean emptyData) {
        if (RankingPresenter.LOVE.equals(presenter.getType())) return;
        setVisible(emptyGroup, emptyData);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (presenter.getRankPage().isLastPaged())
                refreshLayout.finishLoadMoreWithNoMoreData();
            else
                refreshLayout.finishLoadMore();
        }
        if (userRecyclerView != null) {
            bindTopThree();
        }
        if (userAdapter != null) {
            userAdapter.refresh();
        }
    }

    /**
     * A null or empty menu leaves the tabs as they were. Otherwise all three tabs are hidden and
     * shown again only if some menu URL matches. The checks are chained, so each URL shows at most
     * one tab: a URL containing both "fortune" and "charm" shows only the fortune tab. Menus with
     * empty URLs are skipped.
     */
    @Override
    public void updateTabs(List<TabMenu> tabMenus) {
        if (tabMenus == null || tabMenus.size() == 0) return;
        setViewVisibility(fortuneTab, View.GONE);
        setViewVisibility(charmTab, View.GONE);
        setViewVisibility(loveTab, View.GONE);
        for (TabMenu item : tabMenus) {
            if (TextUtils.isEmpty(item.getUrl())) continue;
            if (item.getUrl().contains("fortune")) {
                setViewVisibility(fortuneTab, View.VISIBLE);
            } else if (item.getUrl().contains("charm")) {
                setViewVisibility(charmTab, View.VISIBLE);
            } else if (item.getUrl().contains("love")) {
                setViewVisibility(loveTab, View.VISIBLE);
            }
        }
    }

    /**
     * Mirror of onRankDataLoaded for the love tab. It does nothing unless the love tab is
     * selected, and it takes paging from the love page. It only ends load-more, not refresh. The
     * full love list is pushed into the header view before the adapter is refreshed.
     */
    @Override
    public void onLoveDataLoaded(boolean emptyData) {
        if (!RankingPresenter.LOVE.equals(presenter.getType())) return;
        setVisible(emptyGroup, emptyData);
        if (presenter.getLovePage().isLastPaged())
            refreshLayout.finishLoadMoreWithNoMoreData();
        else
            refreshLayout.finishLoadMore();
        if (loveRecyclerView != null) {
            setLoveData(presenter.getLoveList());
        }
        if (loveAdapter != null) {
            loveAdapter.refresh();
        }
    }

    /**
     * The podium header is inflated with userRecyclerView as its parent for layout params but is
     * not attached (false), because addHeaderView attaches it. The love header container is
     * handled the same way with loveRecyclerView. Every podium field is looked up here once, so
     * bindTopThree's null checks depend on this having run.
     */
    protected void setupAdapters() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_group_ranking_mqjy, userRecyclerView, false);
        View headerContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_group_header_container_mqjy, loveRecyclerView, false);
        loveHeaderView = headerContainer.findViewById(R.id.love_ranking_header_view);
        loveHeaderView.setPresenter(presenter);
        goldGroup = headerView.findViewById(R.id.g_gold_medal);
        silverGroup = headerView.findViewById(R.id.g_silver_medal);
        bronzeGroup = headerView.findViewById(R.id.g_bronze_medal);
        goldAvatar = (ImageView) headerView.findViewById(R.id.iv_gold_medal);
        silverAvatar = (ImageView) headerView.findViewById(R.id.iv_silver_medal);
        bronzeAvatar = (ImageView) headerView.findViewById(R.id.iv_bronze_medal);
        goldLevel = (LevelView) headerView.findViewById(R.id.lv_gold_medal);
        silverLevel = (LevelView) headerView.findViewById(R.id.lv_silver_medal);
        bronzeLevel = (LevelView) headerView.findViewById(R.id.lv_bronze_medal);
        goldTagView = (AutoSvgaImageView) headerView.findViewById(R.id.svga_gold_tag);
        silverTagView = (AutoSvgaImageView) headerView.findViewById(R.id.svga_silver_tag);
        bronzeTagView = (AutoSvgaImageView) headerView.findViewById(R.id.svga_bronze_tag);
        goldNameplate = (SVGAImageView) headerView.findViewById(R.id.svga_gold_nameplate_tag);
        silverNameplate = (SVGAImageView) headerView.findViewById(R.id.svga_silver_nameplate_tag);
        bronzeNameplate = (SVGAImageView) headerView.findViewById(R.id.svga_bronze_nameplate_tag);
        goldNickname = (TextView) headerView.findViewById(R.id.tv_gold_medal_nickname);
        silverNickname = (TextView) headerView.findViewById(R.id.tv_silver_medal_nickname);
        bronzeNickname = (TextView) headerView.findViewById(R.id.tv_bronze_medal_nickname);
        silverCharmValue = (TextView) headerView.findViewById(R.id.tv_silver_medal_charm_value);
        goldCharmValue = (TextView) headerView.findViewById(R.id.tv_gold_medal_charm_value);
        bronzeCharmValue = (TextView) headerView.findViewById(R.id.tv_bronze_medal_charm_value);
        goldNoble = (AnsenImageView) headerView.findViewById(R.id.iv_gold_noble);
        silverNoble = (AnsenImageView) headerView.findViewById(R.id.iv_silver_noble);
        bronzeNoble = (AnsenImageView) headerView.findViewById(R.id.iv_bronze_noble);
        goldAge = (AnsenTextView) headerView.findViewById(R.id.tv_gold_medal_age);
        silverAge = (AnsenTextView) headerView.findViewById(R.id.tv_silver_medal_age);
        bronzeAge = (AnsenTextView) headerView.findViewById(R.id.tv_bronze_medal_age);

        // Headers are added before setAdapter is called on each list.
        userRecyclerView.addHeaderView(headerView);
        userRecyclerView.setAdapter(userAdapter = new UserRankAdapter(presenter));
        loveRecyclerView.addHeaderView(headerContainer);
        loveRecyclerView.setAdapter(loveAdapter = new LoveRankAdapter(presenter));
    }

    /**
     * Hands the whole list to the love header view. The rows below the header are drawn separately
     * by loveAdapter from the presenter.
     */
    public void setLoveData(List<Love> list) {
        loveHeaderView.setData(list);
    }

    //绑定top3用户数据
    protected void bindTopThree() {
        // Skips binding if the podium groups were never found. It then hides every slot and its
        // optional parts first, so a slot left over from a longer earlier list cannot stay
        // visible. For example, if three users were shown before and two come now, bronze stays
        // hidden.
        if (goldGroup == null || silverGroup == null || bronzeGroup == null) return;
        goldGroup.setVisibility(View.GONE);
        silverGroup.setVisibility(View.GONE);
        bronzeGroup.setVisibility(View.GONE);
        goldLevel.setVisibility(View.GONE);
        silverLevel.setVisibility(View.GONE);
        bronzeLevel.setVisibility(View.GONE);
        goldNoble.setVisibility(View.GONE);
        silverNoble.setVisibility(View.GONE);
        bronzeNoble.setVisibility(View.GONE);
        goldAge.setVisibility(View.GONE);
        silverAge.setVisibility(View.GONE);
        bronzeAge.setVisibility(View.GONE);
        goldNameplate.setVisibility(View.GONE);
        silverNameplate.setVisibility(View.GONE);
        bronzeNameplate.setVisibility(View.GONE);
        // A null list leaves all slots hidden. Each slot below is filled only when the list is
        // long enough, so two users fill gold from index 0 and silver from index 1.
        List<User> rankUsers = presenter.getRankUsers();
        if (rankUsers == null) return;
        if (rankUsers.size() > 0) {
            goldGroup.setVisibility(View.VISIBLE);
            User user = rankUsers.get(0);
            imageLoader.loadAvatar(user.getAvatar_url(), goldAvatar, R.mipmap.icon_circle_avatar_default);
            goldNickname.setText(user.getNickname());
            // The rank value uses INVISIBLE rather than GONE when empty, so it keeps its space in
            // the layout. The level badge shows fortune level on the fortune tab and charm level
            // on any other type.
            goldCharmValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            goldCharmValue.setText(user.getRank_value_text());
            goldLevel.setLevel(TextUtils.equals(presenter.getType(), RankingPresenter.FORTUNE)
                    ? user.getFortune_level_info() : user.getCharm_level_info());
            goldAvatar.setOnClickListener(clickListener);
            // Noble icon and age are each shown only when their text is non-empty, and hidden
            // otherwise.
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                goldNoble.setVisibility(View.VISIBLE);
                imageLoader.loadNoble(user.getNoble_icon_url(), goldNoble);
            } else {
                goldNoble.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                goldAge.setVisibility(View.VISIBLE);
                goldAge.eB0(user.isMan(), true);
                goldAge.setText(user.getAge());
            } else {
                goldAge.setVisibility(View.GONE);
            }
            // Called even when the nameplate URL is empty. How an empty value is handled is left
            // to ViewAnimator.loadNameplate.
            ViewAnimator.loadNameplate(goldNameplate, user.getNameplate_url());

        }
        // Same binding as the gold slot, applied to index 1.
        if (rankUsers.size() > 1) {
            silverGroup.setVisibility(View.VISIBLE);
            User user = rankUsers.get(1);
            imageLoader.loadAvatar(user.getAvatar_url(), silverAvatar, R.mipmap.icon_circle_avatar_default);
            silverNickname.setText(user.getNickname());
            silverCharmValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            silverCharmValue.setText(user.getRank_value_text());
            silverLevel.setLevel(TextUtils.equals(presenter.getType(), RankingPresenter.FORTUNE)
                    ? user.getFortune_level_info() : user.getCharm_level_info());
            silverAvatar.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                silverNoble.setVisibility(View.VISIBLE);
                imageLoader.loadNoble(user.getNoble_icon_url(), silverNoble);
            } else {
                silverNoble.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                silverAge.setVisibility(View.VISIBLE);
                silverAge.eB0(user.isMan(), true);
                silverAge.setText(user.getAge());
            } else {
                silverAge.setVisibility(View.GONE);
            }
            ViewAnimator.loadNameplate(silverNameplate, user.getNameplate_url());
        }
        // Same binding as the gold slot, applied to index 2.
        if (rankUsers.size() > 2) {
            bronzeGroup.setVisibility(View.VISIBLE);
            User user = rankUsers.get(2);
            imageLoader.loadAvatar(user.getAvatar_url(), bronzeAvatar, R.mipmap.icon_circle_avatar_default);
            bronzeNickname.setText(user.getNickname());
            bronzeCharmValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            bronzeCharmValue.setText(user.getRank_value_text());
            bronzeLevel.setLevel(TextUtils.equals(presenter.getType(), RankingPresenter.FORTUNE)
                    ? user.getFortune_level_info() : user.getCharm_level_info());
            bronzeAvatar.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                bronzeNoble.setVisibility(View.VISIBLE);
                imageLoader.loadNoble(user.getNoble_icon_url(), bronzeNoble);
            } else {
                bronzeNoble.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.getAge())) {
                bronzeAge.setVisibility(View.VISIBLE);
                bronzeAge.eB0(user.isMan(), true);
                bronzeAge.setText(user.getAge());
            } else {
                bronzeAge.setVisibility(View.GONE);
            }
            ViewAnimator.loadNameplate(bronzeNameplate, user.getNameplate_url());
        }
        // All three value labels are marked selected on every bind, whatever the number of filled
        // slots.
        goldCharmValue.setSelected(true);
        silverCharmValue.setSelected(true);
        bronzeCharmValue.setSelected(true);
    }

    protected void resetTabs() {
        // Both lists are cleared and their adapters refreshed before the new load starts, so rows
        // from the previous tab are never shown under the new one.
        presenter.getLoveList().clear();
        presenter.getRankUsers().clear();
        if (refreshLayout != null)
            refreshLayout.resetNoMoreData();
        if (userAdapter != null) {
            userAdapter.refresh();
        }
        if (loveAdapter != null) {
            loveAdapter.refresh();
        }
        // All tabs are deselected and both lists hidden first, then only the current type's tab is
        // selected and its list shown. Fortune and charm both show the user list. A type matching
        // none of the three constants leaves both lists invisible and no tab selected.
        fortuneTab.setSelected(false);
        charmTab.setSelected(false);
        loveTab.setSelected(false);
        if (userRecyclerView != null) {
            userRecyclerView.setVisibility(View.INVISIBLE);
        }
        if (loveRecyclerView != null) {
            loveRecyclerView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.equals(presenter.getType(), RankingPresenter.FORTUNE)) {
            fortuneTab.setSelected(true);
            if (userRecyclerView != null) {
                userRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(presenter.getType(), RankingPresenter.CHARM)) {
            charmTab.setSelected(true);
            if (userRecyclerView != null) {
                userRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(presenter.getType(), RankingPresenter.LOVE)) {
            loveTab.setSelected(true);
            if (loveRecyclerView != null) {
                loveRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

}
