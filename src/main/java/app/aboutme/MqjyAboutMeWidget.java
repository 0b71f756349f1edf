/*
 * About-me panel implementing AboutMeView. After its layout loads, it shows the installed version
 * name and asks the presenter for an update check and the service channels, then fills in results
 * as the callbacks arrive. Row clicks open the agreement pages, run a manual update check, dial
 * the shown service number or, in debug builds, open the network report. Three quick taps on the
 * app icon open a UID dialog, and a found user ends on that user's detail page.
 */
package app.aboutme;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.dialog.CreateFamilyDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;

import app.mysetting.R;

public class MqjyAboutMeWidget extends BaseWidget implements AboutMeView{

    private AboutMePresenter presenter;
    private CreateFamilyDialog uidDialog;
    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getId()==R.id.rl_user_agreement){
                presenter.getRouter().openUrl("url://m/product_channels/agree",true);
            }else if (v.getId()==R.id.rl_privacy_policy){
                presenter.getRouter().openUrl("url://m/product_channels/privacy",true);
            }else if (v.getId()==R.id.rl_version){
                presenter.checkUpdate(true);
            } else if (v.getId() == R.id.rl_service_tel) {
                // The number is read back from the label that showServiceChannels fills, and an
                // empty one is not dialed.
                String serviceTel=((TextView) findViewById(R.id.tv_service_tel)).getText().toString();
                if (!TextUtils.isEmpty(serviceTel))
                    presenter.getRouter().dial(serviceTel);
            }else if (v.getId()==R.id.rl_log) {
                presenter.getRouter().openNetworkReport();
            }
        }
    };

    private View.OnClickListener iconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_app) {
                onIconTapped();
            }
        }
    };

    long[] tapTimes = new long[3];

    public MqjyAboutMeWidget(Context context) {
        super(context);
    }

    public MqjyAboutMeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyAboutMeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_about_me_mqjy);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setText(R.id.tv_current_version,"V" + Util.getVersionName(getContext()));
        presenter.checkUpdate();
        presenter.loadServiceChannels();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_version, clickListener);
        setViewOnClick(R.id.rl_user_agreement, clickListener);
        setViewOnClick(R.id.rl_privacy_policy, clickListener);
        setViewOnClick(R.id.rl_service_tel,clickListener);
        setViewOnClick(R.id.iv_app,iconClickListener);
        // The network report row is shown and clickable only when MLog.debug is on; otherwise it
        // is hidden and gets no listener.
        if(MLog.debug){
            setVisibility(R.id.rl_log, VISIBLE);
            setViewOnClick(R.id.rl_log,clickListener);
        }else {
            setVisibility(R.id.rl_log, GONE);
        }
    }

    // Three taps on the app icon within 500 ms open the UID input dialog.
    private void onIconTapped() {
        // Shifting drops the oldest time and puts the new uptime last. Taps at 1000, 1200 and 1400
        // ms give 1000 >= 1400 - 500, so the dialog opens; a fourth tap at 1500 checks 1200 >=
        // 1000 and opens it again. While a slot still holds 0, the check passes only if the uptime
        // is at most 500.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length-1] = SystemClock.uptimeMillis();
        if (tapTimes[0] >= (tapTimes[tapTimes.length-1] - 500)) {
            showUidDialog();
        }
    }

    private void showUidDialog() {
        // The dialog is built once and reused. A search passes the trimmed text to the presenter,
        // and cancel does nothing.
        if (uidDialog == null) {
            uidDialog = new CreateFamilyDialog(getContext(), new CreateFamilyDialog.SearchListener() {
                @Override
                public void onSearch(String content) {
                    presenter.updateUid(content.trim());
                }
                @Override
                public void onCancel(String content) {
                }
            });
            uidDialog.setTitle("请输入UID");
        }
        uidDialog.show();
    }

    @Override
    public void showUpdate(UpdateP p) {
        // A non-empty file_url marks a downloadable version, so its name and the red dot are
        // shown; otherwise both are hidden.
        if(!TextUtils.isEmpty(p.file_url)){
            setVisibility(R.id.tv_version,VISIBLE);
            setVisibility(R.id.iv_new_version_red,VISIBLE);
            setText(R.id.tv_version,p.version_name);
        }else {
            setVisibility(R.id.tv_version,GONE);
            setVisibility(R.id.iv_new_version_red,GONE);
        }
    }

    @Override
    public void showServiceChannels(ProductChannels productChannels) {
        setText(R.id.tv_work_time,productChannels.getService_time());
        setText(R.id.tv_service_tel,productChannels.getService_mobile());
    }

    @Override
    public void showUser(User user) {
        // The dialog is dismissed only if it exists, then the found user's detail page opens by
        // id.
        if(uidDialog != null) {
            uidDialog.dismiss();
        }
        presenter.getRouter().openUserDetailById(user.getId());
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first call and the same one is returned after that.
        if(presenter == null)
            presenter = new AboutMePresenter(this);
        return presenter;
    }

}
