/*
 * Screen for entering one common phrase. It preloads text passed in as the widget's string
 * parameter, shows a live character count, and on submit hands non-blank text to
 * AddCommonWordsPresenter. It closes itself when the presenter reports success. submit uses the
 * presenter field directly, so getPresenter must have run first. The back key and goBack both just
 * finish.
 */
package m.q.j.y.m.addcommonwords;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;

import m.q.j.y.m.commonwords.R;

public class MqjyAddCommonWordsWidget extends BaseWidget implements AddCommonWordsView {

    private EditText contentEdit;
    private TextView countView;
    private AddCommonWordsPresenter presenter;


    public MqjyAddCommonWordsWidget(Context context) {
        super(context);
    }

    public MqjyAddCommonWordsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyAddCommonWordsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_add_commonwords_mqjy);

        contentEdit = (EditText) findViewById(R.id.et_commondwords);
        countView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // An existing phrase arrives as the string parameter; an empty one leaves the field blank
        // and the count untouched.
        String content = getParamStr();
        if (!TextUtils.isEmpty(content)){
            contentEdit.setText(content);
            // Puts the cursor after the last character, for example at index 5 for a
            // five-character phrase, so typing appends.
            contentEdit.setSelection(contentEdit.getText().toString().length());
            countView.setText(getString(R.string.commondwords_count,content.length()));

        }
    }

    @Override
    protected void addViewAction() {
        contentEdit.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the count from the whole text after each edit, so pasting or deleting a
            // block updates it in one step.
            countView.setText(getString(R.string.commondwords_count,s.length()+""));
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AddCommonWordsPresenter(this);
        }
        return presenter;
    }

    public void goBack() {
        finish();
    }

    public void submit() {
        String content = contentEdit.getText().toString();
        // The trim is used only for the check: whitespace-only text is rejected, but accepted text
        // is sent with its original leading and trailing spaces.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("常用语不能为空");
            return;
        }
        presenter.addCommonWords(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it goes through goBack rather than the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveSuccess() {
        finish();
    }
}
