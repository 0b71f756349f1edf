/*
 * Shows a family's ranking as a bottom sheet with fortune, charm and love tabs, acting as the view
 * of a FamilyRankingPresenter. setFamilyId starts it: it selects the fortune tab, clears and shows
 * the matching list, then asks for the first page. Fortune and charm share one list whose first
 * three users appear in a medal header above the rows, while love uses a second list with its own
 * header view. Paging runs through the refresh layout's load-more callback. The presenter's
 * results come back through showTabs, showUserEmpty and showLoveEmpty, which check the current
 * type before touching the shared empty view and footer.
 */
package app.family.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.app.views.LevelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import m.q.j.y.family.R;

/**
 * 家族排行榜
 *
 * 这个是富豪榜、魅力榜，爱情榜的弹窗
 */
public class MQJYFamilyRankingDialog extends BaseDialog implements OnRefreshLoadMoreListener, FamilyRankingView {


    /**
     * The window is stretched to full width and pinned to the bottom. initViews runs last because
     * it needs the content view set here, and it hands the presenter to both adapters, so the
     * presenter must already exist at that point.
     */
    public MQJYFamilyRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_family_ranking_mqjy);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Each call restarts on the fortune tab. The type is set before resetTabs because resetTabs
     * reads it to choose the visible list and the selected tab.
     */
    public void setFamilyId(int familyId) {
        presenter.setFamilyId(familyId);
        presenter.setRankingType(FamilyRankingPresenter.TYPE_FORTUNE);
        resetTabs();
        presenter.loadFirstPage();
    }

    /**
     * Every lookup must succeed before initHeaders, which inflates the headers against both
     * recycler views and attaches the adapters.
     */
    public void initViews() {
        rootView = findViewById(R.id.rl_root);
        fortuneTab = findViewById(R.id.tv_fortune);
        charmTab = findViewById(R.id.tv_charm);
        loveTab = findViewById(R.id.tv_love);
        userRecyclerView = findViewById(R.id.user_recyclerview);
        loveRecyclerView = findViewById(R.id.love_recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyGroup = findViewById(R.id.g_empty);
        // The cast selects the load-more setter, so this dialog is registered for load more only.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        userRecyclerView.setItemAnimator(null);
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loveRecyclerView.setItemAnimator(null);
        loveRecyclerView.setHasFixedSize(true);
        loveRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initHeaders();
        rootView.setOnClickListener(clickListener);
        fortuneTab.setOnClickListener(clickListener);
        charmTab.setOnClickListener(clickListener);
        loveTab.setOnClickListener(clickListener);
    }

    /**
     * A tab tap sets the type first, then resetTabs clears the old rows and picks the list, then
     * the first page is requested. The medal ids belong to header avatars that bindTopThree
     * registers, mapping gold, silver and bronze to indices 0, 1 and 2.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_fortune) {
                presenter.setRankingType(FamilyRankingPresenter.TYPE_FORTUNE);
                resetTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.tv_charm) {
                presenter.setRankingType(FamilyRankingPresenter.TYPE_CHARM);
                resetTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.tv_love) {
                presenter.setRankingType(FamilyRankingPresenter.TYPE_LOVE);
                resetTabs();
                presenter.loadFirstPage();
            } else if (v.getId() == R.id.iv_gold_medal) {
                onMedalClick(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                onMedalClick(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                onMedalClick(2);
            }
        }
    };

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    /**
     * This reloads from page one without resetTabs, so the old rows stay until the first-page
     * handling in the presenter clears them.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    /**
     * position is the medal slot, which is also the index into the presenter's user list.
     */
    private void onMedalClick(int position) {
        List<User> users = presenter.getUsers();
        if (users == null || users.isEmpty()) {
            return;
        }
        User user = users.get(position);
        if (user == null) {
            return;
        }
        presenter.getRouter().openUserDetailById(user.getId());
    }


    /**
     * userRecyclerView serves both fortune and charm, and loveRecyclerView serves love; resetTabs
     * leaves only one of them visible.
     */
    public SwipeRecyclerView userRecyclerView;
    public FamilyRankingAdapter userAdapter;
    public SwipeRecyclerView loveRecyclerView;
    public LoveRankingAdapter loveAdapter;
    private SmartRefreshLayout refreshLayout;
    private FamilyRankingPresenter presenter;
    /**
     * One empty group and one refresh layout are shared by both lists, which is why each show
     * method checks the current type first.
     */
    private Group emptyGroup;
    public View rootView;
    private TextView fortuneTab;
    private TextView charmTab;
    private TextView loveTab;

    /**
     * A null or empty tab list keeps the current tabs. Otherwise all three are hidden and each url
     * turns on one tab, tested in the order fortune, charm, love, so a url containing both "charm"
     * and "love" shows only the charm tab, and a url matching none shows nothing.
     */
    @Override
    public void showTabs(List<TabMenu> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        setVisibility(fortuneTab, View.GONE);
        setVisibility(charmTab, View.GONE);
        setVisibility(loveTab, View.GONE);
        for (TabMenu tab : tabs) {
            if (!TextUtils.isEmpty(tab.getUrl())) {
                if (tab.getUrl().contains("fortune")) {
                    setVisibility(fortuneTab, View.VISIBLE);
                } else if (tab.getUrl().contains("charm")) {
                    setVisibility(charmTab, View.VISIBLE);
                } else if (tab.getUrl().contains("love")) {
                    setVisibility(loveTab, View.VISIBLE);
                }
            }
        }
    }

    /**
     * The call is ignored while the love tab is active, so a late user response cannot overwrite
     * the empty state or footer of the love list.
     */
    @Override
    public void showUserEmpty(boolean isEmpty) {
        if (FamilyRankingPresenter.TYPE_LOVE.equals(presenter.getRankingType())) {
            return;
        }
        setVisible(emptyGroup, isEmpty);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // On the last page the footer switches to its no-more-data state, which resetTabs
            // clears on the next tab switch.
            if (presenter.getUserListData().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        if (userRecyclerView != null) {
            // The top three go to the header, then the adapter rebinds its rows with those three
            // collapsed.
            bindTopThree();
        }
        if (userAdapter != null) {
            userAdapter.notifyDataChanged();
        }
    }

    @Override
    public void showLoveEmpty(boolean isEmpty) {
        // The call is ignored unless the love tab is active, for the same reason the user version
        // ignores it.
        if (!FamilyRankingPresenter.TYPE_LOVE.equals(presenter.getRankingType())) {
            return;
        }
        setVisible(emptyGroup, isEmpty);
        if (presenter.getLoveListData().isLastPaged()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
        if (loveRecyclerView != null) {
            // The whole love list goes to the love header view before the adapter rows are
            // refreshed.
            setLoveData(presenter.getLoves());
        }
        if (loveAdapter != null) {
            loveAdapter.notifyDataChanged();
        }
    }

    /**
     * One set of views for each medal slot: gold shows index 0 of the user list, silver index 1
     * and bronze index 2.
     */
    protected View headerView;
    private Group goldGroup;
    private Group silverGroup;
    private Group bronzeGroup;
    protected ImageView goldAvatar;
    protected ImageView silverAvatar;
    protected ImageView bronzeAvatar;
    private LevelView goldLevel;
    private LevelView silverLevel;
    private LevelView bronzeLevel;
    private AutoSvgaImageView goldTagSvga;
    private AutoSvgaImageView silverTagSvga;
    private AutoSvgaImageView bronzeTagSvga;
    protected TextView goldNickname;
    protected TextView silverNickname;
    protected TextView bronzeNickname;
    protected TextView silverCharmValue;
    protected TextView goldCharmValue;
    protected TextView bronzeCharmValue;
    private AnsenImageView goldNoble;
    private AnsenImageView silverNoble;
    private AnsenImageView bronzeNoble;
    private MQJYLoveRankingHeaderView loveHeaderView;
    protected void initHeaders() {
        // Both headers are inflated against their recycler views without attaching, so they get
        // layout params from that parent before addHeaderView adds them.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_family_ranking_mqjy, userRecyclerView, false);
        View loveHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_container_mqjy, loveRecyclerView, false);
        // The love header layout is a container, and the view that receives the love data sits
        // inside it.
        loveHeaderView=loveHeader.findViewById(R.id.love_ranking_header_view);
        loveHeaderView.setPresenter(presenter);
        goldGroup = headerView.findViewById(R.id.g_gold_medal);
        silverGroup = headerView.findViewById(R.id.g_silver_medal);
        bronzeGroup = headerView.findViewById(R.id.g_bronze_medal);
        goldAvatar = headerView.findViewById(R.id.iv_gold_medal);
        silverAvatar = headerView.findViewById(R.id.iv_silver_medal);
        bronzeAvatar = headerView.findViewById(R.id.iv_bronze_medal);
        goldLevel = headerView.findViewById(R.id.lv_gold_medal);
        silverLevel = headerView.findViewById(R.id.lv_silver_medal);
        bronzeLevel = headerView.findViewById(R.id.lv_bronze_medal);
        goldTagSvga = headerView.findViewById(R.id.svga_gold_tag);
        silverTagSvga = headerView.findViewById(R.id.svga_silver_tag);
        bronzeTagSvga = headerView.findViewById(R.id.svga_bronze_tag);
        goldNickname = headerView.findViewById(R.id.tv_gold_medal_nickname);
        silverNickname = headerView.findViewById(R.id.tv_silver_medal_nickname);
        bronzeNickname = headerView.findViewById(R.id.tv_bronze_medal_nickname);
        silverCharmValue = headerView.findViewById(R.id.tv_silver_medal_charm_value);
        goldCharmValue = headerView.findViewById(R.id.tv_gold_medal_charm_value);
        bronzeCharmValue = headerView.findViewById(R.id.tv_bronze_medal_charm_value);
        goldNoble = headerView.findViewById(R.id.iv_gold_noble);
        silverNoble = headerView.findViewById(R.id.iv_silver_noble);
        bronzeNoble = headerView.findViewById(R.id.iv_bronze_noble);
        goldAge = headerView.findViewById(R.id.tv_gold_medal_age);
        silverAge = headerView.findViewById(R.id.tv_silver_medal_age);
        bronzeAge = headerView.findViewById(R.id.tv_bronze_medal_age);
        userRecyclerView.addHeaderView(headerView);
        // Both adapters share the presenter, so they render the same lists the presenter fills and
        // resetTabs clears.
        userRecyclerView.setAdapter(userAdapter = new FamilyRankingAdapter(presenter));
        loveRecyclerView.addHeaderView(loveHeader);
        loveRecyclerView.setAdapter(loveAdapter = new LoveRankingAdapter(presenter));
    }

    public void setLoveData(List<Love> users) {
        loveHeaderView.setData(users);
    }

    private AnsenTextView goldAge;
    private AnsenTextView silverAge;
    private AnsenTextView bronzeAge;

    /**
     * This returns early if initHeaders has not run. Every slot and its level, noble and age views
     * are hidden first, so slots past the list's end stay hidden: two users show gold and silver
     * only, and an empty list shows no medals.
     */
    protected void bindTopThree() {
        if (goldGroup == null || silverGroup == null || bronzeGroup == null) {
            return;
        }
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
        List<User> users = presenter.getUsers();
        if (users == null) {
            return;
        }
        if (users.size() > 0) {
            goldGroup.setVisibility(View.VISIBLE);
            User user = users.get(0);
            imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), goldAvatar, R.mipmap.icon_circle_avatar_default);
            goldNickname.setText(user.getNickname());
            // INVISIBLE rather than GONE keeps the slot's layout in place when the rank text is
            // empty.
            goldCharmValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            goldCharmValue.setText(user.getRank_value_text());
            // The fortune tab shows the fortune level; charm and any other type use the charm
            // level.
            boolean isFortune = TextUtils.equals(presenter.getRankingType(), FamilyRankingPresenter.TYPE_FORTUNE);
            goldLevel.setLevel(isFortune ? user.getFortune_level_info() : user.getCharm_level_info());
            // The avatar gets its listener only once this slot has a user at bind time.
            goldAvatar.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                goldNoble.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getNoble_icon_url(), goldNoble);
            } else {
                goldNoble.setVisibility(View.GONE);
            }
            // The age badge appears only when the age text is non-empty.
            if (!TextUtils.isEmpty(user.getAge())) {
                goldAge.setVisibility(View.VISIBLE);
                goldAge.eB0(user.isMan(), true);
                goldAge.setText(user.getAge());
            } else {
                goldAge.setVisibility(View.GONE);
            }
        }
        // This is the same binding as the gold slot, applied to the second user.
        if (users.size() > 1) {
            silverGroup.setVisibility(View.VISIBLE);
            User user = users.get(1);
            imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), silverAvatar, R.mipmap.icon_circle_avatar_default);
            silverNickname.setText(user.getNickname());
            silverCharmValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            silverCharmValue.setText(user.getRank_value_text());
            boolean isFortune = TextUtils.equals(presenter.getRankingType(), FamilyRankingPresenter.TYPE_FORTUNE);
            silverLevel.setLevel(isFortune ? user.getFortune_level_info() : user.getCharm_level_info());
            silverAvatar.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                silverNoble.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getNoble_icon_url(), silverNoble);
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
        }
        // This is the same binding as the gold slot, applied to the third user.
        if (users.size() > 2) {
            bronzeGroup.setVisibility(View.VISIBLE);
            User user = users.get(2);
            imageLoader.displayImageWithPlaceholder(user.getAvatar_url(), bronzeAvatar, R.mipmap.icon_circle_avatar_default);
            bronzeNickname.setText(user.getNickname());
            bronzeCharmValue.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            bronzeCharmValue.setText(user.getRank_value_text());
            boolean isFortune = TextUtils.equals(presenter.getRankingType(), FamilyRankingPresenter.TYPE_FORTUNE);
            bronzeLevel.setLevel(isFortune ? user.getFortune_level_info() : user.getCharm_level_info());
            bronzeAvatar.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                bronzeNoble.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getNoble_icon_url(), bronzeNoble);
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
        }
        // All three value views are marked selected after binding, including the ones left hidden.
        goldCharmValue.setSelected(true);
        silverCharmValue.setSelected(true);
        bronzeCharmValue.setSelected(true);
    }

    /**
     * Clears both shared lists and notifies their adapters, so the previous tab's rows disappear
     * before the new response arrives. Both lists are hidden, then the one for the current type is
     * shown. An unknown type leaves both hidden.
     */
    protected void resetTabs() {
        presenter.getLoves().clear();
        presenter.getUsers().clear();
        if (refreshLayout != null) {
            // This clears the footer's no-more-data state so that load more works again on the new
            // tab.
            refreshLayout.resetNoMoreData();
        }
        if (userAdapter != null) {
            userAdapter.notifyDataChanged();
        }
        if (loveAdapter != null) {
            loveAdapter.notifyDataChanged();
        }
        fortuneTab.setSelected(false);
        charmTab.setSelected(false);
        loveTab.setSelected(false);
        if (userRecyclerView != null) {
            userRecyclerView.setVisibility(View.INVISIBLE);
        }
        if (loveRecyclerView != null) {
            loveRecyclerView.setVisibility(View.INVISIBLE);
        }
        // TextUtils.equals accepts a null type, which matches no branch and leaves no tab
        // selected.
        if (TextUtils.equals(presenter.getRankingType(), FamilyRankingPresenter.TYPE_FORTUNE)) {
            fortuneTab.setSelected(true);
            if (userRecyclerView != null) {
                userRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(presenter.getRankingType(), FamilyRankingPresenter.TYPE_CHARM)) {
            charmTab.setSelected(true);
            if (userRecyclerView != null) {
                userRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(presenter.getRankingType(), FamilyRankingPresenter.TYPE_LOVE)) {
            loveTab.setSelected(true);
            if (loveRecyclerView != null) {
                loveRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An existing presenter is kept, so the adapters and love header that received it in
     * initHeaders stay tied to it. The image loader used by bindTopThree is created anew on each
     * call.
     */
    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new FamilyRankingPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    private ImageLoader imageLoader;
}
