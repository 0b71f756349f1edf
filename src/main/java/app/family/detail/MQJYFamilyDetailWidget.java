/*
 * Shows a family's detail page and sends the user's actions from it to the presenter or its
 * router. The family id comes from the widget's start parameter. FamilyDetailPresenter loads the
 * family on every resume and on pull-to-refresh. The FamilyDetailView callbacks (onFamilyLoaded,
 * onFamilyUpdated, onFamilyExited and the rest) then fill or change the views. Taps go through one
 * shared click listener and a role-dependent action menu. Several handlers return early when
 * presenter.getFamily() is null, so they do nothing before a load has produced a family.
 */
package app.family.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.listener.ConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionDialog;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.TipDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.ShareParam;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.LevelView;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.app.permission.PermissionCallback;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionManager2;
import com.app.menu.DialogItem;
import com.app.ui.ViewHelper;
import com.bravatro.kiwi.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.family.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 家族详情
 */
public class MQJYFamilyDetailWidget extends BaseWidget implements FamilyDetailView {
    /**
     * Request codes handed to router screens. editInfoRequest is used by both the edit-info and
     * the rename screens. Of the three, onActivityResult acts only on dissolveRequest, and it
     * closes the widget.
     */
    private int editInfoRequest = 20;
    private int exitRequest = 21;
    private int dissolveRequest = 22;
    private FamilyDetailPresenter presenter;
    private NestedScrollView scrollView;
    private RecyclerView membersRecycler;
    private TextView dailyBonusView;
    private ImageView coverImage;
    private ImageView avatarImage;
    private LevelView levelView;
    private ImageView moreButton;
    private ProgressBar levelProgress;
    private ImageView backButton;
    private MemberAdapter memberAdapter;
    private ImageLoader imageLoader;

    /**
     * True until the first onResume has passed it to loadFamily. Every later load, including
     * pull-to-refresh, passes false.
     */
    private boolean firstResume = true;
    /**
     * Set by onApplySent. After that, the apply buttons only show a waiting toast instead of
     * sending another request. A new widget starts with false.
     */
    private boolean applySent;

