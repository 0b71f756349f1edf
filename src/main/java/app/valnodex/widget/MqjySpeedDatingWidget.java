/*
 * Shows a full-screen waiting screen for a speed-dating match, keyed by a type string passed as
 * the widget parameter. "audio" and "video" each pick an SVGA animation based on the user's sex.
 * On start it uses a SpeedDating object cached in the app controller's temp data if present;
 * otherwise it asks the presenter to load one. The presenter then calls onSpeedDatingLoaded to
 * fill the screen, or onLoadFinished to close it. The close control and back key post event 6 and
 * report "close". The wait button reports "wait" and posts a CustomBus carrying the type, unless a
 * call is busy.
 */
package app.valnodex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.SpeedDating;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.view.LoadingTextView;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import m.q.j.y.speeddating.R;

import org.greenrobot.eventbus.EventBus;

public class MqjySpeedDatingWidget extends BaseWidget implements SpeedDatingCallback {

    private VerticalScrollTextView someoneCallingText;
    private LoadingTextView titleText;
    private ImageView backgroundImage;
    private HtmlTextView subTitleText;
    private String speedType;
    private SVGAImageView svgaView;
    public SpeedDatingPresenter presenter;
    public ImageLoader speedDatingHelper;
    /**
     * Every click ends in finish, except the busy case, which returns early and keeps the screen
     * open.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                EventBus.getDefault().post(6);
                presenter.submitChoice("close");
            } else if (v.getId() == R.id.tv_backend) {
                if (CallDialogManager.getInstance().checkBusy()) {
                    return;
                }
                presenter.submitChoice("wait");
                CustomBus customBus = new CustomBus(8, speedType);
                EventBus.getDefault().post(customBus);
            }
            finish();
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_speed_dating_mqjy);
        backgroundImage = findViewById(R.id.iv_bg);
        svgaView = findViewById(R.id.svga_speed_dating);
        someoneCallingText = findViewById(R.id.tv_someone_calling);
        titleText = findViewById(R.id.tv_title_tip);
        subTitleText = findViewById(R.id.tv_sub_title_tip);
        StatusBarHelper.fullScreen(mActivity);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_backend, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        speedType = getParamStr();
        // The cached object is read before the type check, so it is fetched even when the screen
        // closes at once.
        SpeedDating speedDating = (SpeedDating) presenter.getAppController().getTempData("speed_dating_obj", true);

        // A missing type closes the screen before any animation or loading starts.
        if (TextUtils.isEmpty(speedType)) {
            finish();
            return;
        }


        // Types other than audio or video give null, which is passed on as is.
        String svgaUrl = getSpeedTypeSvga();
        MLog.i("ansen", "onAfterCreate svgaUrl:" + svgaUrl);
        svgaView.Il1(svgaUrl);


        presenter.setDatingId(speedType);

        if (speedDating != null) {
            presenter.onDatingLoaded(speedDating);
        } else {
            presenter.loadSpeedDating();
        }

    }



    public MqjySpeedDatingWidget(Context context) {
        super(context);
    }

    public MqjySpeedDatingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjySpeedDatingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A female user gets the "man" file and anyone else the "women" file. For example, sex 1 with
     * "video" gives "speed_dating_video_women.svga".
     */
    private String getSpeedTypeSvga(){
        if(TextUtils.equals(speedType, "audio")){
            if(isFemaleUser()){
                return "speed_dating_audio_man.svga";
            }
            return "speed_dating_audio_women.svga";
        }
        if(TextUtils.equals(speedType, "video")){
            if(isFemaleUser()){
                return "speed_dating_video_man.svga";
            }
            return "speed_dating_video_women.svga";
        }
        return null;
    }

    private boolean isFemaleUser(){
        // Any value other than 1 counts as female.
        return presenter.getCurrentUser().getSex() != 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports "close" but still passes the event to the base class for its
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(6);
            presenter.submitChoice("close");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载搭讪数据成功
     *
     * @param dating 搭讪数据
     */
    @Override
    public void onSpeedDatingLoaded(SpeedDating dating) {
        setText(R.id.tv_title_tip, dating.getTitle());
        if (!TextUtils.isEmpty(dating.getSub_title())) {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setHtmlText(dating.getSub_title());
        } else {
            subTitleText.setVisibility(View.GONE);
        }

        // The wait button is shown only when the flag is 1; otherwise its visibility is left
        // unchanged.
        if (dating.getBackend_wait() == 1) {
            setVisibility(R.id.tv_backend, true);
            setText(R.id.tv_backend, dating.getBackend_wait_tip());
        }
        titleText.setVisibility(View.VISIBLE);
        titleText.startLoading();
        // Titles are shown even with no users, but scrolling starts only when the user list is
        // non-empty. The scrolled lines come from the contents list, not from users.
        if (dating.getUsers() == null || dating.getUsers().size() == 0) {
            return;
        }
        someoneCallingText.setTextList(dating.getContents());
        someoneCallingText.startScroll();   //开始滚动
    }

    @Override
    public void onLoadFinished() {
        EventBus.getDefault().post(6);
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazily creates the presenter and an ImageLoader with -1, returning the same presenter on
        // later calls.
        if (presenter == null) {
            presenter = new SpeedDatingPresenter(this);
        }
        if(speedDatingHelper == null){
            speedDatingHelper = new ImageLoader(-1);
        }

        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a destroy that comes before the views were found. Nulling svgaView
        // makes a repeated call skip its release.
        if (someoneCallingText != null) {
            someoneCallingText.stopScroll();
        }
        if (svgaView != null) {
            svgaView.Il1(true);
            svgaView.co4();
            svgaView = null;
        }
    }
}
