/*
 * Shows the current user's profile page: header details, follow counts, two menu lists and a daily
 * sign-in strip, whose data is requested only for users who are not men. Views are looked up in
 * onCreateContent, adapters are built in onAfterCreate, and ProfilePresenter is created lazily in
 * getPresenter. The presenter loads the profile on resume and whenever the fragment becomes
 * visible, and results come back through the ProfileView callbacks showUser, showSignInList and
 * showSignIn. One click listener dispatches every tap, and the fragment is an EventBus subscriber
 * from onCreateContent until onDestroy, receiving the follow-tip events it posts itself.
 */
package app.person;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.RealPersonInfo;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.bravatro.kiwi.util.ViewAnimator;
import com.bravatro.kiwi.dialog.SignInSucceedDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalProfileFragment extends BaseFragment implements ProfileView {

    private MenuAdapter menuAdapter;
    private MenuAdapter topMenuAdapter;
    private ProfilePresenter presenter;
    private ImageLoader imageLoader;
    private DailyBonusAdapter dailyBonusAdapter;
    private RecyclerView menuList;
    private RecyclerView topMenuList;
    private AnsenImageView avatarView;
    private  AnsenTextView ageText;
    private AutoSvgaImageView tagView;
    private  ImageView nobleIcon;
    private SVGAImageView uidTagView;
    private ImageView realPersonIcon;
    private SVGAImageView realPersonView;
    private RecyclerView dailyBonusList;
    private AnsenTextView dailyBonusButton;
    private TextView signTomorrowTag;
    private TextView nicknameText;
    private TextView dailyBonusDays;
    private ImageView redPacketIcon;

    /**
     * Single dispatcher for every tap registered in addViewAction. Branches compare view ids,
     * except the real-person animation, which is matched by reference because it is registered as
     * a view object.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_copy) {
                // Concatenating with "" gives the id's string form for the clipboard.
                ViewAnimator.copyText(presenter.getUser2().getId() + "");
                showToast(R.string.copy_success);
            } else if (v.getId() == R.id.tv_profile|| v.getId() == R.id.iv_avatar) {
                presenter.getRouter().openUserDetailById(presenter.getUser2().getId());
            } else if (v.getId() == R.id.ll_follow) {
                presenter.getRouter().openRelationship("follow_fragment");
            } else if (v.getId() == R.id.ll_fans) {
                presenter.getRouter().openRelationship("fans_fragment");
            } else if (v.getId() == R.id.ll_friends) {
                presenter.getRouter().openRelationship("friends_fragment");
            } else if (v.getId() == R.id.rl_wallet) {
                //金钻充值
                User user = presenter.getUser2();
                // Wallet taps need both the user and its gold info; with either missing, or with
                // an empty recharge URL, nothing opens.
                if (null == user || user.getGold_info() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(user.getGold_info().getRecharge_url())) {
                    presenter.openRechargeUrl(user.getGold_info().getRecharge_url());

                }
            } else if (v.getId() == R.id.rl_account) {
                User user = presenter.getUser2();
                // Account taps check only for a missing user or missing diamond info before
                // passing the recharge URL on.
                if (null == user || user.getDiamond_info() == null) {
                    return;
                }
                presenter.openRechargeUrl(user.getDiamond_info().getRecharge_url());
            } else if (v.getId() == R.id.iv_real_person) {
                //真人认证
                User user = presenter.getUser();
                // Status -1 or 2 opens the living certification flow, 0 means the review is
                // pending, and any other value is treated as already certified.
                if (user.getReal_person_status() == -1 || user.getReal_person_status() == 2) {
                    presenter.getRouter().openLivingCertif();
                } else if (user.getReal_person_status() == 0) {
                    showToast("真人认证审核中请稍后再试");
                } else {
                    showToast("你已经通过认证");
                }
            } else if (v.getId() == R.id.tv_daily_bonus) {
                //签到
                if (presenter.getSignInList().isIs_complete()) {
                    showToast("已签到");
                } else {
                    presenter.signIn();
                }
            } else if (v.getId() == R.id.iv_redpacket) {
                TaskGuide taskGuide = presenter.getUser().getTask_guide();
                // With a task-guide URL the red packet opens it; without one the tap falls back to
                // the user's detail page.
                if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getMine_client_url())) {
                    presenter.getRouter().openUrl(taskGuide.getMine_client_url());
                }else{
                    presenter.getRouter().openUserDetailById(presenter.getUser().getId());
                }
            } else if (v == realPersonView) {
                RealPersonInfo info = presenter.getUser().getReal_person_info();
                if (info == null) {
                    return;
                }
                // Statuses 1 and 0 end with a toast; any other status opens the client URL from
                // the real-person info.
                if (handleRealPersonResult(info.getReal_person_status(), info.getReal_person_status_text())) {
                    return;
                }
                presenter.getRouter().openUrl(info.getClient_url());
            } else if (v.getId() == R.id.tv_nickname) {
                // 点击昵称不做处理
            }
        }
    };


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_person_tmyh_a);
        super.onCreateContent(savedInstanceState);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        ageText = (AnsenTextView) findViewById(R.id.tv_age);
        menuList = (RecyclerView) findViewById(R.id.rv_menus);
        topMenuList = (RecyclerView) findViewById(R.id.rv_top_menus);
        // Paired with unregister in onDestroy; integer events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        dailyBonusList = (RecyclerView) findViewById(R.id.rv_daily_bonus);
        dailyBonusDays = (TextView) findViewById(R.id.tv_dialy_bonus_days);
        dailyBonusButton = (AnsenTextView) findViewById(R.id.tv_daily_bonus);
        signTomorrowTag = (TextView) findViewById(R.id.tv_sign_tomorrow_tag);
        uidTagView = (SVGAImageView) findViewById(R.id.svga_uid_tag);
        redPacketIcon = (ImageView) findViewById(R.id.iv_redpacket);
        realPersonIcon = (ImageView) findViewById(R.id.iv_real_person);
        realPersonView = (SVGAImageView) findViewById(R.id.svga_real_person);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        tagView = (AutoSvgaImageView) findViewById(R.id.svga_tag);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The three adapters take the presenter field now, so it must already be set.
        // DailyBonusAdapter reads from it in getCount.
        menuAdapter = new MenuAdapter(presenter, false);
        menuList.setItemAnimator(null);
        menuList.setHasFixedSize(true);
        menuList.setLayoutManager(new WLinearLayoutManager(getContext()));
        menuList.setAdapter(menuAdapter);
        topMenuAdapter = new MenuAdapter(presenter, true);
        // Top menus are laid out four per row in a vertical grid.
        topMenuList.setLayoutManager(new WGridLayoutManager(getContext(), 4, OrientationHelper.VERTICAL, false));
        topMenuList.setItemAnimator(null);
        topMenuList.setHasFixedSize(true);
        topMenuList.setAdapter(topMenuAdapter);
        dailyBonusAdapter = new DailyBonusAdapter(presenter);
        // Sign-in cells scroll horizontally in a single row.
        dailyBonusList.setLayoutManager(new WLinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
        dailyBonusList.setItemAnimator(null);
        dailyBonusList.setHasFixedSize(true);
        dailyBonusList.setAdapter(dailyBonusAdapter);
    }


    @Override
    protected void addViewAction() {
        setViewClickListener(avatarView, clickListener);
        setViewClickListener(nicknameText, clickListener);
        setViewClickListener(realPersonView, clickListener);
        setViewClickListener(R.id.iv_redpacket, clickListener);
        setViewClickListener(R.id.iv_real_person, clickListener);
        setViewClickListener(R.id.tv_copy, clickListener);
        setViewClickListener(R.id.tv_profile, clickListener);
        setViewClickListener(R.id.ll_follow, clickListener);
        setViewClickListener(R.id.ll_fans, clickListener);
        setViewClickListener(R.id.ll_friends, clickListener);
        setViewClickListener(R.id.rl_wallet, clickListener);
        setViewClickListener(R.id.rl_account, clickListener);
        setViewClickListener(dailyBonusButton, clickListener);
    }

    /**
     * Returns true when the status was handled with a toast, so the caller stops. Status 1 shows a
     * fixed message and 0 shows the server-supplied text. Any other value returns false; for
     * example, status 2 lets the click go on to open the client URL.
     */
    private boolean handleRealPersonResult(int status, String text) {
        if (status == 1) {
            showToast("已完成");
            return true;
        }
        if (status == 0) {
            showToast(text);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile on every resume, so counts and tags are fetched again after
        // returning from pages the click handler opened.
        presenter.loadProfile();
        MLog.d("ansen", "onResume personalProfile");
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Creates the presenter and image loader before requestSignIn dereferences the presenter.
        getPresenter();
        showProgress();
        requestSignIn();
    }

    private void requestSignIn() {
        // Sign-in data is requested only for users who are not men and only while the presenter
        // reports the list as not yet loaded. Event 45 runs this check again.
        if (!presenter.getUser().isMan() && !presenter.isSignInListLoaded()) {
            presenter.loadSignInList();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The null check covers visibility changes that arrive before getPresenter has created the
        // presenter.
        if (presenter != null && isVisible) {
            MLog.d("ansen", "onFragmentVisibleChange personalProfile");
            presenter.loadProfile();
        }
    }

    private void showTag(TagInfo tag) {
        // A null tag hides the view.
        if (tag == null) {
            tagView.setVisibility(View.GONE);
            return;
        }
        // An already visible tag view is left unchanged, so a tag is loaded only while the view is
        // not shown.
        if (tagView == null || tagView.isShown()) {
            return;
        }
        setVisibility(tagView, View.VISIBLE);
        // SVGA tags go to the animation loader and others to the image loader.
        if (tag.isSvga()) {
            tagView.loadSvga(tag.getTag_url());
        } else {
            imageLoader.load(tag.getTag_url(), tagView);
        }
    }

    private void showRealPersonEntry() {
        if (realPersonView == null) {
            return;
        }
        // Men get the entry hidden. For others, padding is cleared before the bundled SVGA prompt
        // plays.
        if (presenter.getUser().isMan()) {
            setVisibility(realPersonView, View.GONE);
        } else {
            setVisibility(realPersonView, View.VISIBLE);
            realPersonView.setPadding(0, 0, 0, 0);
            realPersonView.playAsset("person_go_real_person.svga");
        }
    }

    @Override
    public void showUser(User user) {
        // A null user leaves the previous display unchanged.
        if (user == null) {
            return;
        }

        //根据是否有红包图标判断头像下面是否显示个人主页
        if (redPacketIcon != null && user.getTask_guide() != null && !TextUtils.isEmpty(user.getTask_guide().getMine_icon_url())) {
            imageLoader.load(user.getTask_guide().getMine_icon_url(), redPacketIcon);
            redPacketIcon.setVisibility(View.VISIBLE);
            setVisibility(R.id.tv_profile, View.GONE);
        } else {
            redPacketIcon.setVisibility(View.INVISIBLE);
            setVisibility(R.id.tv_profile, View.VISIBLE);
        }

        setText(nicknameText, user.getNickname());

        // The colour string goes through Color.parseColor, which throws IllegalArgumentException
        // for a value it cannot parse. An empty string falls back to the title colour.
        if(!TextUtils.isEmpty(user.getNickname_color())){
            nicknameText.setTextColor(Color.parseColor(user.getNickname_color()));
        }else{
            nicknameText.setTextColor(getContext().getResources().getColor(R.color.title_color));
        }
        setText(ageText, String.valueOf(user.getAge()));

        // The age badge is selected for men.
        setSelected(ageText, user.isMan());

        // 判断如果是实名认证成功的人，就隐藏未实名认证的标志
        if (!presenter.getUser().isRealAuthPerson() && !presenter.getUser().isMan()) {
            showRealPersonEntry();
        } else {
            realPersonView.setVisibility(View.GONE);
        }

        // 显示贵族
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.load(user.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
        showTag(user.getTag());
        // The posted integer comes back to onEventMainThread in this same fragment, because it is
        // registered on the default bus.
        postFollowEvent(user.getNew_follow_me_num() > 0);
        // Forwarded through customBus to the host activity.
        customBus(new CustomBus(39));
        imageLoader.load(user.getAvatar_url(), avatarView, R.mipmap.icon_circle_avatar_default);
        // A super number is shown as highlighted UID text; otherwise the plain id appears in
        // parentheses. For example, id 123 gives "(UID: 123)".
        if (!TextUtils.isEmpty(user.getSuper_number())) {
            setText(R.id.tv_uid, ViewAnimator.buildHighlightText("UID: ", user.getSuper_number(), "#999999", "#333333", 13, 13));
        } else {
            setText(R.id.tv_uid, "(UID: " + user.getId() + ")");
        }
        TagInfo idTag = user.getId_tag();
        if (idTag != null) {
            setVisibility(uidTagView, View.VISIBLE);
            // Only the exact tag type "svga" plays as an animation; any other type loads as an
            // image.
            if (TextUtils.equals("svga", idTag.getTag_type())) {
                uidTagView.loadSvga(idTag.getTag_url());
            } else {
                imageLoader.load(idTag.getTag_url(), uidTagView);
            }
        } else {
            setVisibility(uidTagView, View.GONE);
            // Clearing the animation and the drawable keeps a tag from an earlier user from
            // remaining in the hidden view.
            uidTagView.clear();
            uidTagView.setImageDrawable(null);
        }
        setText(R.id.tv_follow, user.getMy_follow_num());
        setText(R.id.tv_fans, user.getFollow_me_num());
        setText(R.id.tv_friends, user.getFriend_num());
        // menuAdapter stays null until onAfterCreate has run.
        if (menuAdapter != null) {
            menuAdapter.refresh();
        }

        // Both sections are made visible here once a user has been shown.
        setVisibility(R.id.rl_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
    }

    @Override
    public void showSignInList(SignInListP p) {
        // An empty sign-in list hides the whole bonus section. The button's selected state and the
        // tomorrow tag are still updated from p.
        if (presenter.getSignIns().size() > 0) {
            setVisibility(R.id.rl_daily_bonus, View.VISIBLE);
            dailyBonusAdapter.refresh();
            dailyBonusDays.setText(Html.fromHtml(buildSignDaysText(p.getNum())));
        } else {
            setVisibility(R.id.rl_daily_bonus, View.GONE);
        }
        dailyBonusButton.setSelected(p.isIs_complete());
        updateTomorrowTag(p);
    }

    /**
     * Returns HTML for Html.fromHtml. For example, num 3 gives the label followed by "3天" inside a
     * coloured font tag.
     */
    public String buildSignDaysText(int num) {
        return "已连续签到 <font color = '#FF494B'>" + num + "天</font>";
    }

    /**
     * Places the tag over the cell found by findSignInPosition and sets its text from is_complete,
     * replacing the text findSignInPosition set. At 1080 px and density 3, 40dp is 120 px, so the
     * cell width is (1080-120)/7 = 137. Position 2 then gives 137*2 + 30 = 304 px of left margin.
     */
    private void updateTomorrowTag(SignInListP p) {
        int pos = findSignInPosition();
        if (pos == -1) {
            signTomorrowTag.setVisibility(View.GONE);
        } else {
            if (p.isIs_complete()) {
                signTomorrowTag.setText("明日可领");
            } else {
                signTomorrowTag.setText("今日可领");
            }
            signTomorrowTag.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) signTomorrowTag.getLayoutParams();
            int itemWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(40)) / 7;
            params.leftMargin = itemWidth * pos + DisplayHelper.dp2px(10);
            signTomorrowTag.setLayoutParams(params);
        }
    }

    /**
     * Returns the first cell with status 2, or the first cell with status 0 whose previous cell
     * has status 1. Cell 0 can match only the first rule. It returns -1 for a null, empty or
     * unmatched list. For example, statuses 1,1,0,0 return 2 and set 明日可领.
     */
    public int findSignInPosition() {
        List<SignIn> signs = presenter.getSignIns();
        if (signs != null && signs.size() > 0) {
            for (int i = 0; i < signs.size(); i++) {
                SignIn sign = signs.get(i);
                if (sign.getStatus() == 2) {
                    signTomorrowTag.setText("今日可领");
                    return i;
                }
                if (i != 0 && sign.getStatus() == 0 && signs.get(i - 1).getStatus() == 1) {
                    signTomorrowTag.setText("明日可领");
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void showSignIn(SignIn sign) {
        // Marks the button as done, refreshes the cells and the day counter from the new result,
        // then repositions the tag from the presenter's stored list.
        dailyBonusButton.setSelected(true);
        dailyBonusAdapter.refresh();
        dailyBonusDays.setText(Html.fromHtml(buildSignDaysText(sign.getNum())));
        updateTomorrowTag(presenter.getSignInList());
        // The dialog opens on the current activity from BaseRuntimeData. When there is none, the
        // result is applied without a dialog.
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            SignInSucceedDialog dialog = new SignInSucceedDialog(activity, sign);
            dialog.show();
        }
    }

    private void postFollowEvent(boolean show) {
        if (show) {
            // The int is boxed to Integer, which is the type onEventMainThread subscribes to.
            EventBus.getDefault().post(37);
        } else {
            EventBus.getDefault().post(38);
        }
    }

    // 37：显示粉丝提示，38：隐藏粉丝提示，45：重新请求签到列表
    @Subscribe
    public void onEventMainThread(Integer event) {
        // Both tip events also reset the fans count text from the presenter's user.
        if (event == 38) {
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
            setText(R.id.tv_fans, presenter.getUser().getFollow_me_num());
        } else if (event == 37) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
            setText(R.id.tv_fans, presenter.getUser().getFollow_me_num());
        } else if (event == 45) {
            requestSignIn();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void customBus(Object bus) {
        // Only CustomBus objects are forwarded, and only while an activity is attached. The cast
        // requires the host activity to be a BaseActivity.
        if (bus instanceof CustomBus) {
            CustomBus customBus = (CustomBus) bus;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazily creates the presenter and the image loader, whose placeholder is the default
        // circular avatar. Repeated calls return the same presenter.
        if (presenter == null) {
            presenter = new ProfilePresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }
}
