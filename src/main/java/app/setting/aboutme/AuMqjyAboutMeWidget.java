/*
 * Widget for the about page that shows the app version, asks its presenter for update and channel
 * data, and renders a two-link agreement line. The presenter is created lazily in getPresenter and
 * must exist before onAfterCreate or either link handler runs. Channel results fill the work-time
 * and service-phone fields.
 */
package app.setting.aboutme;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceFactory;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.presenter.BasePresenter;
import com.app.util.Util;

import mq.yh.au.setting.R;

public class AuMqjyAboutMeWidget extends BaseWidget implements AboutMeView {
    /**
     * Null until getPresenter is first called.
     */
    private AboutMePresenter presenter;
    private TextView agreementText;

    public AuMqjyAboutMeWidget(Context context) {
        super(context);
    }

    public AuMqjyAboutMeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuMqjyAboutMeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_about_me_mqjy_au);
        // Can be null if the layout lacks this view, which is why it is checked before use.
        agreementText = findViewById(R.id.tv_agreement);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // For a version name of "2.0" this shows "(v2.0)".
        setText(R.id.tv_current_version, "(v" + Util.getVersionName(getContext()) + ")");
        // Both requests need presenter to be set already through getPresenter, or these calls
        // throw NullPointerException.
        presenter.checkUpdate();
        presenter.loadProductChannels();
        // Indices in this text: the first 《 is at 0 and the first 》 at 5, so the first spans cover
        // 0 to 6; lastIndexOf gives 7 and 12, so the second spans cover 7 to 13.
        SpannableString string = new SpannableString("《用户协议》和《隐私政策》");
        string.setSpan(userAgreementSpan, string.toString().indexOf("《"), string.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), string.toString().indexOf("《"), string.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(privacySpan, string.toString().lastIndexOf("《"), string.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#0091FF")), string.toString().lastIndexOf("《"), string.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (null != agreementText) {
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick
            // handlers; without it the links would not respond.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(string);
        }
    }

    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super is not called, so the default link colour and underline are not applied; the
            // colour comes from the ForegroundColorSpan instead.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Opens the user agreement route through the presenter's navigator; the privacy link
            // below uses ServiceFactory's navigator instead.
            presenter.getAppNavigator().getRouter().openUrl("url://m/product_channels/agree", true);
        }
    };

    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            ServiceFactory.getNavigator().getRouter().openUrl("url://m/product_channels/privacy", true);
        }
    };


    @Override
    public void showUpdate(UpdateP p) {

    }


    @Override
    public void showProductChannels(ProductChannels productChannels) {
        // Fills the work-time and service-phone fields from the channel response.
        setText(R.id.tv_work_time, productChannels.getService_time());
        setText(R.id.tv_service_tel, productChannels.getService_mobile());
    }

    long[] clickTimes = new long[3];

    @Override
    public BasePresenter getPresenter() {
        // Created on first call; later calls return the same presenter, so the span handlers and
        // requests share it.
        if (presenter == null) {
            presenter = new AboutMePresenter(this);
        }
        return presenter;
    }
}
