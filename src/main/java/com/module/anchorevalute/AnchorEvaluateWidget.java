/*
 * Hosts the rating screen: it wires the layout, rating bar and two-column option grid, then passes
 * the screen parameter to the presenter as the call id. Star changes re-filter the options shown
 * by the adapter, while the submit and follow buttons call into the presenter behind a fast-click
 * guard. The presenter answers through the view methods here, which fill in user and call details,
 * flip the follow button's selected state and close the activity.
 */
package com.module.anchorevalute;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.luck.picture.lib.tools.DoubleUtils;
import com.module.evaluate.R;
import com.bravatro.kiwi.util.TimeUtil;
import com.bravatro.kiwi.view.RatingBar;

public class AnchorEvaluateWidget extends BaseWidget implements AnchorEvaluateView {

    protected AnchorEvaluatePresenter presenter;
    private ImageView avatarView;
    private ImageLoader avatarLoader;
    private AnsenTextView followView;

    private EditText contentEdit;
    private RatingBar ratingBar;
    private RecyclerView optionList;
    private CommentOptionAdapter optionAdapter;

    public AnchorEvaluateWidget(Context context) {
        super(context);
    }

    public AnchorEvaluateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorEvaluateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_anchor_evaluate);

        findViewById(R.id.tv_commit).setSelected(true);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        followView = (AnsenTextView) findViewById(R.id.tv_follow);
        // Selected stands for not yet followed, and bindInfo later sets it from the loaded user.
        followView.setSelected(true);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Five stars with whole-number steps match the presenter's starting level of 5 and keep
        // every rating an integer.
        ratingBar.setStar(5.0f);
        ratingBar.setClickable(true);
        ratingBar.setStepSize(RatingBar.StepSize.Full);

        optionList = (RecyclerView) findViewById(R.id.recyclerview);
        optionList.setItemAnimator(null);
        optionList.setHasFixedSize(true);
        optionList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter reads its items from the presenter, so presenter must already exist here,
        // and getPresenter is where it is created.
        optionAdapter = new CommentOptionAdapter(presenter);
        optionList.setAdapter(optionAdapter);

        contentEdit = (EditText) findViewById(R.id.et_content);
        String param = getParamStr();
        // Starts the close-then-load sequence that ends in bindInfo and refreshOptions.
        presenter.startCall(param);
    }

    @Override
    public void addViewAction() {

        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);

        ratingBar.setOnRatingChangeListener(ratingListener);

    }

    private RatingBar.OnRatingChangeListener ratingListener = new RatingBar.OnRatingChangeListener() {
        public void onRatingChange(float ratingCount) {
            // With full steps the cast only drops a zero fraction, so 3.0 becomes level 3.
            int score = (int) ratingCount;
            setScoreLevel(score);
        }
    };

    private void setScoreLevel(int score) {
        presenter.filterByLevel(score);
    }

    protected android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        public void onClick(android.view.View v) {
            // Rapid repeat taps are rejected with a toast before any request is made.
            if (DoubleUtils.isFastDoubleClick()) {
                showToast(com.app.calldialog.R.string.operate_too_fast);
                return;
            }

            if (v.getId() == R.id.tv_commit) {
                // Submission needs a positive rating, and the level is whatever filterByLevel last
                // stored.
                if(presenter.getLevel() <= 0) {
                    showToast(R.string.score_value_not_zero);
                    return;
                }

                String content = contentEdit.getText().toString().trim();
                if (optionAdapter != null) {
                    // The progress shown here is dismissed by requestDataFinish when the submit
                    // reply arrives.
                    showProgress();
                    presenter.submitEvaluate(content);
                }
            } else if (v.getId() == R.id.tv_follow) {
                presenter.toggleFollow();
            }
        }
    };

    @Override
    public void bindInfo(CommentOptionListP options) {
        if (options == null) {
            return;
        }

        if(options.getUser() != null) {
            User user = options.getUser();
            avatarLoader.displayImage(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            setText(R.id.tv_nickname, user.getShowName());
            // When the user is not followed, the button shows as selected, matching markFollowed
            // and markUnfollowed.
            setSelected(R.id.tv_follow, !user.isFollowing());
        }

        setText(R.id.tv_consume_diamonds, options.getAmount_diamond() + getString(R.string.diamonds));
        String chatDuration = TimeUtil.formatDuration(options.getDuration());
        setText(R.id.tv_chat_duration, chatDuration);
    }

    @Override
    public void finishAfterDelay() {
        // The no-argument Handler posts to the current thread's looper. After 200 ms it finishes
        // the activity, unless the widget no longer has one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        }, 200);
    }

    @Override
    public void markFollowed() {
        setSelected(R.id.tv_follow, true);
    }

    @Override
    public void markUnfollowed() {
        setSelected(R.id.tv_follow, false);
    }

    @Override
    public void refreshOptions() {
        if (optionAdapter != null) {
            optionAdapter.refreshAll();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the avatar loader lazily on the first call, and
        // onCreateContent and bindInfo depend on both being set.
        if (presenter == null) {
            presenter = new AnchorEvaluatePresenter(this);
        }

        if (avatarLoader == null) {
            avatarLoader = new ImageLoader(-1);
        }
        return presenter;
    }
}
