/*
 * Runs the account and security page. The presenter is created lazily in getPresenter and shared
 * with the menu adapter, which draws rows from the presenter's user. Row taps come back through
 * onMenuClick, which shows a toast, opens the mobile binding route, starts Weixin authorization,
 * or opens the row's URL. A successful authorization hands its tokens to the presenter, whose
 * result triggers refresh. The page also shows and clears cache size on a worker thread and opens
 * the account cancellation URL, and it redraws the list on every resume after the first.
 */
package mqjy.accountsetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.callback.DownloadCallback;
import com.app.dialog.ConfirmDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Menu;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.thread.ThreadManager;
import com.app.util.FileUtil;
import com.app.weixin.WeixinLoginHelper;

import java.io.File;

import app.mysetting.R;

/**
 * 账户与安全
 */
public class MqjyAccountSettingWidget extends BaseWidget implements AccountSettingView {


    private RecyclerView recyclerView;
    /**
     * Read directly in onCreateContent, so it must already be created through getPresenter before
     * content is built.
     */
    private AccountSettingPresenter presenter;
    private AccountSettingMenuAdapter adapter;
    private AnsenTextView writeOffText;
    /**
     * Fetched from getInstance only on the first unbound Weixin tap and reused afterwards.
     */
    private WeixinLoginHelper weixinLoginHelper;
    /**
     * Lets the first onResume skip a redraw, because the list was just built; later resumes redraw
     * so changes made on other screens show.
     */
    private boolean firstResume = true;


    public MqjyAccountSettingWidget(Context context) {
        super(context);
    }

    public MqjyAccountSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyAccountSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            adapter.notifyDataChanged();
        }

        firstResume = false;
    }

    /**
     * The adapter gets the presenter here; a null presenter would fail at the first bind or count.
     */
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_account_setting_mqjy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AccountSettingMenuAdapter(presenter);
        recyclerView.setAdapter(adapter);

        writeOffText = (AnsenTextView) findViewById(R.id.tv_write_off);
        if (writeOffText != null) {
            // The cancellation text is selected only when the user's status equals 5; the layout
            // text is replaced only when status_text is non-empty.
            writeOffText.setSelected(presenter.getUser().getStatus() == 5);
            if (!TextUtils.isEmpty(presenter.getUser().getStatus_text())) {
                writeOffText.setText(presenter.getUser().getStatus_text());
            }
        }

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The label starts with the size measured under the image cache path only, computed once
        // after creation.
        setText(R.id.tv_cache_size, FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath()));
    }

    @Override
    protected void addViewAction() {
        // Both the text and its row open the same cancellation URL; the row click clears the cache
        // after confirmation.
        setViewOnClick(R.id.rl_clear_cache, clickListener);
        setViewOnClick(R.id.tv_write_off, clickListener);
        setViewOnClick(R.id.rl_write_off, clickListener);
    }


    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_write_off || v.getId() == R.id.rl_write_off) {
                presenter.getServiceFactory().getNavigator().getRouter().openUrl("url://m/users/cancel", true);
            } else if (v.getId() == R.id.rl_clear_cache) {
                showClearCacheDialog();
            }
        }
    };

    private void showClearCacheDialog() {
        // The dialog carries the tag "clear_cache", and only confirmation through
        // clearCacheListener starts any work.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.confirm_clear_cache), "clear_cache", clearCacheListener);
        dialog.show();
    }

    private ConfirmDialog.ConfirmDialogListener clearCacheListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(String tag, String payload) {
            // Progress is shown on the main thread before the work moves to the IO executor.
            showProgress(R.string.clear_cache, false);
            ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The image cache is cleared outside the try block, so it runs even if a later
                    // deletion throws.
                    FileUtil.clearCacheByPath(FileUtil.getImageCachePath());
                    // The "svgahttp" and "http" folders are removed under both the package cache
                    // path and the cache path, then the video cache; an exception skips the rest
                    // of this block but is only printed.
                    try {
                        File svgaHttpPath = new File(FileUtil.getPakageCachePath(), "svgahttp");
                        File httpPath = new File(FileUtil.getPakageCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(svgaHttpPath.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(httpPath.getAbsolutePath());

                        File svgaHttpPath2 = new File(FileUtil.getCachePath(), "svgahttp");
                        File httpPath2 = new File(FileUtil.getCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(svgaHttpPath2.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(httpPath2.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(FileUtil.getVideoCachePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The ImageLoader cache is cleared after the deletions, whether or not they
                    // threw.
                    new ImageLoader().clearCache();

                    // The label, progress and toast are touched back on the main executor, because
                    // Android views must only be changed on the main thread.
                    ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The label is set to "0" directly rather than measured again.
                            setText(R.id.tv_cache_size, "0");
                            hideProgress();
                            showToast(R.string.clear_cache_success);
                        }
                    });
                }
            });
        }

        @Override
        public void onCancel(String tag) {
        }
    };


    @Override
    public void onMenuClick(Menu menu) {
        // For a bound mobile only a toast appears; otherwise the router opens mobile binding.
        if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
            if (presenter.getUser().isIs_bind_mobile()) {
                showToast(R.string.binded);
            } else {
                presenter.getRouter().bindMobile();
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) { //绑定微信号
            if (presenter.getUser().isIs_bind_weixin()) {
                showToast(R.string.binded);

            } else {
                if (weixinLoginHelper == null) {
                    weixinLoginHelper = WeixinLoginHelper.getInstance(getContext());
                }
                // Login mode is set to false before each authorization, so the helper is asked to
                // bind, not to sign in.
                weixinLoginHelper.setLoginMode(false);
                weixinLoginHelper.authorize(weixinAuthListener);
            }
        } else {
            // Any other row opens its own URL through the router.
            presenter.getRouter().openUrl(menu.getUrl());
        }
    }

    private DownloadCallback weixinAuthListener = new DownloadCallback() {

        @Override
        public void weexCallback(String url, JSONObject result) {
            // Reads the token, "openid" and "appid" from the result and passes them in the
            // presenter's order: token, appid, open id.
            String access_token = result.getString("access_token");
            String open_id = result.getString("openid");
            String appid = result.getString("appid");
            presenter.bindWeixin(access_token, appid, open_id);
        }

    };


    /**
     * Redraws all rows from the presenter's user; the presenter calls it after a successful Weixin
     * bind.
     */
    @Override
    public void refresh() {
        adapter.notifyDataChanged();
    }


    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and returned on every later call, so the adapter and the
        // widget share one presenter.
        if (null == presenter) {
            presenter = new AccountSettingPresenter(this);
        }
        return presenter;
    }
}
