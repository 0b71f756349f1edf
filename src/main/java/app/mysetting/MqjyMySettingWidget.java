/*
 * Builds the settings screen: a list of server-supplied menu rows plus fixed rows such as help,
 * blacklist, privacy and logout, each routed by view id to the presenter or the app controller.
 * The presenter is created lazily in getPresenter and shared with the list adapter, which reads
 * menu data from the presenter's user. Menu row taps come back through the presenter into
 * handleMenu, which binds a phone or Weixin account or opens the row's url. Cache size is measured
 * off the main thread and written back on it, and the list is redrawn after refresh and on later
 * resumes.
 */
package app.mysetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Menu;
import com.app.presenter.BasePresenter;
import com.app.thread.ThreadManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.callback.DownloadCallback;
import com.app.weixin.WeixinLogin;
import com.bravatro.kiwi.dialog.LogoutDialog;

/**
 * 我的设置页面
 */
public class MqjyMySettingWidget extends BaseWidget implements MySettingView {
    private RecyclerView recyclerView;
    private MySettingMenuAdapter settingAdapter;
    private MySettingPresenter presenter;
    /**
     * Cleared by the first onResume, so the redraw there is skipped when the screen first shows
     * and runs only when the user comes back to it.
     */
    private boolean firstResume = true;

    public MqjyMySettingWidget(Context context) {
        super(context);
    }

    public MqjyMySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyMySettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter reads the user's menus and bind state at bind time, so a redraw on return
        // picks up changes made on other screens. The null check covers a resume before the posted
        // adapter task has run.
        if (!firstResume && settingAdapter != null) {
            settingAdapter.notifyDataChanged();
        }
        firstResume = false;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_setting_mqjy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adapter creation is posted to the main executor, and the adapter captures whatever the
        // presenter field holds at the moment the task runs.
        ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(settingAdapter = new MySettingMenuAdapter(presenter));
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Measuring the image cache reads files, so it runs on the IO executor. The resulting text
        // is posted back to the main executor because Android views may only be changed on the
        // main thread.
        ThreadManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //设置缓存内容大小
                final String size = FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath());
                ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        setText(R.id.tv_cache_size, size);
                    }
                });
            }
        });
    }

    @Override
    protected void addViewAction() {
        // Every clickable row shares one listener, which picks the action by view id.
        setViewOnClick(R.id.rl_help_center, clickListener);
        setViewOnClick(R.id.rl_account_setting, clickListener);

        setViewOnClick(R.id.rl_blacklist, clickListener);

        setViewOnClick(R.id.rl_beaty, clickListener);
        setViewOnClick(R.id.rl_feedback, clickListener);
        setViewOnClick(R.id.rl_noble_setting, clickListener);
        setViewOnClick(R.id.rl_privacy_setting, clickListener);
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
        setViewOnClick(R.id.rl_teenager, clickListener);
    }

    /**
     * 页面的点击事件
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_about_me) {
                presenter.getAppController().openAboutMe();
            } else if (v.getId() == R.id.tv_logout) {
                MLog.i("SETTING", "点击退出按钮");
                // Logout asks for confirmation first. Confirming calls the presenter's logout
                // request, while onSelect passes the dialog's chosen backType straight to the app
                // controller.
                new LogoutDialog(getContext(), new LogoutDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        presenter.logout();
                    }

                    @Override
                    public void onSelect(int backType) {
                        presenter.getAppController().handleSelect(backType);
                    }
                }).show();
            } else if (v.getId() == R.id.rl_privacy_setting) {
                presenter.getAppController().openPrivacySetting();
            } else if (v.getId() == R.id.rl_blacklist) {
                presenter.getAppController().openBlacklist();
            } else if (v.getId() == R.id.rl_beaty) {
                // This row starts a plugin update check on the server instead of opening a screen.
                presenter.checkPluginUpdate();
            } else if (v.getId() == R.id.rl_feedback) {
                presenter.getAppController().openFeedback();
            } else if (v.getId() == R.id.rl_teenager) {
                presenter.getAppController().openTeenagerMode();
            } else if (v.getId() == R.id.rl_account_setting) {
                presenter.getAppController().openAccountSetting();
            } else if (v.getId() == R.id.rl_help_center) {
                presenter.getAppController().openUrl("url://m/articles/help");
            } else if (v.getId() == R.id.rl_noble_setting) {
                presenter.getAppController().openNobleSetting();
            }
        }
    };

    @Override
    public void refresh() {
        // The adapter is created in a posted task, so refresh does nothing until that task has
        // run.
        if (settingAdapter != null) {
            settingAdapter.notifyDataChanged();
        }
    }

    /**
     * 处理设置菜单的跳转
     */
    @Override
    public void handleMenu(Menu menu) {
        // Only the two bind urls are handled here, and for either one an already bound account
        // just shows a toast. Every other url is opened by the app controller.
        if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
            if (presenter.getUser().isIs_bind_mobile()) {
                showToast(R.string.binded);
            } else {
                presenter.getAppController().openBindMobile();
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) {
            if (presenter.getUser().isIs_bind_weixin()) {
                showToast(R.string.binded);
            } else {
                // The Weixin login instance is fetched once and kept. Auto login is turned off
                // before each login, and the result arrives in weixinCallback.
                if (weixinLogin == null) {
                    weixinLogin = WeixinLogin.getInstance(getContext());
                }
                weixinLogin.setAutoLogin(false);
                weixinLogin.login(weixinCallback);
            }
        } else {
            presenter.getAppController().openUrl(menu.getUrl());
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and then reused, so the adapter and the click handlers work
        // with the same presenter and cached user.
        if (presenter == null) {
            presenter = new MySettingPresenter(this);
        }
        return presenter;
    }

    private WeixinLogin weixinLogin;

    private DownloadCallback weixinCallback = new DownloadCallback() {
        @Override
        public void weexCallback(String response, JSONObject weex) {
            // The token, openid and appid are read from the Weixin result and passed on in the
            // presenter's token, appid, openid parameter order.
            String token = weex.getString("access_token");
            String openid = weex.getString("openid");
            String appid = weex.getString("appid");
            presenter.bindWeixin(token, appid, openid);
        }
    };
}
