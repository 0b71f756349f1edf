/*
 * Widget for editing a nickname or, when the passed UserOptionP action is edit_remark, a remark
 * name. With a UserOptionP parameter, the title, hint, initial text and maximum length come from
 * it. Otherwise the plain string parameter prefills the field, and an app-data flag may show a
 * commit button. Back and the top-left control return the text as the activity result. The commit
 * button instead saves it through NicknamePresenter, which calls cancel on success.
 */
package app.subinfo.nickname;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.presenter.BasePresenter;

import m.q.j.y.m.editinfo.R;

public class MqjyNicknameWidget extends BaseWidget implements NicknameView {

    private EditText nicknameEdit;
    private TextView countView;

    private UserOptionP userOption;

    /**
     * The value shown at start; confirmNickname falls back to it when the field is left blank.
     */
    private String nickname;

    private NicknamePresenter presenter;

    public MqjyNicknameWidget(Context context) {
        super(context);
    }

    public MqjyNicknameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyNicknameWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_nick_name_mqjy);
        nicknameEdit=findViewById(R.id.et_nickname);
        countView=findViewById(R.id.tv_count);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_title_back);
        setText(R.id.txt_top_center, "昵称");
        // The string parameter is the default; a UserOptionP parameter replaces it with its own
        // nickname.
        nickname = getParamStr();
        userOption = (UserOptionP) getParam();
        if (userOption!=null){
            nickname = userOption.getNickname();
            if (TextUtils.equals(userOption.getAction(), "edit_remark")) {
                setText(R.id.txt_top_center, "设置备注名");
                nicknameEdit.setHint(String.format("备注名长度为%d-%d个字符",
                        userOption.getNickname_min_limit(),userOption.getNickname_max_limit()));
            }else {
                nicknameEdit.setHint(String.format("昵称长度为%d-%d个字符",
                        userOption.getNickname_min_limit(),userOption.getNickname_max_limit()));
            }
            nicknameEdit.setText(nickname);
            // The LengthFilter blocks input past the nickname max limit, e.g. with a limit of 12
            // the 13th character is rejected.
            nicknameEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(userOption.getNickname_max_limit())});
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
            countView.setText(getString(R.string.nickname_count,nickname.length()));
        }else if (!TextUtils.isEmpty(nickname)) {
            // The commit button is shown only when the app-data value equals the string "true".
            String showCommitBtn = (String) presenter.getAppData().get("edit_nickname_show_commit_btn", true);
            if (TextUtils.equals("true", showCommitBtn)){
                setVisibility(R.id.tv_commit, View.VISIBLE);
            }
            nicknameEdit.setText(nickname);
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
            countView.setText(getString(R.string.nickname_count,nickname.length()));
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        nicknameEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NicknamePresenter(this);
        }
        return presenter;
    }

    @Override
    public void cancel() {
        // Called by the presenter after a successful save; it returns without a result value.
        mActivity.setResult();
    }

    public void confirmNickname() {
        String nick = nicknameEdit.getText().toString();
        // Blank input: a remark may be cleared and returns empty. A nickname cannot be cleared, so
        // the starting nickname is returned and a toast is posted 200 ms later.
        if (TextUtils.isEmpty(nick.trim())){
            if (userOption!=null&&userOption.isRemark()){
                mActivity.setResult("");
            }else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("昵称不能为空");
                    }
                },200);
                mActivity.setResult(nickname);
            }
        }else {
            // Leading and trailing spaces are trimmed from the returned value.
            mActivity.setResult(nick.trim());
        }
    }

    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                confirmNickname();
            } else if (view.getId() == R.id.tv_commit) {
                // Unlike back, the commit button sends the trimmed name to the server and leaves
                // the widget open until the presenter calls cancel.
                String nick = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    showToast("昵称不能为空");
                } else {
                    presenter.updateNickname(nick);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmNickname();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
            countView.setText(getString(R.string.nickname_count,""+editable.length()));
        }
    };

}
