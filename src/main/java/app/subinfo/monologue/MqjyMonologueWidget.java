/*
 * Widget for editing a free-text monologue with a live character count. Text passed in as the
 * string parameter prefills the field. Pressing back trims the text, removes carriage returns and
 * line feeds, and hands it back through mActivity.setResult.
 */
package app.subinfo.monologue;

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

import java.util.regex.Pattern;

import m.q.j.y.m.editinfo.R;

public class MqjyMonologueWidget extends BaseWidget implements MonologueView {
    private EditText editText;
    private TextView countView;

    private MonologuePresenter presenter;

    public MqjyMonologueWidget(Context context) {
        super(context);
    }

    public MqjyMonologueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyMonologueWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_monologue_mqjy);
        editText=findViewById(R.id.et_monologue);
        countView=findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String monologue = getParamStr();
        if (!TextUtils.isEmpty(monologue)){
            editText.setText(monologue);
            // The cursor is placed at the end of the prefilled text, and the count shows that
            // text's length.
            editText.setSelection(editText.getText().toString().length());
            countView.setText(getString(R.string.monologue_count,monologue.length()));
        }
    }

    @Override
    protected void addViewAction() {
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MonologuePresenter(this);
        }
        return presenter;
    }

    public void submit(){
        String content= editText.getText().toString().trim();
        // Text that is empty after trimming is returned unchanged as an empty string.
        if (!TextUtils.isEmpty(content)){
            content = removeLineBreaks(content);
        }
        mActivity.setResult(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed: the text is returned as the result instead of the default back
            // handling.
            submit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String removeLineBreaks(String input) {
        String output = "";
        if(input!=null){
            // Every \r and \n is removed, not replaced, so "line one\nline two" becomes "line
            // oneline two".
            output = Pattern.compile("\r|\n").matcher(input).replaceAll("");
        }
        return output;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The count is the raw length, including spaces and line breaks that submit later
            // strips.
            countView.setText(getString(R.string.monologue_count,""+editable.length()));
        }
    };


}
