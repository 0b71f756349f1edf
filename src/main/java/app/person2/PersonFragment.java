/*
 * Personal profile screen that implements PersonView. It builds three four-column menu grids that
 * share one PersonPresenter. It asks the presenter for user info on first load, on every resume
 * and whenever the fragment becomes visible, and renderUser redraws the header, counters, badges
 * and all three menus. The MenuAdapters keep the presenter field as it is when onCreateContent
 * builds them, so it must already be set by then. The fragment registers with EventBus while it
 * exists and posts integer events that it also receives itself to toggle the fans tip.
 */
package app.person2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.WGridLayoutManager;
import com.module.person.R;
import com.bravatro.kiwi.util.ViewAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人页
 */
public class PersonFragment extends BaseFragment implements PersonView {
    private ImageView avatarView, redPacketView;
    private RecyclerView commonMenuRecycler, otherMenuRecycler, topMenuRecycler;
    private TextView nicknameView;
    private ImageView nobleView;
    private AutoSvgaImageView tagView;
    private AutoSvgaImageView realNameTagView;
    private SVGAImageView uidTagView;
    /**
     * Created lazily by getPresenter.
     */
    private PersonPresenter presenter;
    /**
     * Also created in getPresenter, with the default circle avatar as placeholder; showTag,
     * renderUser and updateBadges use it, so getPresenter has to run before them.
     */
    private ImageLoader imageLoader;

    /**
     * Each adapter reads a different presenter list, chosen by its MenuType.
     */
    private MenuAdapter topMenuAdapter, commonMenuAdapter, otherMenuAdapter;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set first so the lookups below find their views.
        setContentView(R.layout.fragment_kiwi_person_mqjy);
        super.onCreateContent(savedInstanceState);

        setShowAd(false);
        // Paired with the unregister in onDestroy; onEventMainThread only receives the fan tip
        // events while registered.
        EventBus.getDefault().register(this);

