/*
 * Drives a screen that shows one dynamic (a post) in a list, with a two-tab pager of comments and
 * likes, a chat-style input for commenting or replying, and pull-to-refresh. The presenter loads
 * the data and calls back through the CommentView methods, which refresh the adapter, update tab
 * counts, play per-row animations and reset the input. Both CommentFragment instances report
 * counts and taps through CommentActionListener. Menus are built from keyed DialogItems and all
 * route into one listener that calls the presenter. replyComment and replyPosition carry the
 * current reply target between menu, input and send, and an EventBus integer message links comment
 * changes to a reload.
 */
package app.dynamicdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionDialog;
import com.app.adapter.MainPagerAdapter;
import com.app.menu.DialogItem;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.CustomGridLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.util.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

import app.dynamiclist.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MqjyDynamicDetailWidget extends BaseWidget implements CommentFragment.CommentActionListener, CommentView {
    protected MainPagerAdapter pagerAdapter;
    protected ChatInput2.ChatInputCallback inputCallback;
    private DetailPresenter presenter;
    /**
     * Adapter for the dynamic's own list, built in initData around the presenter; callbacks that
     * arrive before that see null and return early.
     */
    private DynamicAdapter commentAdapter;
    private RecyclerView recyclerView;
    /**
     * Comment being replied to, or null for a top-level comment; read by onSendMessage to pick the
     * reply ids and cleared after sending, deleting or closing an empty panel.
     */
    private DynamicComment replyComment;
    private String dynamicId;
    /**
     * Copied from the launch form; when true, onAfterCreate opens the keyboard after a short
     * delay.
     */
    private boolean showSoftInput = false;
    /**
     * Adapter position of the comment whose menu is open, set in onCommentReply before the menu
     * shows so that the delete branch can pass it to the presenter; -1 means none.
     */
    private int replyPosition = -1;
    private View.OnClickListener clickListener = v -> onTopBarClick(v);
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ChatInput2 chatInput;
    private AppBarLayout appBarLayout;
    private CommentFragment commentFragment;
    private CommentFragment likeFragment;
    /**
     * One listener is shared by the user, comment and content menus, so it dispatches on the item
     * key alone. Comment actions read the comment back from the item's data, and the "cancle" key
     * matches no branch, so choosing it does nothing here.
     */
    private ActionDialog.ActionListener menuListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            if (TextUtils.equals(item.getKey(), "report")) {
                presenter.getRouter().reportUserById(presenter.getDynamic().getUser().getId());

            } else if (TextUtils.equals(item.getKey(), "change_black")) {
                presenter.blockUser(presenter.getDynamic().getUser());

            } else if (TextUtils.equals(item.getKey(), "change_follow")) {
                presenter.toggleFollow(presenter.getDynamic().getUser());

            } else if (TextUtils.equals(item.getKey(), "look_person_info")) {

                presenter.getRouter().openUserDetailById(presenter.getDynamic().getUser().getId());
            } else if (TextUtils.equals(item.getKey(), "dynamic_reply")) {
                final DynamicComment comment = (DynamicComment) item.getData();
                replyToComment(comment);

            } else if (TextUtils.equals(item.getKey(), "dynamic_delete")) {
                final DynamicComment comment = (DynamicComment) item.getData();
                // Uses replyPosition rather than a position stored in the item, so it depends on
                // onCommentReply having set it for this same comment.
                presenter.deleteComment(comment.getId(), replyPosition);

            } else if (TextUtils.equals(item.getKey(), "dynamic_comment_report")) {
                final DynamicComment comment = (DynamicComment) item.getData();
                presenter.reportComment(comment);
            } else if (TextUtils.equals(item.getKey(), "dynamic_report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(item.getKey(), "dynamic_copy")) {

                showToast("复制成功");
                ViewAnimator.copyToClipboard(presenter.getDynamic().getContent());
            }
        }
    };

    public MqjyDynamicDetailWidget(Context context) {
        super(context);
        // Every constructor installs the same callback. A send inside the fast-double-click window
        // is dropped; otherwise the message goes out as a reply when replyComment is set, or with
        // two empty ids as a top-level comment.
        inputCallback = new ChatInput2.ChatInputCallback() {
            @Override
            public void onSendMessage(int contentType, String message) {
                if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                    return;
                }

                if (replyComment != null) {
                    presenter.sendComment(String.valueOf(replyComment.getUser_id()), String.valueOf(replyComment.getId()), message);
                } else {
                    presenter.sendComment("", "", message);
                }
                chatInput.hideSoftInput();
            }

            @Override
            public void onPanelHidden() {
                // Closing the panel restores the default hint but keeps the reply target while a
                // draft is still typed, so reopening the panel continues the same reply.
                chatInput.setHint("有爱的评论，说点好听的!");
                if (chatInput.isInputEmpty()) {
                    replyComment = null;
                }
            }
        };
    }

    /**
     * Same input callback as the single-argument constructor, used when the view is inflated from
     * XML.
     */
    public MqjyDynamicDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputCallback = new ChatInput2.ChatInputCallback() {
            @Override
            public void onSendMessage(int contentType, String message) {
                if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                if (replyComment != null) {
                    presenter.sendComment(String.valueOf(replyComment.getUser_id()), String.valueOf(replyComment.getId()), message);
                } else {
                    presenter.sendComment("", "", message);
                }
                chatInput.hideSoftInput();
            }

            @Override
            public void onPanelHidden() {
                chatInput.setHint("有爱的评论，说点好听的!");
                if (chatInput.isInputEmpty()) {
                    replyComment = null;
                }
            }
        };
    }

    /**
     * Same input callback again, for inflation with a default style.
     */
    public MqjyDynamicDetailWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inputCallback = new ChatInput2.ChatInputCallback() {
            @Override
            public void onSendMessage(int contentType, String message) {
                if (com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                if (replyComment != null) {
                    presenter.sendComment(String.valueOf(replyComment.getUser_id()), String.valueOf(replyComment.getId()), message);
                } else {
                    presenter.sendComment("", "", message);
                }
                chatInput.hideSoftInput();
            }

            @Override
            public void onPanelHidden() {
                chatInput.setHint("有爱的评论，说点好听的!");
                if (chatInput.isInputEmpty()) {
                    replyComment = null;
                }
            }
        };
    }

    @Override
    protected void onCreateContent() {
        // Binds the views and sets refresh to pull-down only. It registers with EventBus before
        // loading, and onDestroy unregisters, so the pair must stay balanced.
        loadLayout(R.layout.widget_dynamic_detail_mqjy);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Reads the launch form and starts loading. Any failure while reading or casting the
     * parameter, or a null form, closes the screen before any view is touched. The presenter field
     * is only assigned in getPresenter, so this relies on that method having been called first.
     */
    public void initData() {
        UserForm form = null;
        try {
            form = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable e) {
            finish();
            return;
        }
        if (form == null) {
            finish();
            return;
        }
        dynamicId = form.dynamicid;
        showSoftInput = form.isNeedStartShowSofterInput;
        presenter.loadDynamic(dynamicId);
        presenter.refreshDetail();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the notifyItemChanged calls in onCommentsLoaded redraw a row in
        // place instead of cross-fading it.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(commentAdapter = new DynamicAdapter(getContext(), presenter));

        // The null checks create each fragment only once. Type 1 is the comment list and type 2
        // the like list, matching the type values that onCountChanged receives.
        if (commentFragment == null) {
            commentFragment = new CommentFragment();
            commentFragment.loadComments(1, dynamicId, this);
        }
        if (likeFragment == null) {
            likeFragment = new CommentFragment();
            likeFragment.loadComments(2, dynamicId, this);
        }

        pagerAdapter = new MainPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(commentFragment, "评论");
        pagerAdapter.addFragment(likeFragment, "点赞");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so the like tab keeps its loaded state while the
        // user is on comments.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        // Refresh events come back to onRefresh below, which reloads the detail and both tab
        // lists.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        chatInput.setCallback(inputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
        if (chatInput != null && showSoftInput) {
            // The delay lets the layout settle before the keyboard is requested; it runs only when
            // the launch form asked for it.
            postDelayed(() -> focusInput(), 500);
        }
    }

    private void focusInput() {
        chatInput.showSoftInput();
    }

    @Override
    public void onCountChanged(int count, int type) {
        String title = "";
        TextView tab;

        if (type == 1) {
            title = "评论";
            tab = tabLayout.getTitleView(0);
        } else {
            title = "点赞";
            tab = tabLayout.getTitleView(1);
        }

        String name = title + "(" + count + ")";
        SpannableString spannableString = new SpannableString(name);

        spannableString.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)), title.length(), spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB9B2C0")), title.length(), spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab.setText(spannableString);

    }

    @Override
    public void onCommentInput(int mode) {
        replyToComment(null);
    }

    @Override
    public void onCommentSelected(DynamicComment comment, int mode) {
        // Tapping one's own comment opens a plain top-level comment instead of a reply to oneself.
        if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            replyToComment(null);
        } else {
            replyToComment(comment);
        }
    }

    @Override
    public void onCommentReply(DynamicComment comment, int position) {
        replyPosition = position;
        showCommentMenu(comment);
    }

    /**
     * If the input panel is already open, the tap only closes it and leaves the reply target as it
     * was. Otherwise it stores the target, clears any draft, opens the keyboard after 300 ms, and
     * sets a hint that names the target or the default hint for a top-level comment.
     */
    public void replyToComment(DynamicComment item) {
        if (chatInput != null && chatInput.isPanelShowing()) {
            chatInput.hideSoftInput();
            return;
        }
        replyComment = item;

        if (chatInput != null) chatInput.setContent("");
        postDelayed(() -> showInput(), 300);
        if (item != null) {
            chatInput.setHint("回复@" + item.getNickname());
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    private void showInput() {
        chatInput.showSoftInput();
    }

    /**
     * The right button opens the follow/report/block menu and the left button closes the screen.
     */
    private void onTopBarClick(View v) {
        if (v.getId() == R.id.view_top_right) {
            showUserMenu();
        } else if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void onCommentsLoaded(boolean isLastPage, int position) {
        if (commentAdapter == null) {
            return;
        }

        // Both -1 and -2 ask for a full rebind; any other value is treated as a single adapter
        // position.
        if (position == -1 || position == -2) {
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.notifyItemChanged(position);
        }

        // A positive per-dynamic comment length becomes the input's limit; zero or a negative
        // value leaves the current limit in place.
        if (presenter.getDynamic().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamic().getComment_length());
        }

        // The top-right menu is only made visible when the viewer is not the author. This method
        // never hides it again.
        if (presenter.getCurrentUser().getId() != presenter.getDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, View.VISIBLE);
            setVisibility(R.id.iv_top_right, View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer msg) {
        if (msg == 18 && commentAdapter != null) {
            presenter.reloadDynamic();
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void playAccostAnimation(boolean isMale, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;

        final SVGAImageView svgaImageView = (SVGAImageView) itemView.findViewById(R.id.svga_accost);
        final AnsenTextView iv_accost = (AnsenTextView) itemView.findViewById(R.id.iv_svga_container);
        iv_accost.setSelected(false);

        svgaImageView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                iv_accost.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
        svgaImageView.setLoops(1);
        svgaImageView.playAsset("svag_dynamic_accost.svga");
    }

    @Override
    public void playLikeAnimation(boolean isMale, int position) {
        if (recyclerView != null) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView == null) return;

            final SVGAImageView svgaImageView = (SVGAImageView) itemView.findViewById(R.id.svga_like);
            final AnsenImageView iv_like = (AnsenImageView) itemView.findViewById(R.id.iv_like);
            AnsenTextView ivLikeNum = (AnsenTextView) itemView.findViewById(R.id.tv_like);
            ivLikeNum.setText(presenter.getItem(position).getLike_num());

            iv_like.setSelected(false);
            iv_like.setVisibility(View.INVISIBLE);
            svgaImageView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    iv_like.setVisibility(View.VISIBLE);
                    iv_like.setSelected(true);
                }

                @Override
                public void onStep(int i, double v) {

                }

                @Override
                public void onRepeat() {

                }
            });
            svgaImageView.setLoops(1);
            svgaImageView.playAsset("svag_dynamic_like.svga");
        }
    }

    @Override
    public void onClose() {
        // Closes the host activity directly, without the presenter release that finish() performs.
        getActivity().finish();
    }

    @Override
    public void onCommentSent(DynamicComment comment) {
        chatInput.setContent("");
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.hideSoftInput();

        // Reset tab selection to first tab
        scheduleReset();

        replyComment = null;
        if (commentFragment != null) {
            commentFragment.addComment(comment);
        }
        EventBus.getDefault().post(18);
    }

    protected void scheduleReset() {
        // The 300 ms delay gives the keyboard time to close before the pager and the app bar move.
        postDelayed(() -> resetToFirstTab(), 300);
    }

    /**
     * Returns to the comment tab and collapses the app bar. The whole step is skipped when
     * appBarLayout is null.
     */
    private void resetToFirstTab() {
        if (appBarLayout != null) {
            viewPager.setCurrentItem(0, true);
            tabLayout.setCurrentTab(0);
            appBarLayout.setExpanded(false);
        }
    }

    @Override
    public void onCommentDeleted(int position) {
        if (commentFragment != null) {
            commentFragment.onCommentDeleted(position);
        }
        replyComment = null;
        replyPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    @Override
    public void refreshLikeList() {
        if (likeFragment != null) {
            likeFragment.reloadData();
        }
    }

    @Override
    public void onDynamicUpdated(Dynamic dynamic) {
        if (likeFragment != null) {
            likeFragment.setDynamic(dynamic);
        }
        if (commentFragment != null) {
            commentFragment.setDynamic(dynamic);
        }
    }

    /**
     * The follow and block labels reflect the author's current state, so the keys dispatch a
     * toggle rather than a fixed action.
     */
    public void showUserMenu() {
        List<DialogItem> items = new ArrayList<>();
        String followTitle = presenter.getDynamic().getUser().isFollowing() ? getString(R.string.cancel_follow) : getString(R.string.follow);
        items.add(new DialogItem(followTitle, "change_follow", -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        String blackTitle = presenter.getDynamic().getUser().isBlacking() ? getString(R.string.remove_black_list) : getString(R.string.pull_black);
        items.add(new DialogItem(blackTitle, "change_black", -1));
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog dlg = new ActionDialog(getActivity(), items);
        dlg.setActionListener(menuListener);
        dlg.show();
    }

    /**
     * Three cases. If the viewer owns the dynamic and the comment is by someone else, the menu
     * offers reply and delete. If the comment is the viewer's own, it offers only delete.
     * Otherwise it offers reply and report. A cancel item is always appended.
     */
    public void showCommentMenu(DynamicComment comment) {
        List<DialogItem> items = new ArrayList<>();
        if (presenter.getDynamic() != null && presenter.getDynamic().getUser().getId() == presenter.getCurrentUser().getId() && presenter.getCurrentUser().getId() != comment.getUser_id()) {
            items.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            items.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            items.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else {
            items.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            items.add(new DialogItem(getString(R.string.report), "dynamic_comment_report", -1, comment));
        }
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1, comment));
        ActionDialog dlg = new ActionDialog(getActivity(), items);
        dlg.setActionListener(menuListener);
        dlg.show();
    }

    @Override
    public void showDynamicContentMenu(String content) {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getDynamic().getUser().getId() != presenter.getCurrentUser().getId()) {
            items.add(new DialogItem(getString(R.string.report), "dynamic_report", -1));
        }
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog dlg = new ActionDialog(getActivity(), items);
        dlg.setActionListener(menuListener);
        dlg.show();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) smartRefreshLayout.finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshDetail();
        if (commentFragment != null) {
            commentFragment.reloadData();
        }
        if (likeFragment != null) {
            likeFragment.reloadData();
        }
    }

    @Override
    public DetailPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            try {
                if (chatInput.handleTouch(ev)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Releases the presenter before the base finish.
        presenter.release();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (likeFragment != null) {
            likeFragment.updateCommentCount();
        }
    }
}
