/*
 * Shows one guard list page, either the people the current user guards or the people guarding
 * them, depending on guardType. guardType must be set before the page is created.
 * GuardListPresenter fetches the data. showGuardInfo then picks one of three states: an empty
 * page, a header with a placeholder, or a header filled with the top guard, and tells the list
 * adapter to redraw. Tapping a row or the top avatar stores that user's id in the presenter and
 * opens an options menu whose actions call back into the presenter. A removal runs in two rounds
 * when the server asks for confirmation, and an intimacy boost opens the gift panel aimed at the
 * stored id.
 */
package app.guard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.controller.ServiceHub;
import com.app.dialog.ActionDialog;
import com.app.dialog.ConfirmDialog;
import com.app.listener.ViewClickListener;
import com.app.menu.DialogItem;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.GiftView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.util.ScrollHelper;
import com.bravatro.kiwi.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the GuardView for its own presenter and as the gift panel's callback, so sent gifts come
 * back to onGiftSent.
 */
public class GuardFragment extends BaseFragment implements GiftView.Callback, GuardView {

    /**
     * Created on the first getPresenter call and shared with the adapter, which reads its rows
     * from it.
     */
    private GuardListPresenter presenter;
    private ImageLoader imageLoader;
    private ImageView guardNo1Avatar;
    private ImageView nobleIcon;
    private ImageView bgImage;
    private TextView nicknameText;
    private AnsenTextView ageText;
    private TextView noGuardText;
    private ProgressBar progressBar;
    private TextView ratioText;
    private TextView describeText;
    private TextView guardDaysText;
    private TextView emptyText;
    private GiftView giftView;
    private RecyclerView recyclerView;
    private GuardListAdapter adapter;
    protected GridLayoutManager layoutManager;

    private SVGAImageView nameplateView;

    /**
     * Title-bar views owned by the host and handed in through setTabViews; they stay null until
     * then, which setHeaderMode checks.
     */
    private SlidingTabLayout tabLayout;
    private SlidingTabLayout emptyTabLayout;
    private ImageView backButton;
    private ImageView questionIcon;

    /**
     * Compared against GuardInfo.MY_GUARD and GuardInfo.GUARD_ME throughout; any other value
     * leaves every type-specific branch untaken.
     */
    private String guardType;