        avatarView = findViewById(R.id.iv_avatar);
        commonMenuRecycler = findViewById(R.id.rv_menus);
        otherMenuRecycler = findViewById(R.id.rv_menus_other);
        topMenuRecycler = findViewById(R.id.rv_top_menus);
        redPacketView = findViewById(R.id.iv_redpacket);
        uidTagView = findViewById(R.id.svga_uid_tag);
        // smartRefreshLayout is not declared in this class, so it comes from a superclass.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        nicknameView = findViewById(R.id.tv_nickname);
        // The nickname shares the common listener, which takes no action for it.
        nicknameView.setOnClickListener(clickListener);
        nobleView = findViewById(R.id.iv_noble);
        tagView = findViewById(R.id.svga_tag);
        realNameTagView = findViewById(R.id.svga_real_name_tag);
        initTopMenu();
        initCommonMenu();
        initOtherMenu();
    }

    private void initTopMenu() {
        topMenuAdapter = new MenuAdapter(presenter, MenuType.TOP);
        // Four columns, vertical, not reversed; the two other grids use the same setup.
        topMenuRecycler.setLayoutManager(new WGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        // With no item animator, the full rebinds triggered from renderUser change rows without
        // animation.
        topMenuRecycler.setItemAnimator(null);
        // Declares that adapter changes do not change the RecyclerView's own size.
        topMenuRecycler.setHasFixedSize(true);
        topMenuRecycler.setAdapter(topMenuAdapter);
    }
    private void initCommonMenu() {
        commonMenuAdapter = new MenuAdapter(presenter, MenuType.COMMON);
        commonMenuRecycler.setItemAnimator(null);
        commonMenuRecycler.setHasFixedSize(true);
        commonMenuRecycler.setLayoutManager(new WGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        commonMenuRecycler.setAdapter(commonMenuAdapter);
    }

    private void initOtherMenu() {
        otherMenuAdapter = new MenuAdapter(presenter, MenuType.OTHER);
        otherMenuRecycler.setItemAnimator(null);
        otherMenuRecycler.setHasFixedSize(true);
        otherMenuRecycler.setLayoutManager(new WGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        otherMenuRecycler.setAdapter(otherMenuAdapter);
    }

    @Override
    protected void addViewAction() {
        // The nickname is wired in onCreateContent rather than here.
        setViewClickListener(avatarView, clickListener);
        setViewClickListener(R.id.iv_redpacket, clickListener);
        setViewClickListener(R.id.tv_copy, clickListener);
        setViewClickListener(R.id.tv_profile, clickListener);
        setViewClickListener(R.id.tv_follow, clickListener);
        setViewClickListener(R.id.tv_fans, clickListener);
        setViewClickListener(R.id.tv_friends, clickListener);
        setViewClickListener(R.id.rl_wallet, clickListener);
        setViewClickListener(R.id.rl_account, clickListener);
        setViewClickListener(R.id.tv_complete_auth, clickListener);
        setViewClickListener(R.id.iv_open_vip, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so data changed on other screens shows up when the user comes
        // back.
        presenter.loadUserInfo();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Creates the presenter and image loader before the first load uses them.
        getPresenter();
        showProgress();
        presenter.loadUserInfo();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Skipped while getPresenter has not yet created the presenter.
        if (isVisible && presenter != null) {
            presenter.loadUserInfo();
        }
    }

    /**
     * One listener serves every clickable header view and dispatches on the view id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(android.view.View view) {
            if (view.getId() == R.id.tv_copy) {
                // Copies the super number when the user has one, otherwise the numeric id as text.
                if (!TextUtils.isEmpty(presenter.getCurrentUser().getSuper_number())) {
                    ViewAnimator.copyText(presenter.getCurrentUser().getSuper_number());
                }else{
                    ViewAnimator.copyText(String.valueOf(presenter.getCurrentUser().getId()));
                }
                showToast(R.string.copy_success);
            } else if (view.getId() == R.id.tv_profile || view.getId() == R.id.iv_avatar || view.getId() == R.id.f_container) {
                presenter.getNavigator().openUserDetailById(presenter.getCurrentUser().getId());
            } else if (view.getId() == R.id.tv_follow) {
                // Each counter opens the relationship screen on the tab named by this string.
                presenter.getNavigator().openRelationship("follow_fragment");
            } else if (view.getId() == R.id.tv_fans) {
                presenter.getNavigator().openRelationship("fans_fragment");
            } else if (view.getId() == R.id.tv_friends) {
                presenter.getNavigator().openRelationship("friends_fragment");
            } else if (view.getId() == R.id.iv_redpacket) {
                // Opens the task guide URL when one is set, otherwise falls back to the login
                // user's detail page.
                TaskGuide taskGuide = presenter.getLoginUser().getTask_guide();
                if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getMine_client_url())) {
                    presenter.getNavigator().openUrl(taskGuide.getMine_client_url());
                }else{
                    presenter.getNavigator().openUserDetailById(presenter.getLoginUser().getId());
                }
            } else if (view.getId() == R.id.tv_nickname) {
                // 点击昵称不做处理
            } else if (view.getId() == R.id.tv_complete_auth) {
                presenter.getNavigator().openUrl("app://users/real_person_auth");
            }else if(view.getId() == R.id.iv_open_vip){
                // The noble URL goes through the presenter's handleUrl rather than the navigator's
                // openUrl.
                presenter.handleUrl(presenter.getCurrentUser().getNoble_client_url());
            }
        }
    };


    private void showTag(TagInfo tagInfo) {
        // isShown is false while the tag view or any ancestor is hidden. Once the tag is visible,
        // later calls do not reload it, so a changed tag URL only takes effect after the view has
        // been hidden again.
        if (tagInfo != null && tagView != null && !tagView.isShown()) {
            if (tagInfo.isSvga()) {
                setVisibility(tagView, View.VISIBLE);
                tagView.loadSvga(tagInfo.getTag_url());
            } else {
                setVisibility(tagView, View.VISIBLE);
                imageLoader.load(tagInfo.getTag_url(), tagView);
            }
        }
    }

    @Override
    public void renderUser(User user) {
        // A null user, or a fragment not attached to an activity, leaves the screen unchanged.
        if (user == null || !isAdded()) {
            return;
        }
        // Verified users hide both auth views; users whose verification is pending and users who
        // are not verified both show them.
        if (user.isRealAuthPerson()) {
            setVisibility(R.id.tv_complete_auth, View.GONE);
            setVisibility(R.id.tv_complete_auth_right, View.GONE);
        } else if (user.isRealAuthPersoning()) {
            setVisibility(R.id.tv_complete_auth, View.VISIBLE);
            setVisibility(R.id.tv_complete_auth_right, View.VISIBLE);
            setText(R.id.tv_complete_auth_right, "");
        } else {
            setVisibility(R.id.tv_complete_auth, View.VISIBLE);
            setVisibility(R.id.tv_complete_auth_right, View.VISIBLE);
            setText(R.id.tv_complete_auth_right, "");
        }

        // The open-VIP button is shown only to users who are not noble.
        setVisibility(R.id.iv_open_vip, !user.isNoble());

        // When the task guide has an icon, the red packet replaces the profile button; otherwise
        // the packet becomes INVISIBLE, so it keeps its space while the profile button returns.
        if (redPacketView != null && user.getTask_guide() != null && !TextUtils.isEmpty(user.getTask_guide().getMine_icon_url())) {
            imageLoader.load(user.getTask_guide().getMine_icon_url(), redPacketView);
            redPacketView.setVisibility(View.VISIBLE);
            setVisibility(R.id.tv_profile, View.GONE);
        }else{
            redPacketView.setVisibility(View.INVISIBLE);
            setVisibility(R.id.tv_profile, View.VISIBLE);
        }

        updateBadges(user);
        // The default avatar for the user's sex is passed to the loader along with the avatar URL.
        imageLoader.load(user.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(user.getSex()));
        setText(nicknameView, user.getNickname());

        if (!TextUtils.isEmpty(user.getNickname_color())) {
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // on strings it cannot read; an empty value keeps the current color.
            nicknameView.setTextColor(Color.parseColor(user.getNickname_color()));
        }


        if (!TextUtils.isEmpty(user.getSuper_number())) {
            setText(R.id.tv_uid, ViewAnimator.styleText("",
                    user.getSuper_number() , "", "",
                    13, 13));
        } else {
            // Without a super number the plain id is shown, for example "UID: 42".
            setText(R.id.tv_uid, "UID: " + user.getId());
        }

        // The counts are turned into text by string concatenation before being styled.
        setText(R.id.tv_follow, ViewAnimator.styleText(user.getMy_follow_num()+"", "", "", "", 15, 12));
        setText(R.id.tv_fans, ViewAnimator.styleText(user.getFollow_me_num()+"", "", "", "", 15, 12));
        setText(R.id.tv_friends, ViewAnimator.styleText(user.getFriend_num()+"", "", "", "", 15, 12));

        // Posts 37 when there are new followers and 38 otherwise; onEventMainThread turns these
        // into showing or hiding the tip, and any other subscriber sees them too.
        showFansTip(user.getNew_follow_me_num() > 0);
        // Forwarded to the host activity through customBus.
        customBus(new CustomBus(39));

        // Wallet and diamond texts are only replaced when their info is present; otherwise the
        // previous text stays.
        if (user.getGold_info() != null) {
            setText(R.id.tv_wallet, user.getGold_info().getTitle());
            setText(R.id.tv_coins, user.getGold_info().getDescription());
        }
        if (user.getDiamond_info() != null) {
            setText(R.id.tv_recharge, user.getDiamond_info().getTitle());
            setText(R.id.tv_diamond, user.getDiamond_info().getDescription());
        }

        // Rebinds every row so badges and menus follow the newly loaded user.
        if(commonMenuAdapter != null) {
            commonMenuAdapter.notifyDataChanged();
        }
        if(topMenuAdapter != null) {
            topMenuAdapter.notifyDataChanged();
        }
        if(otherMenuAdapter != null) {
            presenter.getMenus(MenuType.OTHER);
            otherMenuAdapter.notifyDataChanged();
        }

        //uid标签
        TagInfo tagInfo = user.getId_tag();
        // When there is no uid tag, the view is hidden and both its SVGA content and its drawable
        // are cleared, so no earlier image remains.
        if(tagInfo != null) {
            setVisibility(uidTagView, View.VISIBLE);
            if (TextUtils.equals("", tagInfo.getTag_type())) {
                uidTagView.loadSvga(tagInfo.getTag_url());
            } else {
                imageLoader.load(tagInfo.getTag_url(), uidTagView);
            }
        }else{
            setVisibility(uidTagView, View.GONE);
            uidTagView.clear();
            uidTagView.setImageDrawable(null);
        }
        // The menu and info sections are made visible here, after their data has been bound.
        setVisibility(R.id.rl_top_menus, View.VISIBLE);
        setVisibility(R.id.rl_menus_other, View.VISIBLE);
        setVisibility(R.id.rl_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
        if(user.getGuide_complete_profile_info() == null){
            EventBus.getDefault().post(46);
        }
    }

    private void updateBadges(User user) {
        // The general tag is only loaded while its view is not already shown; see showTag.
        showTag(user.getTag());

        setVisibility(realNameTagView, View.VISIBLE);
        //认证标签
        ViewGroup.LayoutParams layoutParams = realNameTagView.getLayoutParams();
        // The real-name badge follows the login user, not the user passed in. Verified users get a
        // 14 by 19 dp auth icon; otherwise the badge is hidden. The layout params are written back
        // in both cases.
        if (presenter.getLoginUser().isRealAuthPerson()) {
            layoutParams.width = DisplayHelper.dp2px(14);
            layoutParams.height = DisplayHelper.dp2px(19);
            realNameTagView.setImageResource(R.mipmap.icon_main_auth_person_mqjy);
        } else {
            setVisibility(realNameTagView, View.GONE);
        }
        realNameTagView.setLayoutParams(layoutParams);

        // The noble icon is shown only when the user has an icon URL.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleView.setVisibility(View.VISIBLE);
            imageLoader.load(user.getNoble_icon_url(), nobleView);
        } else {
            nobleView.setVisibility(View.GONE);
        }
    }

    private void showFansTip(boolean show) {
        if (show) {
            EventBus.getDefault().post(37);
        } else {
            EventBus.getDefault().post(38);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        if (event == 38) {
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
        } else if (event == 37) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        }
    }


    @Override
    public BasePresenter getPresenter() {
        // Both objects are created only once, so repeated calls return the same presenter.
        if (presenter == null) {
            presenter = new PersonPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void customBus(Object data) {
        // Objects that are not a CustomBus are ignored, and nothing is sent while the fragment has
        // no activity. The cast requires the host activity to be a BaseActivity.
        if (data instanceof CustomBus) {
            CustomBus customBus = (CustomBus) data;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }
}
