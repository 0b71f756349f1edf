/*
 * Settings screen view that shows the image cache size, reflects account status on the
 * cancellation entry, and routes taps on six views through one listener. Disk work runs on
 * ThreadManager's background executor, and each view update it causes is posted back to the main
 * executor. Cache clearing goes through a confirmation dialog whose listener deletes several cache
 * folders and then resets the size label. Logout and routing go through the SettingPresenter that
 * getPresenter creates on first call and reuses.
 */
package setting.mysetting;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.thread.ThreadManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;

import mq.yh.au.setting.R;

/**
 * Settings screen: about, blacklist, clear cache, logout and account cancellation.
 **/
public class AuMqjyMySettingWidget extends BaseWidget implements SettingView {

    /**
     * Created lazily by getPresenter and reused; onAfterCreate and the click listener read it
     * without a null check.
     */
    private SettingPresenter presenter;
    /**
     * Looked up in onAfterCreate; it stays null when the layout has no tv_write_off view, which
     * the guard there handles.
     */
    private AnsenTextView writeOffView;

    public AuMqjyMySettingWidget(Context context) {
        super(context);
    }

    public AuMqjyMySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuMqjyMySettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_setting_mqjy_au);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Measuring the cache folder reads the disk, so it runs off the main thread; the result
        // string is then passed to the main executor because setText touches a view.
        ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String catheSize = FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath());
                ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        setText(R.id.tv_cache_size, catheSize);
                    }
                });

            }
        });
        writeOffView = (AnsenTextView) findViewById(R.id.tv_write_off);
        if (writeOffView != null) {
            // The view is selected only for status 5; any other status value leaves it unselected.
            writeOffView.setSelected(presenter.getUser().getStatus() == 5);
            // The label keeps its layout text when status_text is null or empty, and is replaced
            // otherwise.
            if (!TextUtils.isEmpty(presenter.getUser().getStatus_text()))
                writeOffView.setText(presenter.getUser().getStatus_text());
        }
    }

    @Override
    protected void addViewAction() {
        // All six views share clickListener, which tells them apart by view id; tv_write_off and
        // rl_write_off lead to the same action.
        setViewOnClick(R.id.rl_blacklist, clickListener);
        setViewOnClick(R.id.rl_clear_cache, clickListener);
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
        setViewOnClick(R.id.tv_write_off, clickListener);
        setViewOnClick(R.id.rl_write_off, clickListener);
    }

    /**
     * Runs only after the user confirms the dialog from showClearCacheDialog; onCancel changes
     * nothing.
     */
    private ConfirmDialog.ConfirmDialogListener cacheDialogListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(String key, String input) {
            // Progress stays visible until the main-thread step at the end of the background task
            // hides it.
            showProgress(R.string.clear_cache, false);
            ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtil.clearCacheByPath(FileUtil.getImageCachePath());
                    // Deletes the svgahttp and http folders under both the package cache path and
                    // the cache path, then the video cache. An exception skips the remaining
                    // deletions in this block but is only printed, so the ImageLoader clear and
                    // the UI reset below still run.
                    try {
                        File file = new File(FileUtil.getPakageCachePath(), "svgahttp");
                        File file2 = new File(FileUtil.getPakageCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(file.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(file2.getAbsolutePath());

                        File file3 = new File(FileUtil.getCachePath(), "svgahttp");
                        File file4 = new File(FileUtil.getCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(file3.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(file4.getAbsolutePath());

                        FileUtil.deleteFilesByDirectory(FileUtil.getVideoCachePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new ImageLoader().clearCache();

                    ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The label is set to "0" directly rather than measured again after
                            // the deletions.
                            setText(R.id.tv_cache_size, "0");
                            hideProgress();
                            showToast(R.string.clear_cache_success);
                        }
                    });
                }
            });
        }

        @Override
        public void onCancel(String key) {
        }

    };

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_about_me) {
                presenter.getRouter().openAboutMe();
            } else if (v.getId() == R.id.tv_logout) {
                MLog.i("SETTING", "点击退出按钮");
                presenter.logout();
            } else if (v.getId() == R.id.rl_clear_cache) {
                showClearCacheDialog();
            } else if (v.getId() == R.id.rl_blacklist) {
                presenter.getRouter().openBlacklist();
            } else if (v.getId() == R.id.tv_write_off || v.getId() == R.id.rl_write_off) {
                presenter.getController().getUrlHandler()
                        .openUrl("url://m/users/cancel", true);
            }

        }
    };

    private void showClearCacheDialog() {
        // cacheDialogListener is wired in only here, so confirming this dialog is the one path
        // that starts cache deletion.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), "清空信息后不可恢复，确定要清空所有信息？", "clear_cache", cacheDialogListener);
        dialog.setConfirmColor(Color.parseColor("#FE0000"));
        dialog.setCancelColor(Color.parseColor("#999999"));
        dialog.show();
    }


    @Override
    public BasePresenter getPresenter() {
        // Builds the presenter once on the first call and returns the same instance afterwards,
        // passing this widget in as its SettingView.
        if (presenter == null) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }
}
