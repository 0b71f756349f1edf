/*
 * Lets the user view and edit the per-minute video and audio call prices. getPresenter builds one
 * FeeSettingPresenter on first use, and onAfterCreate asks it to load the fee. The presenter
 * answers through showFee, which fills both fields. The save button checks that neither trimmed
 * field is empty and passes both strings to saveFee, and onSaveSuccess closes the widget.
 */
package m.q.j.y.feesetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 计费设置：视频、语音通话每分钟的价格，保存后关闭界面。
 */
public class MqjyFeeSettingWidget extends BaseWidget implements FeeSettingView {

    /**
     * Built on the first call to getPresenter and reused after that, so every call reaches the
     * same presenter.
     */
    private FeeSettingPresenter presenter;
    private EditText videoPriceEdit;
    private EditText audioPriceEdit;

    public MqjyFeeSettingWidget(Context context) {
        super(context);
    }

    public MqjyFeeSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyFeeSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_fee_setting_mqjy);
        videoPriceEdit = (EditText) findViewById(R.id.et_video_price);
        audioPriceEdit = (EditText) findViewById(R.id.et_audio_price);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.loadFee();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_save, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                String videoPrice = videoPriceEdit.getText().toString().trim();
                String audioPrice = audioPriceEdit.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input counts as empty. Only
                // emptiness is checked here, with no numeric check.
                if (TextUtils.isEmpty(videoPrice) || TextUtils.isEmpty(audioPrice)) {
                    showToast("请输入价格");
                    return;
                }
                presenter.saveFee(videoPrice, audioPrice);
            }
        });
    }

    @Override
    public void showFee(User user) {
        // A null user leaves the fields with whatever they already hold.
        if (user == null) {
            return;
        }
        videoPriceEdit.setText(String.valueOf(user.getVideo_price()));
        audioPriceEdit.setText(String.valueOf(user.getAudio_price()));
    }

    @Override
    public void onSaveSuccess() {
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FeeSettingPresenter(this);
        }
        return presenter;
    }
}