    /**
     * One listener registered for every clickable id in addViewAction. It chooses the action by
     * view id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_more) {
                showMoreMenu();
            } else if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.iv_members_right || v.getId() == R.id.rl_members_container) {
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getRouter().openFamilyMembers(presenter.getFamily());
            } else if (v.getId() == R.id.tv_chat || v.getId() == R.id.ll_chat) {
                openFamilyInfo();
            } else if (v.getId() == R.id.rl_edit_info) {
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getRouter().openFamilyUpdateInfo(presenter.getFamily(), editInfoRequest);
            } else if (v.getId() == R.id.rl_apply_member) {
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getRouter().openFamilyApply(presenter.getFamilyId());
            } else if (v.getId() == R.id.rl_family_label) {
                if (presenter.getCurrentUser() == null) {
                    return;
                }
                // Puts a flag into the presenter's cache under a fixed key just before opening the
                // nickname editor with the current nickname.
                presenter.getCache().put("edit_nickname_show_commit_btn", "true");
                presenter.getRouter().openNickName(presenter.getCurrentUser().getNickname());
            } else if (v.getId() == R.id.tv_daily_bonus) {
                // Only members call presenter.updateFamily(). onFamilyUpdated is the callback that
                // switches the bonus view to its signed-in background.
                if (presenter.getFamily().isInFamily()) {
                    presenter.updateFamily();
                }
            } else if (v.getId() == R.id.tv_apply || v.getId() == R.id.ll_apply) {
                if (applySent) {
                    showToast("申请已发出，等待族长审核");
                } else {
                    presenter.applyToJoin();
                }
            } else if (v.getId() == R.id.iv_family_doubt) {
                presenter.getRouter().openUrl("url://m/product_channels/family_member_explain", true);
            }
        }
    };

    /**
     * Handles items from the action sheet by their key. The rename and dissolve branches set an
     * update type on the presenter's Family object before opening the same update screen, so that
     * screen gets its mode through the family it receives.
     */
    private ActionDialog.ActionListener menuListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int index, DialogItem item) {
            if (TextUtils.equals(item.getKey(), "family_apply")) {
                presenter.getRouter().openFamilyApply(presenter.getFamilyId());
            } else if (TextUtils.equals(item.getKey(), "family_update_avatar")) {
                requestAvatarSelection();
            } else if (TextUtils.equals(item.getKey(), "family_update_nickname")) {
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getFamily().setUpdate_type("update_name");
                presenter.getRouter().openFamilyUpdate(presenter.getFamily(), editInfoRequest);
            } else if (TextUtils.equals(item.getKey(), "family_dissolve")) {
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getFamily().setUpdate_type("family_dissolve");
                presenter.getRouter().openFamilyUpdate(presenter.getFamily(), dissolveRequest);
            } else if (TextUtils.equals(item.getKey(), "family_exit")) {
                showExitDialog();
            } else if (TextUtils.equals(item.getKey(), "report")) {
                UserForm form=new UserForm();
                form.setFamily_id(presenter.getFamilyId());
                form.setFrom("report_family");
                presenter.getRouter().openReport(form);
            }
        }
    };

    /**
     * Builds the menu by role. The patriarch gets dissolve, an elder or any other member gets
     * exit, and a non-member gets neither. Every non-patriarch also gets report, and cancel is
     * always last. Example: an ordinary member sees exit, report, cancel.
     */
    private void showMoreMenu() {
        if (presenter.getFamily() == null) {
            return;
        }
        java.util.List<DialogItem> list = new ArrayList<>();
    /*族长 显示解散家族
     * 长老和成员 显示退出家族
     *
     * 非族长显示举报，都显示取消
     * */
        if (presenter.getFamily().isPatriarch()) {
            list.add(new DialogItem("", "family_dissolve", -1));
        } else if (presenter.getFamily().isElder()) {
            list.add(new DialogItem("", "family_exit", -1));
        } else if (presenter.getFamily().isInFamily()) {
            list.add(new DialogItem("", "family_exit", -1));
        }



        if (!presenter.getFamily().isPatriarch()) {
            list.add(new DialogItem("", "report", -1));
        }

        list.add(new DialogItem("", "cancle", -1));
        ActionDialog dialog = new ActionDialog(mActivity, list);
        dialog.setListener(menuListener);
        dialog.show();
    }

    private ConfirmDialog.ConfirmDialogListener exitDialogListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(String nextKey, String content) {
            if (TextUtils.equals(nextKey, "family_dissolve")) {

            } else if (TextUtils.equals("exit", nextKey)) {
                // Runs only for the "exit" key that showExitDialog sets on the dialog.
                presenter.exitFamily();
            }
        }

        @Override
        public void onCancel(String cancle) {

        }
    };
    private ConfirmDialog exitDialog;

    /**
     * Creates the dialog once and reuses it. On reuse, content, title and key are set again, so
     * the confirm callback still receives "exit".
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(mActivity, "确定要退出家族吗？本家族贡献记录会被清零哦", "exit", exitDialogListener);
        } else {
            exitDialog.setContent("确定要退出家族吗？本家族贡献记录会被清零哦");
            exitDialog.setTitle("");
            exitDialog.setKey("exit");
        }
        exitDialog.show();
    }

    public MQJYFamilyDetailWidget(Context context) {
        super(context);
    }

    public MQJYFamilyDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYFamilyDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_detail_mqjy);
        String paramStr = getParamStr();
        // The presenter must have the family id before onResume starts the first load.
        presenter.setFamilyId(paramStr);
        scrollView = findViewById(R.id.scrollview);
        membersRecycler = findViewById(R.id.recyclerview_members);
        dailyBonusView = findViewById(R.id.tv_daily_bonus);
        coverImage = findViewById(R.id.iv_family_cover);
        avatarImage = findViewById(R.id.iv_family_avatar);
        levelView = findViewById(R.id.iv_family_level);
        moreButton = findViewById(R.id.iv_more);
        levelProgress = findViewById(R.id.pb_level);
        backButton = findViewById(R.id.iv_back);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled. onRefresh reloads the family, and requestDataFinish
        // stops the spinner.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        ViewHelper.getInstance().fitView(mActivity, moreButton);
        ViewHelper.getInstance().fitView(mActivity, backButton);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Members scroll horizontally. The adapter reads the family and the members straight from
        // the presenter and keeps no copy of its own.
        membersRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        membersRecycler.setAdapter(memberAdapter = new MemberAdapter(presenter));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on screens opened from here appear when the
        // user returns.
        presenter.loadFamily(firstResume);
        firstResume = false;
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_members_right, clickListener);
        setViewOnClick(R.id.rl_members_container, clickListener);
        setViewOnClick(R.id.tv_chat, clickListener);
        setViewOnClick(R.id.rl_family_label, clickListener);
        setViewOnClick(R.id.rl_apply_member, clickListener);
        setViewOnClick(R.id.rl_edit_info, clickListener);
        setViewOnClick(R.id.tv_daily_bonus, clickListener);
        setViewOnClick(R.id.tv_apply, clickListener);
        setViewOnClick(R.id.iv_family_doubt, clickListener);
        setViewOnClick(R.id.ll_apply, clickListener);
        setViewOnClick(R.id.ll_chat, clickListener);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Also works before the family has loaded: it builds a bare Family holding only the id from
     * the start parameter. Integer.parseInt throws NumberFormatException if that id is not
     * numeric.
     */
    public void openFamilyInfo() {
        Family family;
        if (presenter.getFamily() == null) {
            family = new Family();
            family.setId(Integer.parseInt(presenter.getFamilyId()));
        }else{
            family = presenter.getFamily();
        }
        presenter.getRouter().openFamilyChat(family);
    }

    @Override
    public void reloadFamily() {
        // Builds a ShareParam with this family's id and type "family" and opens the router's share
        // screen. Nothing is reloaded here.
        ShareParam param = new ShareParam();
        param.setId(presenter.getFamilyId());
        param.setType("family");
        presenter.getRouter().showShareParam(param);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created only once, but every call makes a new ImageLoader that replaces
        // the previous one.
        if (presenter == null) {
            presenter = new FamilyDetailPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onFamilyLoaded(Family family) {
        // For a dissolved family, only the tip dialog is shown; its confirm opens the main screen.
        // None of the views are filled.
        if (family.isFamilyDissolution()) {
            showStatusDialog(family.getStatus_text());
        } else {
            setVisibility(R.id.root_view, VISIBLE);
            imageLoader.displayImage(family.getAvatar_url(), coverImage);
            imageLoader.displayImage(family.getAvatar_url(), avatarImage);
            setText(R.id.tv_family_name, family.getName());
            setText(R.id.tv_family_id, family.getId()+"");
            // Rank, weekly rank and active score all use buildSizeText with sizes 12 and 16.
            // onFamilyUpdated repeats this for the active score.
            setText(R.id.tv_week_rank,ViewAnimator.buildSizeText("",family.getWeek_rank()+"","","",12,16));
            setText(R.id.tv_rank,ViewAnimator.buildSizeText("",family.getRank()+"","","",12,16));
            //设置活跃值
            setText(R.id.tv_active, ViewAnimator.buildSizeText("",""+family.getActive_score_text(),"","",12,16));

            if (family.getMembers() != null) {
                setText(R.id.tv_family_members, String.format("", family.getUser_num(), family.getMax_user_num()));
            }
            levelView.setLevel(family.getLevel_info());

            // Hides the member strip when the presenter holds no members. refreshData then rebinds
            // the strip from the presenter's current data.
            setVisibility(R.id.rl_members_container, presenter.getMembers().size() > 0);
            memberAdapter.refreshData();

            setVisibility(dailyBonusView, family.isInFamily());
            setDailyBonusw(family.isSign_in());
            if (family.isInFamily()) {
                setVisibility(R.id.ll_family_edit, VISIBLE);
                // Members see their own nickname as the family label, which they can edit through
                // rl_family_label.
                setText(R.id.tv_family_label, presenter.getCurrentUser().getNickname());
            }
            // Both admin rows are hidden first and then shown again by role. The patriarch gets
            // member applications and info editing, an elder gets only applications, and anyone
            // else gets neither. Resetting first means a lost role does not leave a row visible
            // after a reload.
            setVisibility(R.id.rl_edit_info, GONE);
            setVisibility(R.id.rl_apply_member, GONE);
            if (family.isPatriarch()) {
                setVisibility(R.id.rl_apply_member, VISIBLE);
                setVisibility(R.id.rl_edit_info, VISIBLE);
            } else if (family.isElder()) {
                setVisibility(R.id.rl_apply_member, VISIBLE);
            }
            if (!TextUtils.isEmpty(family.getDescriptions())) {
                setText(R.id.tv_announcement, family.getDescriptions());
                setVisibility(R.id.ll_announcement, VISIBLE);
            } else {
                setVisibility(R.id.ll_announcement, GONE);
            }

            updateAuthTip(family);

            setBottomButton(family);
            updateLevel(family.getLevel_info());
        }
    }

    private void setBottomButton(Family family) {
        // Members get the chat button and non-members the apply button. Exactly one of the two is
        // visible.
        if (family.isInFamily()) {
            setVisibility(R.id.ll_chat, VISIBLE);
            setVisibility(R.id.ll_apply, GONE);
        } else {
            setVisibility(R.id.ll_chat, GONE);
            setVisibility(R.id.ll_apply, VISIBLE);
        }
    }

    private ConfirmListener statusDialogListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            presenter.getRouter().openMainActivity("");
        }
    };

    private void showStatusDialog(String tip) {
        TipDialog dialog = new TipDialog(getContext(), tip);
        dialog.setConfirmText(getString(R.string.got_it));
        dialog.setListener(statusDialogListener);
        dialog.show();
    }

    private void updateLevel(Level l) {
        // Progress is molecule divided by fraction, as a percent rounded up. Example: 3 of 8 gives
        // 0.375, so 37.5 becomes 38. A null level or a fraction of 0 sets progress to 0, leaves
        // the description text unchanged and avoids dividing by zero.
        if (l == null || l.getFraction() == 0) {
            levelProgress.setProgress(0);
            return;
        }
        setText(R.id.tv_pb_level, l.getDescriptions());
        float f = (float) l.getMolecule() / (float) (l.getFraction());
        MLog.d("family_detail", "progress" + f);
        levelProgress.setProgress((int) Math.ceil(f * 100f));
    }

    public void requestAvatarSelection() {
        // Starts the avatar picker only if photo permission is granted; a denial does nothing.
        // onActivityResult reads the selection back through PictureSelectUtil.
        PermissionManager2.getInstance().requestPhotoPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                PictureSelectUtil.selectAvatar();
            }

            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
            }
        }, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            java.util.List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            // Each selected file is shown on the cover and then uploaded. The AJ2 path replaces
            // the eB0 path whenever AJ2 is not empty.
            for (LocalMedia media : list) {
                String path = media.eB0();
                if (!TextUtils.isEmpty(media.AJ2())) {
                    path = media.AJ2();
                }
                imageLoader.displayFile(path, coverImage);
                presenter.uploadAvatar(path);
            }
        } else if (requestCode == dissolveRequest) {
            // A RESULT_OK return from the dissolve screen closes this widget.
            finish();
        }
    }

    @Override
    public void onFamilyUpdated(Family family) {
        // Marks the bonus as taken whatever the returned sign state is. It then refreshes the
        // level and active score and posts the integer 19 on the default EventBus.
        setDailyBonusw(true);
        updateLevel(family.getLevel_info());
        setText(R.id.tv_active, ViewAnimator.buildSizeText("",""+family.getActive_score_text(),"","",12,16));
        EventBus.getDefault().post(19);
    }

    public void setDailyBonusw(boolean isSign) {
        if (isSign) {
            // Both states clear the text and differ only in their background image.
            dailyBonusView.setText("");
            dailyBonusView.setBackgroundResource(R.mipmap.icon_family_daily_bonus_true_mqjy);
        } else {
            dailyBonusView.setText("");
            dailyBonusView.setBackgroundResource(R.mipmap.icon_family_daily_bonus_false_mqjy);
        }
    }

    @Override
    public void onApplySent() {
        applySent = true;
    }

    @Override
    public void onFamilyLoadFailed(Family family) {
        // A failed load is not retried. After 200 ms the main screen is opened.
        delayRefresh(200);
    }

    @Override
    public void onFamilyExited() {
        //清除本地聊天
        ChatListDM.deleteByUserId(Integer.parseInt(presenter.getFamilyId()));
        ChatListDM.deleteByUserId(3);
        EventBus.getDefault().post(24);
        presenter.getCurrentUser().setFamily(null);
        presenter.getRouter().openMainActivity("");
    }

    @Override
    public void onMemberGroupChanged(MemberGroup group) {
        // Checks the event in this order: kick, disband, rename, auth reminder. A kick triggers a
        // non-first reload, and disband shows the same tip dialog as a dissolved family. A rename
        // updates both the presenter's family and the title, and an auth reminder stores the text
        // and then updates the tip.
        if (group.isKick()) {
            presenter.loadFamily(false);
        } else if (group.isDisband()) {
            showStatusDialog(group.getContent());
        } else if (group.isUpdateName()) {
            if (presenter.getFamily() != null) {
                presenter.getFamily().setName(group.getContent());
            }
            setText(R.id.tv_family_name, group.getContent());
        } else if (group.isAuthRemind()) {
            Family f = presenter.getFamily();
            if (f == null) return;
            f.setAuth_num_text(group.getContent());
            updateAuthTip(f);
        }
    }

    private void updateAuthTip(Family f) {
        // The tip is visible only when auth_num_text is not empty. Its text is not set here.
        if (!TextUtils.isEmpty(f.getAuth_num_text())) {
            setVisibility(R.id.tv_tip, VISIBLE);
        } else {
            setVisibility(R.id.tv_tip, GONE);
        }
    }

    public void delayRefresh(long time) {
        // The Runnable is posted on this view, so it runs on the UI thread once the delay has
        // passed.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getRouter().openMainActivity("");
            }
        }, time);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The null check covers a finish call that arrives before onCreateContent has found the
        // refresh layout.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Uses the same load as onResume. Because firstResume is false by now, a refresh is never
        // treated as the first load.
        presenter.loadFamily(firstResume);
    }
}
