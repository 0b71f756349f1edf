/*
 * Shows one user's profile page. The page is filled by presenter callbacks and drives follow,
 * block, remark, chat, album and gift actions through the presenter and its router.
 * onCreateContent binds the views and builds the tag grid and album list, and onAfterCreate reads
 * the UserForm parameter and decides whether this is the viewer's own profile. Every resume and
 * pull-to-refresh calls loadUser, and the presenter answers through showUser, showDetail and
 * showProfile. The presenter and image loader are created lazily in getPresenter, and the other
 * methods use them directly, so getPresenter must have run before any of them.
 */
package app.auth.userdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.AccountSealDialog;
import com.app.dialog.ActionDialog;
import com.app.listener.ConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.menu.DialogItem;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.PictureSelectUtil;
import com.app.util.SpaceItemDecoration;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.GiftView;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.kiwi.dialog.RemarkDialog;
import com.bravatro.kiwi.dialog.UserCardDialog;
import com.bravatro.kiwi.helper.ScrollHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDetailCylWidgetAuth extends BaseWidget implements GiftView.GiftCallback, UserDetailView {
    /**
     * Created in getPresenter. The loaded user is read from getUser() here rather than cached in
     * this class, so handlers guard against it being null until the first load completes.
     */
    private UserDetailPresenter presenter;
    /**
     * One loader draws the avatar into both the round avatar view and the page background.
     */
    private ImageLoader mainPresenter;
    private RecyclerView infoTagsView;
    /**
     * This list is passed to TagAdapter and is cleared and refilled in place by setInfoTags on
     * each showUser.
     */
    private List<TagInfo> infoTags;
    private TagAdapter infoTagAdapter;
    /**
     * Kept after showing so that showProfile can dismiss it and drop the reference once the
     * profile names are refreshed.
     */
    private RemarkDialog remarkDialog;
    private String from;
    /**
     * Set to false at the end of showUser.
     */
    private boolean firstLoad = true;
    private UserForm userForm;
    /**
     * True when the form's user id equals the signed-in user's id. It picks the edit path over the
     * more menu and decides how an empty album is shown.
     */
    private boolean isSelf;
    /**
     * Taken from the UserForm and reused for every loadUser call, for the gift view and for gift
     * sending.
     */
    private int userId;
    private ImageView backgroundImage;
    private GiftView giftView;
    private ViewGroup pageIndicator;
    private AnsenTextView ageText;
    private ViewPager bannerPager;
    private RecyclerView albumView;
    private AlbumGridAdapter albumAdapter;
    private RelativeLayout titleBar;
    private NestedScrollView scrollView;
    private View titleTopView;
    /**
     * Set by the first showUser, so the edit action on one's own profile stays inert until data
     * has arrived.
     */
    private boolean userLoaded = false;
    /**
     * Scroll distance in pixels that controls the title bar. Half of it is the point where the bar
     * appears, and the full value is where it reaches full opacity.
     */
    private int titleScrollThreshold = DisplayHelper.dp2px(240);

    public UserDetailCylWidgetAuth(Context context) {
        super(context);
    }

    public UserDetailCylWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailCylWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Single click handler for every view registered in addViewAction, branching on the clicked
     * view's id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back || v.getId() == R.id.view_top_left || v.getId() == R.id.iv_title_back) {
                if (getActivity() != null) {
                    // The hosting activity gets to set its result before the widget closes, so the
                    // caller can react on return.
                    getActivity().setResult();
                }
                finish();
            } else if (v.getId() == R.id.tv_goto_chat) {
                // Chat needs a loaded user. A fresh UserForm with only the id and avatar URL is
                // handed to the router.
                if (presenter.getUser() != null) {
                    UserForm form = new UserForm();
                    form.setUserid(presenter.getUser().getId());
                    form.setAvatar_url(presenter.getUser().getAvatar_url());
                    presenter.getRouter().openChat(form);
                }
            } else if (v.getId() == R.id.tv_follow) {
                // While the viewer has this user blacklisted, follow is refused with a toast
                // instead of being toggled.
                if (presenter.getUser() != null && presenter.getUser().isBlacking()) {
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_more || v.getId() == R.id.tv_edit) {
                // Own profile opens the edit screen once data is loaded. Otherwise the more menu
                // needs the user because showMoreMenu reads its block and follow state.
                if (isSelf) {
                    if (!userLoaded) {
                        return;
                    }
                    presenter.getRouter().openEditInfo();
                } else {
                    if (presenter.getUser() == null) {
                        return;
                    }
                    showMoreMenu();
                }
            } else if (v.getId() == R.id.iv_title_more) {
                if (presenter.getUser() == null) {
                    return;
                }
                showMoreMenu();
            } else if (v.getId() == R.id.iv_mount_svga) {
                if (presenter.getUser() == null) {
                    return;
                }
                Mount mount = presenter.getUser().getMount_info();
                // The mount image only navigates when the mount info carries a non-empty click
                // URL.
                if (mount == null || TextUtils.isEmpty(mount.getClick_url())) {
                    return;
                }
                presenter.getRouter().openUrl(presenter.getUser().getMount_info().getClick_url());
            } else if (v.getId() == R.id.rl_info_tags) {
                // The tag section opens the editor for one's own profile, and otherwise a
                // read-only info screen for the current user object.
                if (isSelf) {
                    presenter.getRouter().openEditInfo();
                } else {
                    presenter.getRouter().openUserEditInfo(presenter.getUser());
                }
            } else if (v.getId() == R.id.rl_gift) {
                giftView.showGiftPanel();
            } else if (v.getId() == R.id.rl_album) {
                if (presenter.getUser() == null) {
                    return;
                }
                presenter.getRouter().openAlbum(presenter.getUser().getStrId());
            }
        }
    };
    private UserCardDialog.UserCardListener bannerListener = new UserCardDialog.UserCardListener() {
        @Override
        public void onCardUpdated(User user, int count) {

        }

        @Override
        public void onCardClosed() {

        }
    };
    /**
     * Dispatches on the string keys assigned in showMoreMenu. The cancel item's key matches no
     * branch, so choosing it does nothing here.
     */
    private ActionDialog.ActionListener moreMenuListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int itemTag, DialogItem item) {
            if (TextUtils.equals(item.getKey(), "report")) {
                presenter.getRouter().reportUserById(presenter.getUser().getId());
            } else if (TextUtils.equals(item.getKey(), "change_black")) {
                presenter.toggleBlock();
            } else if (TextUtils.equals(item.getKey(), "change_follow")) {
                presenter.toggleFollow();
            } else if (TextUtils.equals("add_remark", item.getKey())) {
                if (presenter.getUser() == null) {
                    return;
                }
                // Stored in the field so showProfile can later close it.
                remarkDialog = new RemarkDialog(getActivity(), presenter.getUser());
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();
            }
        }
    };
    private RemarkDialog.RemarkListener remarkListener = new RemarkDialog.RemarkListener() {
        @Override
        public void onRemarkSaved(String remark) {
            // The entered remark goes to the presenter. The dialog stays open until showProfile
            // dismisses it.
            presenter.changeRemark(remark);
        }

        @Override
        public void onRemarkCancelled() {

        }
    };
    /**
     * Confirming the account-seal notice closes the whole page.
     */
    private ConfirmListener sealDialogListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    @Override
    protected void onCreateContent() {
        // The layout must be inflated before any findViewById call below.
        loadLayout(R.layout.user_detail_widget_cyl_auth);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
        titleBar = findViewById(R.id.rl_title);
        scrollView = findViewById(R.id.scrollview);
        bannerPager = findViewById(R.id.vp_banner);
        ageText = findViewById(R.id.tv_age);
        backgroundImage = findViewById(R.id.iv_user_bg);
        giftView = findViewById(R.id.giftview);
        giftView.setCallback(this);
        pageIndicator = findViewById(R.id.ll_page);
        titleTopView = findViewById(R.id.rl_title_top);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        infoTagsView = findViewById(R.id.recyclerview_info_tags);
        infoTags = new ArrayList<>();
        // With no item animator, a full notifyDataSetChanged on each reload redraws the tags
        // without animation flicker.
        infoTagsView.setItemAnimator(null);
        // Tags flow into a three-column grid, so with eight tags the rows hold 3, 3 and 2.
        infoTagsView.setLayoutManager(new WGridLayoutManager(getActivity(), 3));
        // Adds 5 dp of spacing between grid cells.
        infoTagsView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5.0F), 0, true, 1));
        infoTagAdapter = new TagAdapter(getContext(), infoTags);
        infoTagsView.setAdapter(infoTagAdapter);
        albumView = findViewById(R.id.recyclerview_album);
        // The album list scrolls horizontally. Its adapter is only attached in setAlbum, once
        // albums exist.
        albumView.setLayoutManager(new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        albumAdapter = new AlbumGridAdapter(presenter);
        // Pads the top title area for the status bar, which was made transparent above.
        com.app.statusbar.StatusBarHelper.getInstance().applyTitleBar(getActivity(), titleTopView);
    }

    @Override
    protected void onAfterCreate() {
        // A parameter of the wrong type throws on the cast and is treated like a missing form: the
        // page closes.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        userId = userForm.userid;
        // Compares against the signed-in user held by the presenter, so getPresenter must already
        // have run.
        isSelf = (userId == presenter.getSelfUser().getId());
        // Own profile hides the bottom action bar and both more icons and shows edit instead.
        // Another user's profile does the reverse.
        if (isSelf) {
            setVisibility(R.id.ll_btn_bottom_container, View.GONE);
            setVisibility(R.id.iv_more, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
            setVisibility(R.id.tv_edit, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_btn_bottom_container, View.VISIBLE);
            setVisibility(R.id.iv_more, View.VISIBLE);
            setVisibility(R.id.iv_title_more, View.VISIBLE);
            setVisibility(R.id.tv_edit, View.GONE);
        }
        from = userForm.from;
        // When the form carries no source, a stored preference value under "open" is used.
        if (TextUtils.isEmpty(from)) {
            from = (String) presenter.getPreferences().get("open", true);
        }
        if (null != giftView) {
            // Gift data is loaded for the viewed user as soon as the id is known, before the
            // profile itself arrives.
            giftView.load(mActivity, userId, null, false);
        }
    }

    @Override
    public void onResume() {
        // Each resume shows progress and reloads, so changes made on screens opened from here
        // appear on return.
        super.onResume();
        showProgress();
        presenter.loadUser(userId);
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addViewAction() {
        // Drives the title bar fade described at the scroll listener.
        scrollView.setOnScrollChangeListener(scrollListener);
        setViewOnClick(R.id.rl_gift, clickListener);
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_title_more, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.iv_mount_svga, clickListener);
        setViewOnClick(R.id.tv_edit, clickListener);
        setViewOnClick(R.id.rl_album, clickListener);
        setViewOnClick(R.id.tv_goto_chat, clickListener);
        setViewOnClick(R.id.rl_info_tags, clickListener);
        // A pull-to-refresh calls onRefresh, which repeats the user load.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        // The banner adapter starts with no data.
        bannerAdapter = new AlbumPagerAdapter(mActivity, null);
        bannerAdapter.setListener(bannerClickListener);
        // Keeps up to three pages on each side of the current one alive.
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(bannerAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through finish, so the presenter is destroyed, and the key is still passed
        // on to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the action sheet for another user's profile. Callers check that the user is loaded,
     * because the block and follow labels are chosen from its current state.
     */
    private void showMoreMenu() {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.add_remark), "add_remark", R.color.black_color));
        items.add(new DialogItem(getString(R.string.report), "report", R.color.black_color));
        // The label flips with state: a user who is already blocked offers removal from the
        // blacklist, otherwise blocking.
        items.add(new DialogItem(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", R.color.black_color));
        items.add(new DialogItem(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", R.color.black_color));
        // Colour -1 marks the cancel row differently from the black action rows.
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));

        ActionDialog dialog = new ActionDialog(mActivity, items);
        dialog.setListener(moreMenuListener);
        dialog.show();
    }

    @Override
    public void showUser(User user) {
        // Skips rendering when the activity can no longer be used, so a late response does not
        // touch a dead UI.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        userLoaded = true;
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
        // The same avatar URL fills both the avatar and the background, each falling back to a
        // default chosen by sex.
        mainPresenter.load(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar), BaseUtil
                .getDefaultAvatar(user.getSex()));
        mainPresenter.load(user.getAvatar_url(), backgroundImage, BaseUtil
                .getDefaultAvatar(user.getSex()));
        ageText.setText(user.getAge());
        // The selected state carries the sex, letting the age chip's selector style it.
        ageText.setSelected(user.isMan());
        ageText.setVisibility(View.VISIBLE);
        setSelected(R.id.tv_follow, user.isFollowing());
        setText(R.id.tv_uid, "UID: " + user.getId());
        setTextColor(R.id.tv_uid, Color.parseColor("#E6656581"));
        // A sealed account gets a notice whose confirm button closes the page.
        if (user.isSealAccount()) {
            AccountSealDialog dialog = new AccountSealDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setListener(sealDialogListener);
            dialog.show();
        }
        // The sections are rebuilt in a fixed order from the same user object on every load.
        setVpBanner(user);
        setInfoTags(user);
        setMonologue(user.getMonologue());
        setAlbum(user.getAlbums());
        firstLoad = false;
    }

    /**
     * With albums, the horizontal list is shown and any tap opens the full album page regardless
     * of position. Without albums, one's own profile keeps the album row visible while another
     * user's hides the whole section.
     */
    private void setAlbum(List<Album> list) {
        if (list != null && !list.isEmpty()) {
            setVisibility(R.id.recyclerview_album, View.VISIBLE);
            albumAdapter.setOnAlbumClickListener(new AlbumGridAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int position) {
                    presenter.getRouter().openAlbum(presenter.getUser().getStrId());
                }
            });
            albumView.setAdapter(albumAdapter);
        } else {
            if (isSelf) {
                setVisibility(R.id.rl_album, View.VISIBLE);
                setVisibility(R.id.recyclerview_album, View.GONE);
            } else {
                setVisibility(R.id.rl_album, View.GONE);
                setVisibility(R.id.recyclerview_album, View.GONE);
            }

        }
    }

    private void setVpBanner(User user) {
    }

    /**
     * Refreshes only the follow button's selected state, for example after onActivityResult
     * updates the follow flag.
     */
    @Override
    public void showDetail(User user) {
        setSelected(R.id.tv_follow, user.isFollowing());
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Also ends the pull-to-refresh animation once a request completes.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout pRefreshLayout) {
        presenter.loadUser(userId);
    }

    /**
     * Marks one page dot as selected. The loop runs over the album count and skips indicator
     * children that do not exist. With four albums and selectItems 2, dots 0, 1 and 3 get the
     * normal icon and dot 2 the selected one.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < presenter.getUser().getAlbums().size(); i++) {
            ImageView itemView = (ImageView) pageIndicator.getChildAt(i);
            if (itemView != null) {
                itemView.setBackgroundDrawable(null);
                if (i == selectItems) {
                    itemView.setImageResource(R.mipmap.icon_page_select_cyl);
                } else {
                    itemView.setImageResource(R.mipmap.icon_page_normal_cyl);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 26) {
            // Re-renders from the signed-in user without a network reload.
            showUser(presenter.getSelfUser());
        } else if (requestCode == 16) {
            presenter.loadUser(userId);
        } else if (25 == requestCode) {
            if (null != data.getExtras()) {
                // A missing IS_FOLLOW extra reads as false. The stored user is updated in place
                // and the button redrawn.
                boolean follow = data.getExtras().getBoolean("IS_FOLLOW");
                presenter.getUser().setFollowing(follow);
                showDetail(presenter.getUser());
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Both objects are created once and reused, so repeated calls return the same presenter.
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (mainPresenter == null) {
            mainPresenter = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void showDynamics(List<Dynamic> list, int totalPage) {

    }

    @Override
    public void showEmptyState() {
        if (null != giftView) {
            giftView.hide();
            giftView.reset();
        }
    }

    /**
     * Updates all three name views, since a remark can change the shown name, then closes any open
     * remark dialog.
     */
    @Override
    public void showProfile(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
        if (remarkDialog != null) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
    }

    @Override
    public void onGiftSent(Gift gift) {
        // Hides the gift view, forwards the gift with the viewed user's id, and reloads the
        // profile.
        if (null != giftView) {
            giftView.setVisibility(View.GONE);
        }
        ScrollHelper.sendGift(gift, null, null, userId);
        presenter.loadUser(userId);
    }

    @Override
    public void onDestroy() {
        // The visit is reported before teardown. giftView is cleared afterwards so the null checks
        // elsewhere skip it.
        presenter.reportVisit();
        if (null != giftView) {
            giftView.release();
        }
        giftView = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Presenter teardown runs on every close path that goes through finish: back, seal confirm
        // and an invalid parameter.
        presenter.destroy();
        super.finish();
    }

    /**
     * Sex and age are always added, with a suffix appended to the age. Each other field is added
     * only when non-empty. Hometown joins province and city with a space: province A and city B
     * give "A B", province alone gives "A " and city alone gives "B". When both are empty, no
     * hometown tag is added.
     */
    public void setInfoTags(User user) {
        infoTags.clear();
        infoTags.add(new TagInfo("性别：", user.getSex_text()));
        infoTags.add(new TagInfo("年龄：", user.getAge() + "岁"));
        String home = "";
        if (!TextUtils.isEmpty(user.getHome_province_name())) {
            home = user.getHome_province_name() + " ";
        }
        if (!TextUtils.isEmpty(user.getHome_city_name())) {
            home = home + user.getHome_city_name();
        }
        if (!TextUtils.isEmpty(home)) {
            infoTags.add(new TagInfo("家乡：", home));
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            infoTags.add(new TagInfo("所在地：", user.getCity_name()));
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            infoTags.add(new TagInfo("职业：", user.getOccupation()));
        }
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            infoTags.add(new TagInfo("身高：", user.getHeight_text()));
        }
        if (!TextUtils.isEmpty(user.getWeight_text())) {
            infoTags.add(new TagInfo("体重：", user.getWeight_text()));
        }

        if (!TextUtils.isEmpty(user.getPhysique())) {
            infoTags.add(new TagInfo("体型：", user.getPhysique()));
        }
        if (!TextUtils.isEmpty(user.getAttractive_part())) {
            infoTags.add(new TagInfo("魅力部位：", user.getAttractive_part()));
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            infoTags.add(new TagInfo("年收入：", user.getIncome()));
        }
        if (!TextUtils.isEmpty(user.getEducation())) {
            infoTags.add(new TagInfo("学历：", user.getEducation()));
        }
        if (!TextUtils.isEmpty(user.getMarriage())) {
            infoTags.add(new TagInfo("情感状态：", user.getMarriage()));
        }
        // The adapter receives the same list instance that was just refilled, then redraws
        // everything.
        if (infoTagAdapter != null) {
            infoTagAdapter.setTags(infoTags);
            infoTagAdapter.notifyDataSetChanged();
        }
    }

    private void setMonologue(String mono) {
        // The monologue block is hidden entirely when the text is empty or null.
        if (!TextUtils.isEmpty(mono)) {
            setVisibility(R.id.rl_monologue, View.VISIBLE);
            setText(R.id.tv_monologue, mono);
        } else {
            setVisibility(R.id.rl_monologue, View.GONE);
        }
    }

    private AlbumPagerAdapter bannerAdapter;

    /**
     * Converts every album into a preview entry, each given a fixed MIME type and the album's file
     * URL. It then opens the picture preview starting at the tapped position.
     */
    private AlbumPagerAdapter.OnAlbumClickListener bannerClickListener = new AlbumPagerAdapter.OnAlbumClickListener() {

        @Override
        public void onItemClick(int position) {
            List<Album> albums = presenter.getUser().getAlbums();
            List<LocalMedia> list = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.Cg5("image/jpeg");
                media.eB0(albums.get(i).getFile_url());
                list.add(media);
            }
            if (presenter.getUser() == null) {
                return;
            }
            PictureSelectUtil.preview(position, list);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Moves the dot indicator to the newly selected banner page.
        @Override
        public void onPageSelected(int selected) {
            setImageBackground(selected);
        }

    };

    /**
     * Any gift item tap opens the gift panel, whatever position was tapped.
     */
    private UserGiftAdapter.OnGiftClickListener giftActionListener = new UserGiftAdapter.OnGiftClickListener() {
        @Override
        public void onGiftClick(int position) {
            giftView.showGiftPanel();
        }
    };

    // Shows the title bar past half the threshold and fades it in up to the full threshold
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The absolute value keeps overscroll values from breaking the comparisons. With a
            // threshold of 720, scrollY 300 gives a hidden bar at alpha 0.42, 500 gives a visible
            // bar at alpha about 0.69, and 900 gives alpha 1.
            int offset = Math.abs(scrollY);
            if (offset <= titleScrollThreshold / 2) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
            if (offset <= titleScrollThreshold) {
                // Integer offsets are cast to float before dividing, so the alpha goes from 0 to 1
                // rather than dropping to 0.
                float scale = (float) offset / titleScrollThreshold;
                titleBar.setAlpha(scale);
            } else {
                titleBar.setAlpha(1f);
            }
        }
    };
}