    /**
     * Action keys attached to menu items in showGuardOptions and compared in its click listener to
     * pick which request to send.
     */
    private static String upIntimacyAction = "up_intimacy";
    private static String deleteGuardAction = "delete_guard";
    private static String releaseAnonymousAction = "release_anonymous_guard";
    private static String releaseGuardAction = "release_guard";
    private static String tailInfoAction = "tail_info";
    private static String anonymousGuardAction = "anonymous_guard";

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        MLog.d("shizhe", "guardType onBeforeCreate " + guardType);
        // Copies the type into the presenter before any request. Whatever is here, even null,
        // replaces the presenter's default, so setGuardType has to be called beforehand.
        presenter.setGuardType(guardType);
        setShowAd(false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_guard_mqjy);
        super.onCreateContent(savedInstanceState);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        guardNo1Avatar = (ImageView) findViewById(R.id.iv_guard_no1);
        bgImage = (ImageView) findViewById(R.id.iv_guard_bg);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        ageText = (AnsenTextView) findViewById(R.id.tv_age);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        noGuardText = (TextView) findViewById(R.id.tv_no_guard);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_guard);
        ratioText = (TextView) findViewById(R.id.tv_ratio);
        describeText = (TextView) findViewById(R.id.tv_describe);
        guardDaysText = (TextView) findViewById(R.id.tv_guard_days);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        giftView = (GiftView) findViewById(R.id.giftview);
        // The gift panel starts with no recipient; refreshGift sets the user id before each
        // showing.
        giftView.init(getActivity(), -1, null, false);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-up paging is switched off, so the list is normally reloaded as a whole by refresh.
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // No item animator, so notifyDataChanged redraws rows in place without change animations.
        recyclerView.setItemAnimator(null);
        // A grid with one span lays rows out as a single column; the manager is also kept in the
        // protected field.
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter reads rows straight from the presenter's users list and holds no copy of its
        // own.
        recyclerView.setAdapter(adapter = new GuardListAdapter(presenter));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The top-guard avatar opens the same options menu as a list row.
        guardNo1Avatar.setOnClickListener(avatarClickListener);
        if (null != giftView) {
            giftView.setCallback(this);
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Shows progress and then loads the first page; the presenter's callback ends in
        // showGuardInfo.
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refresh();
    }

    // Scrolls back to the top and reloads when the page becomes visible again
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.shouldRefresh() && isVisible == true) {
            // Scrolling is skipped on an empty list, where there is no row 0 to move to; the
            // reload still runs.
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused afterwards.
        if (null == presenter) {
            presenter = new GuardListPresenter(this);
        }
        // A new ImageLoader replaces the field on every call, not just the first.
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * The flag is the presenter's users.isEmpty(), so true means there are no rows. With no top
     * guard and no rows, the page shows only the empty text. With rows but no top guard, the
     * header stays and bindGuardInfo draws its placeholder.
     */
    @Override
    public void showGuardInfo(boolean users) {
        // Ends the refresh state and passes whether the last response was flagged as the last
        // page.
        requestDataFinish(presenter.getGuardList().isLastPaged());
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
        GuardInfo info = presenter.getGuardInfo();
        // The title bar switches to its empty-state icons exactly when the empty text below is
        // shown.
        setHeaderMode(info == null && users);
        if (info == null && users) {
            setVisibility(R.id.tv_empty, true);
            setVisibility(R.id.fragment_guard_header, false);
            Drawable drawable = null;
            // The empty text and its top drawable differ by list type; any other type keeps the
            // text as it was and adds no drawable.
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                emptyText.setText("还没有守护的人");
                drawable = getResources().getDrawable(R.mipmap.icon_i_guard_avatar_bg_mqjy);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                emptyText.setText("暂时没有人守护");
                drawable = getResources().getDrawable(R.mipmap.icon_guard_me_empty_bg_mqjy);
            }
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is set first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyText.setCompoundDrawables(null, drawable, null, null);
            }
            // Returns early so the header is not bound with the missing info.
            return;
        }
        setVisibility(R.id.tv_empty, false);
        setVisibility(R.id.fragment_guard_header, true);
        bindGuardInfo(info);
    }

    /**
     * With null info, shows the no-guard text and background for the list type. Otherwise fills
     * the header with the top guard's avatar, name, age, badges, intimacy progress and guard days.
     */
    private void bindGuardInfo(GuardInfo info) {
        if (info == null) {
            // INVISIBLE rather than GONE keeps the avatar's space, so the header does not shift.
            guardNo1Avatar.setVisibility(View.INVISIBLE);
            setVisibility(R.id.ll_other_guard, View.VISIBLE);
            setVisibility(R.id.ll_i_guard, View.GONE);
            setVisibility(R.id.ll_progress, View.GONE);
            setVisibility(R.id.ll_describe, View.GONE);
            setVisibility(R.id.ll_nickname, View.GONE);
            setVisibility(R.id.tv_no_guard, View.VISIBLE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                noGuardText.setText("还没有守护的人");
                bgImage.setImageResource(R.mipmap.icon_i_guard_avatar_bg_mqjy);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                noGuardText.setText("暂时没有人守护");
                bgImage.setImageResource(R.mipmap.icon_guard_me_empty_bg_mqjy);
            }
        } else {
            guardNo1Avatar.setVisibility(View.VISIBLE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                setVisibility(R.id.ll_other_guard, View.GONE);
                setVisibility(R.id.ll_i_guard, View.VISIBLE);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                if (info.getId() == presenter.getCurrentUser().getId()) {
                    setVisibility(R.id.ll_other_guard, View.GONE);
                    setVisibility(R.id.ll_i_guard, View.VISIBLE);
                } else {
                    setVisibility(R.id.ll_other_guard, View.VISIBLE);
                    setVisibility(R.id.ll_i_guard, View.GONE);
                }
            }
            setVisibility(R.id.ll_progress, View.VISIBLE);
            setVisibility(R.id.ll_nickname, View.VISIBLE);
            setVisibility(R.id.ll_describe, View.VISIBLE);
            setVisibility(R.id.tv_no_guard, View.GONE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                bgImage.setImageResource(R.mipmap.icon_i_guard_avatar_bg_mqjy);
                // The anonymous badge shows only when anonymous_status is 1; INVISIBLE keeps its
                // space.
                setVisibility(R.id.iv_guard_anonymous, info.getAnonymous_status() == 1 ? View.VISIBLE : View.INVISIBLE);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                bgImage.setImageResource(R.mipmap.icon_guard_me_avatar_bg_mqjy);
                // The tag icon shows only when a tag url is present.
                setVisibility(R.id.iv_guard_tag,
                        !TextUtils.isEmpty(info.getTag_url()) ? View.VISIBLE : View.INVISIBLE);
            }
            imageLoader.loadImageWithDefault(info.getAvatar_url(), guardNo1Avatar, BaseUtil.getDefaultAvatar(info.getSex()));
            nicknameText.setText(info.getNickname());
            ageText.setText("" + info.getAge());
            // Passes whether sex equals 1 to eB0, together with true.
            ageText.eB0(info.getSex() == 1, true);
            ViewAnimator.showNameplate(nameplateView, info.getNameplate_url());
            // The noble icon needs both the noble flag and a non-empty url; otherwise it is
            // removed from the layout.
            if (info.isNoble() && !TextUtils.isEmpty(info.getNoble_icon_url())) {
                nobleIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(info.getNoble_icon_url(), nobleIcon);
            } else {
                nobleIcon.setVisibility(View.GONE);
            }

            // Percent progress uses integer division. Molecule 30 over denominator 120 gives 3000
            // / 120 = 25. A zero or negative denominator sets 0 instead of dividing.
            if (info.getDenominator() > 0) {
                progressBar.setProgress(info.getMolecule() * 100 / info.getDenominator());
            } else {
                progressBar.setProgress(0);
            }
            // The ratio text shows the raw molecule and denominator through the guard_ratio string
            // resource.
            ratioText.setText(getResString(R.string.guard_ratio,
                    "" + info.getMolecule(), "" + info.getDenominator()));
            describeText.setText(info.getDescribe());
            guardDaysText.setText(getResString(R.string.guard_days, "" + info.getGuard_days()));
            // Guard days also appear as a bare number in the bottom block, next to the formatted
            // text above.
            setText(R.id.tv_guard_day_bottom, "" + info.getGuard_days());
            setText(R.id.tv_intimacy, info.getIntimacy_text());
            // The describe text fills both tv_describe and tv_guard_level.
            setText(R.id.tv_guard_level, info.getDescribe());
            setText(R.id.tv_upgrade_intimacy, info.getUpgrade_score_text());
        }
    }

    /**
     * Swaps the back and help icons and chooses which tab bar is visible. It does nothing until
     * setTabViews has run. Only backButton and tabLayout are checked, so setTabViews has to supply
     * all four views together.
     */
    public void setHeaderMode(boolean isEmpty) {
        if (backButton == null || tabLayout == null) {
            return;
        }
        if (isEmpty) {
            backButton.setImageResource(R.mipmap.icon_back_black);
            questionIcon.setImageResource(R.mipmap.icon_guard_question_empty_mqjy);
            emptyTabLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            backButton.setImageResource(R.mipmap.icon_title_back);
            questionIcon.setImageResource(R.mipmap.icon_guard_question_mqjy);
            emptyTabLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the user's id in the presenter's position field, which refreshGift and the removal
     * confirm dialog read later. It then builds a menu whose action items depend on guardType.
     */
    @Override
    public void showGuardOptions(final User user) {
        presenter.setPosition(user.getId());
        final List<DialogItem> selections = new ArrayList<>();
        // The blank first item and the closing cancel item are created without an action key.
        selections.add(new DialogItem(""));
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            selections.add(new DialogItem("提升亲密度", upIntimacyAction, R.color.black_color));
            selections.add(new DialogItem("解除守护", releaseGuardAction, R.color.black_color));
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            selections.add(new DialogItem("剔除守护", deleteGuardAction, R.color.black_color));
        }
        selections.add(new DialogItem("查看资料", tailInfoAction, R.color.black_color));
        // Anonymous switching is offered only on MY_GUARD while the user's guard_status equals
        // GUARDING_KNIGHT. An anonymous_status of 1 offers the release item; any other value
        // offers anonymity.
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)
                && user.getGuard_status() == GuardInfo.GUARDING_KNIGHT) {
            if (user.getAnonymous_status() == 1) {
                selections.add(new DialogItem("解除匿名守护", releaseAnonymousAction, R.color.black_color));
            } else {
                selections.add(new DialogItem("匿名守护", anonymousGuardAction, R.color.black_color));
            }

        }
        selections.add(new DialogItem(getResString(R.string.cancel)));
        ActionDialog dialog = new ActionDialog(getContext(), selections, 0, user);
        dialog.setActionListener(new ActionDialog.ActionListener() {
            @Override
            public void onItemClick(int position, DialogItem item) {
                // Dispatches on the action key. The intimacy option opens the gift panel for the
                // stored id instead of sending a request.
                if (TextUtils.equals(item.getAction(), upIntimacyAction)) {
                    refreshGift();
                } else if (TextUtils.equals(item.getAction(), releaseGuardAction)) {
                    // Confirm 0 starts the first round of a removal. If the server asks for
                    // confirmation, showRemoveResult follows. The from value is carried into that
                    // dialog.
                    presenter.removeGuard(user.getId(), "my_guard", 0);
                } else if (TextUtils.equals(item.getAction(), anonymousGuardAction)) {
                    // Status 1 turns anonymous guarding on and 0 turns it off; the presenter
                    // reloads the list on success.
                    presenter.changeGuardStatus(user.getId(), 1);
                } else if (TextUtils.equals(item.getAction(), releaseAnonymousAction)) {
                    presenter.changeGuardStatus(user.getId(), 0);
                } else if (TextUtils.equals(item.getAction(), tailInfoAction)) {
                    presenter.getAppController().openUserDetail(user.getId());
                } else if (TextUtils.equals(item.getAction(), deleteGuardAction)) {
                    presenter.removeGuard(user.getId(), "guard_me", 0);
                }
            }
        });
        dialog.show();
    }

    /**
     * Called when a successful reply asks for confirmation. Shows the reply's error_reason in a
     * ConfirmDialog that carries from, and its confirm button sends the second round. A null
     * result shows nothing.
     */
    @Override
    public void showRemoveResult(GuardRemove guardRemove, String from) {
        if (guardRemove != null) {
            new ConfirmDialog(getContext(), guardRemove.getError_reason(), from, dialogListener).show();
        }
    }

    /**
     * On confirm, resends the removal with confirm 1 for the id still stored in the presenter; a
     * value above 0 means a user was picked. The presenter resets that id to -1 when the second
     * reply arrives. Cancel does nothing.
     */
    ConfirmDialog.ConfirmDialogListener dialogListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onCancel(String from) {

        }

        @Override
        public void onConfirm(String from, String uid) {
            if (presenter.getPosition() > 0){
                presenter.removeGuard(presenter.getPosition(), from, 1);
            }
        }
    };

    /**
     * Turns the top GuardInfo into a User with a fastjson round trip, so fields with matching
     * names carry over, then opens the same menu as a row. Without info, no menu opens.
     */
    private ViewClickListener avatarClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_guard_no1) {
                GuardInfo info = presenter.getGuardInfo();
                if (info == null) {
                    return;
                }
                String jsonString = JSON.toJSONString(info);
                User user = JSON.parseObject(jsonString, User.class);
                showGuardOptions(user);
            }
        }
    };

    /**
     * Must be called before the fragment is created, because onBeforeCreate copies this value into
     * the presenter.
     */
    public void setGuardType(String guardType) {
        this.guardType = guardType;
    }

    /**
     * The host passes its title-bar views here so setHeaderMode can switch them.
     */
    public void setTabViews(SlidingTabLayout tabLayout, SlidingTabLayout emptyTabLayout, ImageView backButton, ImageView questionIcon) {
        this.tabLayout = tabLayout;
        this.emptyTabLayout = emptyTabLayout;
        this.backButton = backButton;
        this.questionIcon = questionIcon;
    }

    /**
     * Points the gift panel at the stored user id, reloads the gift list and opens the panel.
     * Nothing happens until an id above 0 has been stored.
     */
    public void refreshGift() {
        if (giftView != null && presenter.getPosition() > 0) {
            giftView.setUserId(presenter.getPosition());
            giftView.loadGiftList();
            giftView.showGiftPanel();
        }
    }

    /**
     * Hides the panel, reloads the list so new intimacy values appear, and plays the gift effect
     * for the stored user id.
     */
    @Override
    public void onGiftSent(Gift gift) {
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
        presenter.refresh();
        ScrollHelper.playGiftEffect(gift, null, null, presenter.getPosition());
    }

    /**
     * Releases the gift panel and the chat service before the base class tears down the fragment.
     */
    @Override
    public void onDestroy() {
        if (null != giftView) {
            giftView.release();
        }
        ServiceHub.getChatService().release();
        super.onDestroy();
    }
}
